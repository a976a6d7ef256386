/*
 * Hosts the ranking screen as a tabbed pager. onCreate copies the configured ranking pages into
 * openConfigList, and onCreateView builds a PagesPagerAdapter over that list and binds it to a
 * TabLayout. Selecting a page logs a screen event keyed by the page's eventId, scroll state is
 * passed to the visible page, and ten reselects in a row reload a tab's page. It keeps no custom
 * tab, sort popup or saved tab index.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.helper.fragemt_adapter.PagesPagerAdapter;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.pages.CMSFragment;
import com.google.android.material.tabs.TabLayout;
import com.brilatia.aegoo.R;

import app.devicestats.AnalyticsTracker;
import app.devicestats.ViewUtils;
import app.eventlog.EventLogger;
import core.shared.client.data.config.ConfigManager;
import app.settings.theme.ThemeConfig;
import d.g.c.a.OpenConfig;
import d.g.c.a.PageConfig2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ranking TabLayout fragment
 */
@SuppressWarnings("deprecation")
@Deprecated
public class RankingFragment2 extends BaseFragment {

    public static final String TAG = RankingFragment2.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages in tab order, filled once in onCreate before onCreateView reads it; the listeners and
     * getEventID index it by pager position.
     */
    private List<OpenConfig> openConfigList = new ArrayList<>();
    private PagesPagerAdapter pagesPagerAdapter;

    public static RankingFragment2 getInstance() {
        RankingFragment2 instance = new RankingFragment2();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Delegates to BaseFragment's factory, handing it the page's OpenConfig.
     */
    public static BaseFragment newInstance(OpenConfig openConfig) {
        return BaseFragment.newInstance(RankingFragment2.class, openConfig);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ranking2,container,false);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the ranking screen to analytics on every resume, separately from the per-page
        // event logging.
        AnalyticsTracker.setCurrentScreen(getActivity(), "ranking", "RankingFragment2");
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        PageConfig2 pageConfig = ConfigManager.getInstance(context).getPageConfig();
		if (pageConfig != null) {
			OpenConfig[] openConfigs = pageConfig.rankingConfigs;
			if (openConfigs != null)
                Collections.addAll(openConfigList, openConfigs);
        }
	}

    private BaseFragment getCurrentPageFragment(ViewPager viewPager){
        return getPageFragment(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Returns the page at index through the adapter's instantiateItem, or null with no pager, no
     * adapter or a page that is not a BaseFragment.
     */
    private BaseFragment getPageFragment(ViewPager viewPager, int index){
        if (viewPager == null){
            return null;
        }
        PagerAdapter pagerAdapter =  viewPager.getAdapter();
        if (pagerAdapter == null){
            return null;
        }
        Object object = pagerAdapter.instantiateItem(viewPager, index);
        if (!(object instanceof BaseFragment)){
            return null;
        }
        BaseFragment fragment = (BaseFragment) object;
        return fragment;
    }

    private void initViews(){
        pagesPagerAdapter = new PagesPagerAdapter(getChildFragmentManager(),openConfigList);
        // Up to ten pages on each side of the current one stay alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagesPagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				getActivity().invalidateOptionsMenu();

				// Stops before logging when the page's config is null; pages without eventParams
				// are not logged either.
				if (openConfigList == null || openConfigList.get(position) == null)
					return;

                if (openConfigList.get(position).eventParams != null) setEventLog(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
                BaseFragment fragment = getCurrentPageFragment(viewPager);
                if (fragment != null){
                    // Any state other than 0 (idle), that is dragging or settling, marks the
                    // visible page as updating; returning to idle clears it.
                    fragment.setLayoutUpdating(state != 0);
                }
			}
		});

        tabLayout.setupWithViewPager(viewPager);
        // The super calls keep the pager on the chosen tab; a normal selection restarts the
        // reselect count so only consecutive reselects add up.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            int reselectCount = 0;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                reselectCount = 0;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                // every tenth reselect triggers a reload of the page
                reselectCount++;
                // Example: nine reselects do nothing; the tenth resets the count to 0 and calls
                // onViewFirstAppear on that tab's page.
                if (reselectCount >= 10){
                    reselectCount = 0;
                    BaseFragment fragment = getPageFragment(viewPager, tab.getPosition());
                    if (fragment != null)
                        fragment.onViewFirstAppear();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });

        // One page or none hides the tabs; four or more pages scroll, three or fewer use fixed
        // tabs.
        if (openConfigList == null || openConfigList.size() <= 1){
            tabLayout.setVisibility(View.GONE);
        }
        if (openConfigList != null && openConfigList.size() > 3){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }


	/**
	 * Returns the eventId entry from the current page's eventParams, or "" when there are no
	 * pages, the config is null or it has no eventParams.
	 */
	public String getEventID() {
        if (openConfigList != null && openConfigList.size() > 0){
            if (openConfigList.get(viewPager.getCurrentItem()) != null && openConfigList.get(viewPager.getCurrentItem()).eventParams != null)
                return openConfigList.get(viewPager.getCurrentItem()).eventParams.get("eventId");
        }
		return "";
	}

    /**
     * Logs on every call with a non-empty id, with no check against the previous one: the id is
     * stored lowercased through a new ThemeConfig and, when isUpdate is true and the host is
     * MainTabActivity, logged under the home-tab screen name.
     */
    public void setEventLog(boolean isUpdate) {
        String eventId = getEventID();
        if (!TextUtils.isEmpty(eventId)) {
            ThemeConfig preferencesHelper = new ThemeConfig(activity);
            preferencesHelper.setEventId(eventId.toLowerCase());

            String screenName = getString(R.string.main_tab_home);
			if (isUpdate) {
				if (activity instanceof MainTabActivity) {
					EventLogger.logScreenAndReset(activity, screenName, eventId,0);
				}
			}
        }
    }

    /**
     * Forwards a bottom-tab refresh to the visible page when it is a CMSFragment or
     * DynamicFragment; other pages and an empty adapter do nothing.
     */
    public void onClickBottomTabRefresh() {
        if (pagesPagerAdapter != null && viewPager != null && pagesPagerAdapter.getCount() > 0){
            Fragment fragment = pagesPagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null){
                if (fragment instanceof CMSFragment) ((CMSFragment) fragment).onClickBottomTabRefresh();
                else if (fragment instanceof DynamicFragment) ((DynamicFragment) fragment).onClickBottomTabRefresh(3);
            }
        }
    }
    /**
     * Recolors only the tab bar's background and tab text from theme attributes, leaving the pages
     * unchanged; does nothing without a context.
     */
    public void updateThemeViewColor() {
        if (context == null){
            return;
        }
        tabLayout.setBackgroundColor(ViewUtils.getThemeColor(context,R.attr.colorPrimary));
        tabLayout.setTabTextColors(ViewUtils.getThemeColor(context, R.attr.tabNormalTextColor)
                , ViewUtils.getThemeColor(context, R.attr.tabTextColor));
    }
}
