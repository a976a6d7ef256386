/*
 * Gives a ViewPager the pages of an array of fragments, built by the caller. A plain pager adapter
 * only detaches pages out of reach, so every fragment keeps its view state.
 */
package com.brilatia.aegoo.helper.fragemt_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** Pages of fragments made beforehand; they stay in memory. */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        // Only the page in front is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array means no pages at all rather than an exception.
        return fragments == null ? 0 : fragments.length;
    }
}
