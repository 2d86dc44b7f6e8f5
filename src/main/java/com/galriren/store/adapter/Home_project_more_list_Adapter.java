package com.galriren.store.adapter;

import android.content.Context;

import com.galriren.store.domain.SpecialListInfo;

import java.util.List;

/**
 * 描述：专题列表（更多专题）: the same rows as the home page's list of specials.
 */
public class Home_project_more_list_Adapter extends Home_project_list_Adapter {

    /**
     * Adds nothing: the rows and layout are those of Home_project_list_Adapter.
     */
    public Home_project_more_list_Adapter(Context context, List<SpecialListInfo.DatasBean> specialbean) {
        super(context, specialbean);
    }
}
