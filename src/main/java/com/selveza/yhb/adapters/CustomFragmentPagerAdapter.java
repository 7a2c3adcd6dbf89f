/*
 * Feeds a ViewPager from a list of fragment objects and an optional list of titles. The list is
 * typed List<?> and each entry is cast to Fragment in getItem, so an entry of another type fails
 * with ClassCastException only when its page is requested. addFragmentList swaps in a new list and
 * asks the pager to refresh.
 */
package com.selveza.yhb.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so with the one-argument constructor getCount returns 0 and addFragmentList
     * can clear the list without a null check.
     */
    private List<?> fragments = new ArrayList<>();
    private List<String> titles;

    /**
     * With this constructor the adapter starts with no fragments; addFragmentList sets them.
     */
    public CustomFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public CustomFragmentPagerAdapter(FragmentManager fm, List<?> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public CustomFragmentPagerAdapter(FragmentManager fm, List<?> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void addFragmentList(List<?> fragmentList) {
        // Empties the current list before replacing it. Because lists are kept by reference, a
        // list passed in earlier is emptied for its owner as well.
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
        // Without titles every page title is an empty string; with titles, each position must lie
        // within the titles list.
        return titles != null ? titles.get(position) : "";
    }
}
