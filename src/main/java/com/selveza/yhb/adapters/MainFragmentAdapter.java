/*
 * Feeds a ViewPager from a caller-supplied list of fragment objects and optional titles, casting
 * each entry to Fragment when its page is requested. addFragmentList replaces the list and
 * refreshes the pager. Both constructors take the list from the caller, and getCount, getItem and
 * addFragmentList all read it directly.
 */
package com.selveza.yhb.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Set only from the constructor or addFragmentList; getCount and addFragmentList dereference
     * it.
     */
    private List<?> fragments;
    private List<String> titles;

    public MainFragmentAdapter(FragmentManager fm, List<?> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public MainFragmentAdapter(FragmentManager fm, List<?> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void addFragmentList(List<?> fragmentList) {
        // Clears the old list first, which also empties it for whoever passed it in, since only
        // the reference is kept.
        fragments.clear();
        fragments = null;
        fragments = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when no titles were given.
        return titles != null ? titles.get(position) : "";
    }
}
