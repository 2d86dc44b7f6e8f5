/*
 * Pairs fragments with titles by index. The two lists need the same order, and the fragment list
 * alone sets the page count, so the title list needs at least as many entries.
 */
package com.galriren.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The order list's tabs: one fragment a tab, with the tab's title. */
public class OrderTabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list_fragment;
    private List<String> list_title;

    public OrderTabFragmentAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_title = list_title;
    }

    /**
     * FragmentPagerAdapter asks for a position only when it has no fragment there yet, then keeps
     * that fragment through the manager.
     */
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
        return list_title.get(position);
    }
}
