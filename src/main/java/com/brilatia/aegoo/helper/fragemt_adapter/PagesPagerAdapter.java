package com.brilatia.aegoo.helper.fragemt_adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.devicestats.AppNavigator;
import d.g.c.a.OpenConfig;

/**
 * One page per OpenConfig, titled by it. Each page's fragment is made once, so getItem hands back
 * the same fragment that the pager shows.
 */
public class PagesPagerAdapter extends FragmentPagerAdapter {
    private final List<OpenConfig> pages;
    /**
     * Fragments made so far, by position; a position gets its fragment once and keeps it.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public PagesPagerAdapter(FragmentManager fm, List<OpenConfig> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = AppNavigator.createBaseFragment(pages.get(position));
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Expects a non-null list, as getItem does.
        return pages.get(position).title;
    }
}
