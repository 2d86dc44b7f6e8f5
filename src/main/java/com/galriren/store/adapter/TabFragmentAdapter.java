/*
 * Pages a fixed list of fragments and takes each tab title from the state text of the count entry
 * at the same index.
 */
package com.galriren.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galriren.store.domain.QuanAcountInfo;

import java.util.List;

/**
 * Pages the given fragments; each page's title is the state text of the title at the same index.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> list_fragment;
    private List<QuanAcountInfo.CountsBean> list_title;

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> list_fragment, List<QuanAcountInfo.CountsBean> list_title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_title = list_title;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        return list_fragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // list_title needs at least as many entries as list_fragment, or asking for a page's title
        // throws IndexOutOfBoundsException.
        return list_title.get(position).getState();
    }
}
