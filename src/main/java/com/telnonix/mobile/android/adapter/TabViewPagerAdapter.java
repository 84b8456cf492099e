/*
 * Serves one fragment per tab, by position, from the list given at construction, and the page
 * count is the list's size. FragmentStatePagerAdapter adds and removes the pages.
 */
package com.telnonix.mobile.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages through a fixed list of fragments, one tab each.
 */
public class TabViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public TabViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
