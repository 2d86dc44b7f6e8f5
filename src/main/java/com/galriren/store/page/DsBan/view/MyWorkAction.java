package com.galriren.store.page.DsBan.view;

import com.galriren.store.page.DsBan.bean.ResponBean;
import com.galriren.store.page.DsBan.bean.ReviewBean;

import java.util.List;

/**
 * What MyWorkPresenter hands to the work's page.
 */
public interface MyWorkAction {

    /** isreview marks a fresh first page that replaces the list. */
    void setList(List<ReviewBean.DatasEntity> datalist, boolean isreview);

    void setViewPageradapter(List<ResponBean.DatasEntity.DesignPicsEntity> list);

    void sethead_portrait(String url, String name, String word, String targetId);

    /**
     * num arrives as a String, the same type as likeSum.
     */
    void setlikecount(List<ResponBean.DatasEntity.LikeListEntity> picurl, String num);

    void setclickfavourornot(String favourornot);

    /**
     * Arguments go in the order views, reviews, likes. The beans declare likes first, so match
     * them by name.
     */
    void query_data(int viewCounts, int revCounts, int likeCounts);
}
