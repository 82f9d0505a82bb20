/*
 * Supplies a ViewPager with fragments from a list and, optionally, tab titles from a parallel
 * list. Pages follow list order, and the page count is the fragment list size.
 */
package com.norvirio.mclibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * TabLayout下viewPager的适配器
 */
public class MyPagerAdapter extends FragmentPagerAdapter{
    private List<String> titles;
    private List<Fragment> listfragment;

    public MyPagerAdapter(FragmentManager fm, List<String> title, List<Fragment> fragments) {
        super(fm);
        this.listfragment = fragments;
        this.titles=title;
    }
    /**
     * Without titles, getPageTitle returns null for every page.
     */
    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.listfragment = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return listfragment.get(position);
    }
    @Override
    public int getCount() {
        return listfragment.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles==null) {
            return null;
        }
        // titles needs at least as many entries as fragments; a position past its end throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
