/*
 * Supplies a ViewPager with pages from two caller-supplied lists matched by index: getItem and
 * getCount read the fragment list, and getPageTitle reads the title list. Both lists are kept by
 * reference as given, so the titles list needs at least as many entries as fragments, or asking
 * for a missing title throws IndexOutOfBoundsException.
 */
package com.dalridex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalridex.app.fragment.BaseFragment;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：标题和 Fragment 按位置一一对应
 */
public class OrderManagerFragmentAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<BaseFragment> fragments;

    public OrderManagerFragmentAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
