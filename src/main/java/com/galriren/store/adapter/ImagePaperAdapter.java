/*
 * The pages are the ImageViews in the caller's list itself. A page's view is added to the
 * container when the page is built and removed when it is destroyed.
 */
package com.galriren.store.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 广告轮播：每页是列表中的一张图片。调用者会清空并重填同一个列表再 notifyDataSetChanged，
 * 所以每次刷新都重新取页。
 */
public class ImagePaperAdapter extends PagerAdapter {
    private List<ImageView> list;

    public ImagePaperAdapter(List<ImageView> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Read on each call, so the count follows changes to the same list.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = list.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged, so positions that are reused pick up their new views.
        return POSITION_NONE;
    }
}
