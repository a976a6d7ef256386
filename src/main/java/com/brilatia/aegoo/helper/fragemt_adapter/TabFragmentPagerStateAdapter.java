/*
 * Gives a ViewPager the pages of a prebuilt fragment array, with tab titles from a parallel array
 * of string resources. As a state adapter, it removes pages out of reach after saving their state.
 */
package com.brilatia.aegoo.helper.fragemt_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brilatia.aegoo.application.AegonApplication;

/** Pages of fragments made beforehand, titled by string resources; pages out of reach save their state. */
public class TabFragmentPagerStateAdapter extends FragmentStatePagerAdapter {
    private final Fragment[] fragments;
    /**
     * String resource ids, matched to the fragments by index.
     */
    private final int[] titles;

    public TabFragmentPagerStateAdapter(FragmentManager fm, Fragment[] fragments, int[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array gives zero pages.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each call resolves the title through the application context. A missing or shorter
        // titles array leaves pages untitled: with 3 fragments and 2 titles, page 2 gets null.
        return titles != null && position < titles.length ? AegonApplication.getContext().getString(titles[position]) : null;
    }
}
