/*
 * Pages through a fixed list of ready-made views. A view is added to the pager's container when
 * its page is built and removed when the page is dropped. Each build also sets a click listener
 * that reports that page's position.
 */
package com.galriren.store.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galriren.store.event.OnLookItemClickListener;

import java.util.List;

/** The item's picture carousel; a tapped picture is handed to the listener to open large. */
public class AdvAdapter extends PagerAdapter {
    private List<View> views;
    private OnLookItemClickListener listener;

    public AdvAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Replaces any earlier listener, and null stops clicks from being reported. The listener is
     * read at click time, so one set after the pages exist still gets their clicks.
     */
    public void setonItemAddressDelListener(OnLookItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so a page matches only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        // Set again on every build; position is final so each view reports its own page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handleLookItemClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
