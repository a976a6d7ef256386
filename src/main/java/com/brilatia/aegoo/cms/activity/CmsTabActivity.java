/*
 * Shows tabbed pages described by an OpenConfig that arrives as protobuf bytes in the launch
 * intent, one fragment for each entry in its items array, and records a statistics event id
 * whenever a page becomes current. initDate parses the config and installs the adapter, so it
 * relies on initViews having already found the pager and tabs. initListener then reads
 * subOpenConfig, which initDate sets. The four StatisticsLogger prv values captured in
 * getLayoutResource are written back in setLogEvent before each event id is applied.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import app.settings.theme.ThemeConfig;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.devicestats.AppNavigator;
import d.g.c.a.OpenConfig;

import java.util.ArrayList;
import java.util.List;

public class CmsTabActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Parsed from the intent in initDate. It stays null when the extra is missing or the bytes
     * fail to parse, and every later use checks for that.
     */
    private OpenConfig openConfig;
    /**
     * First entry of openConfig.items, used only to log the starting page's event id in
     * initListener.
     */
    private OpenConfig subOpenConfig;
    /**
     * Holds four values in first-to-fourth order, copied from StatisticsLogger by setPrvInfo.
     */
    private List<String> prvInfo;

    @Override
    public int getLayoutResource() {
        // The snapshot is taken here so prvInfo is filled before any page event is logged.
        setPrvInfo();
        return R.layout.activity_cms_tabs;
    }

    @Override
    public void initDate() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (null != bundle) {
            // A missing extra leaves byteArray null and a malformed one is caught below; in both
            // cases openConfig stays null.
            byte[] byteArray = bundle.getByteArray(getString(R.string.bundle_key_open_config));
            if (null != byteArray) {
                try {
                    openConfig = OpenConfig.parseFrom(byteArray);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
        }
        // The toolbar is set up before the null check so the back arrow is shown even when no
        // config arrived. Without a config the pager gets no adapter at all.
        initToolBar();
        if (null == openConfig) {
            return;
        }
        OpenConfig[] pages = openConfig.items;
        if (pages != null && pages.length > 0) {
            // An empty items array leaves subOpenConfig null, so no first page is logged.
            subOpenConfig = pages[0];
        }
        // pages may still be null here, and the adapter then reports zero pages.
        PagesPagerAdapter pagerAdapter = new PagesPagerAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);

        // More than three tabs scroll. For example, four pages give MODE_SCROLLABLE, while three
        // pages share the width in MODE_FIXED.
        if (null != pages && 3 < pages.length) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Once an adapter is set, the tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        // The page listener below is registered after the pager already shows page 0, so the first
        // page's event id is logged here instead.
        if (null != subOpenConfig && subOpenConfig.params != null) {
            String eventId = subOpenConfig.params.get("eventId");
            setLogEvent(eventId, true);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            // Counts reselections of the current tab. Selecting a different tab resets the count
            // to zero.
            private int reselectCount = 0;

            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                super.onTabSelected(tab);
                this.reselectCount = 0;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                this.reselectCount++;
                // On the tenth reselection in a row the count reaches 10 and restarts at 0, and
                // that tab's fragment replays onViewFirstAppear.
                if (this.reselectCount >= 10) {
                    this.reselectCount = 0;
                    PageFragment pageFragment = getPageFragment(viewPager, tab.getPosition());
                    if (pageFragment != null){
                        pageFragment.onViewFirstAppear();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Marks the visible fragment as updating while the pager is dragging or settling,
                // and clears the flag once it is idle.
                PageFragment pageFragment = getCurrentPageFragment(viewPager);
                if (null != pageFragment){
                    pageFragment.setLayoutUpdating(state != ViewPager.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // position is within items because the adapter's page count equals items.length.
                if (null != openConfig && null != openConfig.items) {
                    if (null != openConfig.items[position].params) {
                        String eventId = openConfig.items[position].params.get("eventId");
                        setLogEvent(eventId, true);
                    }
                }
            }
        });

    }

    /**
     * Applies the config's title only when it is non-empty; otherwise setTitle is not called.
     */
    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.tab_tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String title = null;

        if (null != openConfig) {
            title = openConfig.title;
        }
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current page's event id on return with paged set to false. This updates
        // ThemeConfig and the prv values but logs no screen.
        if (null != openConfig && null != openConfig.items && openConfig.items.length > 0) {
            if (null != openConfig.items[viewPager.getCurrentItem()].params) {
                String eventId = openConfig.items[viewPager.getCurrentItem()].params.get("eventId");
                setLogEvent(eventId, false);
            }
        }
    }

    /**
     * A null or empty eventId does nothing. Otherwise the saved prv values are written back and
     * the lower-cased id is set on a new ThemeConfig. When paged is true, a screen event is also
     * logged under the tab page name.
     */
    public void setLogEvent(String eventId, boolean paged) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // Indexes 0 to 3 all exist because setPrvInfo always adds exactly four values.
        if (prvInfo != null) {
            for (int i = 0; i < prvInfo.size(); i++) {
                StatisticsLogger.setPrvFirst(prvInfo.get(0));
                StatisticsLogger.setPrvSecond(prvInfo.get(1));
                StatisticsLogger.setPrvThird(prvInfo.get(2));
                StatisticsLogger.setPrvFourth(prvInfo.get(3));
            }
        }

        new ThemeConfig(activity).setEventId(eventId.toLowerCase());
        if (paged) {
            String pageName = getString(R.string.tab_page_name);

            EventLogger.logScreenAndReset(activity,
                    pageName,
                    eventId, 0);
        }

    }

    /**
     * Returns null for a missing pager or adapter, or when the page's fragment is not a
     * PageFragment. FragmentPagerAdapter.instantiateItem returns the fragment already attached for
     * that position, or creates it through getItem.
     */
    private PageFragment getPageFragment(ViewPager viewPager, int position) {
        if (viewPager == null) {
            return null;
        }

        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (null == pagerAdapter) {
            return null;
        }

        Object fragment = pagerAdapter.instantiateItem(viewPager, position);
        if (!(fragment instanceof PageFragment)) {
            return null;
        }
        return (PageFragment) fragment;
    }

    private PageFragment getCurrentPageFragment(ViewPager viewPager) {
        return getPageFragment(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Maps each OpenConfig entry to one page. getItem and getPageTitle expect a position below
     * getCount, and getCount is zero for a null array.
     */
    public static class PagesPagerAdapter extends FragmentPagerAdapter {
        private OpenConfig[] pages;

        public PagesPagerAdapter(FragmentManager fm, OpenConfig[] pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            // AppNavigator picks the fragment to build from this page's config.
            return AppNavigator.createBaseFragment(pages[position]);
        }

        @Override
        public int getCount() {
            return null != pages ? pages.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages[position].title;
        }
    }

    public List<String> getPrvInfo() {
        return prvInfo;
    }

    /**
     * Each call replaces prvInfo with a fresh list read from StatisticsLogger.
     */
    public void setPrvInfo() {
        prvInfo = new ArrayList<>();
        prvInfo.add(StatisticsLogger.getPrvFirst());
        prvInfo.add(StatisticsLogger.getPrvSecond());
        prvInfo.add(StatisticsLogger.getPrvThird());
        prvInfo.add(StatisticsLogger.getPrvFourth());
    }
}
