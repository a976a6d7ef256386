/*
 * Hosts the home screen's tabbed pager. onCreate copies the configured home pages into
 * openConfigList, and onCreateView then builds a PagesPagerAdapter over that list and links it to
 * a TabLayout. Page changes log a screen event keyed by each page's eventId and save the chosen
 * tab so the next build reopens it. The first page of type "ReferedComment" gets a custom tab with
 * a down arrow; reselecting it opens a sort popup whose choice goes to the current DynamicFragment
 * and becomes the tab title.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.helper.fragemt_adapter.PagesPagerAdapter;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.pages.CMSFragment;
import com.brilatia.aegoo.widgets.dialog.OptionListPopupWindow;
import com.brilatia.aegoo.widgets.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;
import app.eventlog.EventLogger;
import core.shared.client.data.config.ConfigManager;
import app.settings.theme.ThemeConfig;
import app.menu.option.SortOption;
import d.g.c.a.OpenConfig;
import d.g.c.a.PageConfig2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
@Deprecated
public class HomeFragment2 extends BaseFragment {

    public static final String TAG = HomeFragment2.class.getSimpleName();

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Created in onCreate, which runs before onCreateView, so initViews can read the saved tab
     * index from it.
     */
    private ThemeConfig preferencesHelper;
    /**
     * Pages in tab order, filled once in onCreate; the adapter, the listeners and getEventID all
     * index it by pager position.
     */
    private List<OpenConfig> openConfigList = new ArrayList<>();
    /**
     * The last eventId handled by setEventLog, used to skip logging the same page twice in a row.
     */
    private String eventId;
    /**
     * Position of the first "ReferedComment" page, or -1 when there is none; TabLayout.getTabAt
     * returns null for -1, so the custom tab, its popup and its restyling are then skipped.
     */
    private int tabDownIndex = -1;
    private PagesPagerAdapter pagesPagerAdapter;

    public static HomeFragment2 getInstance() {
        HomeFragment2 instance = new HomeFragment2();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Delegates to BaseFragment's factory, handing it the page's OpenConfig.
     */
    public static BaseFragment newInstance(OpenConfig openConfig) {
        return BaseFragment.newInstance(HomeFragment2.class, openConfig);
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // setEventLog returns early if this page's eventId was already the last one handled.
        setEventLog(true);
    }

    /**
     * Forwards a bottom-tab refresh to the visible page when it is a CMSFragment or
     * DynamicFragment; other page types and an empty adapter do nothing.
     */
    public void onClickBottomTabRefresh(boolean isClickChecked) {
        if (pagesPagerAdapter != null && viewPager != null && pagesPagerAdapter.getCount() > 0) {
            Fragment fragment = pagesPagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof CMSFragment) ((CMSFragment) fragment).onClickBottomTabRefresh();
                else if (fragment instanceof DynamicFragment) ((DynamicFragment) fragment).onClickBottomTabRefresh(3);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageConfig2 config = ConfigManager.getInstance(context).getPageConfig();
        if (config != null){
            OpenConfig[] openConfigs = config.homeConfigs;
            if (openConfigs != null)
                Collections.addAll(openConfigList, openConfigs);
        }

		// Stops at the first match, so with two "ReferedComment" pages only the lower index gets
		// the custom tab; with none, tabDownIndex stays -1.
		if (openConfigList != null)
		for (int i=0; i<openConfigList.size(); i++){
			if (TextUtils.equals(openConfigList.get(i).pageType,"ReferedComment")){
				tabDownIndex = i;
				break;
			}
		}
        preferencesHelper = new ThemeConfig(activity);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home2, container, false);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.home_view_pager);
        // Both views must be assigned before initViews, which uses them directly.
        setViewPager(viewPager);
        initViews();

        return view;
    }

    private BaseFragment getCurrentPageFragment(ViewPager viewPager){
        return getPageFragment(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Asks the adapter for the page at index through instantiateItem; returns null when there is
     * no pager or adapter, or the page is not a BaseFragment.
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
        // Keeps up to ten pages on each side of the current one alive, so they are not rebuilt as
        // the user moves between tabs.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagesPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getActivity().invalidateOptionsMenu();

                // Only pages whose config carries eventParams trigger logging.
                if (openConfigList != null && openConfigList.get(position) != null
                        && openConfigList.get(position).eventParams != null) setEventLog(true);

				// Saved so initViews reopens this tab the next time the view is built.
				preferencesHelper.setLastTabIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
				BaseFragment fragment = getCurrentPageFragment(viewPager);
				if (fragment != null){
					// State 0 is SCROLL_STATE_IDLE, so the page is marked as updating while the
					// pager is dragged or settling and cleared once it rests.
					fragment.setLayoutUpdating(state != 0);
				}
            }
        });

        // Creates one tab per adapter page; the listener added next extends the pager-syncing
        // listener, so its super calls keep the pager in step with the tab.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            int reselectCount = 0;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // A normal selection restarts the count, so only consecutive reselects add up.
                reselectCount = 0;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                // Only the "ReferedComment" tab, once it has its custom view, opens the sort
                // popup, anchored to that view.
                TabLayout.Tab firstTab = tabLayout.getTabAt(tabDownIndex);
                View customView = tab.getCustomView();
                if (firstTab != null && tab == firstTab && customView != null){
                    showTabPopupWindow(customView);
                }

                // every tenth reselect triggers a reload of the page
                reselectCount ++;
                // Example: the tenth reselect in a row brings the count to 10, resets it to 0 and
                // calls onViewFirstAppear on that tab's page; the eleventh counts from 1 again.
                if (reselectCount >= 10) {
                    reselectCount = 0;
                    BaseFragment fragment = getPageFragment(viewPager, tab.getPosition());
                    if (fragment != null) fragment.onViewFirstAppear();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });


        // One page or none needs no tab bar; four or more pages scroll, while one to three share
        // the width in fixed mode.
        if (openConfigList == null || openConfigList.size() <= 1){
            tabLayout.setVisibility(View.GONE);
        }
        if (openConfigList != null && openConfigList.size() > 3){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // ViewPager clamps a saved index past the last page to the last page.
        viewPager.setCurrentItem(preferencesHelper.getLastTabIndex());
        // Must follow setupWithViewPager, because the tab it customizes exists only after that
        // call.
        initTabLayout();
    }

    /**
     * Does nothing until initTabLayout has given the tab its custom view.
     */
    private void updateTabLayout(String text){
        TabLayout.Tab firstTab = tabLayout.getTabAt(tabDownIndex);
        if (firstTab != null){
            View customView = firstTab.getCustomView();
            if (customView !=  null){
                TextView tabText = customView.findViewById(R.id.tv_tab_text);
                tabText.setText(text);
            }
        }
    }

    /**
     * Replaces the tab's default view with one holding the same title plus a down arrow; a null
     * title becomes an empty string.
     */
    private void initTabLayout(){
        TabLayout.Tab firstTab = tabLayout.getTabAt(tabDownIndex);
        if (firstTab != null){
            CharSequence tabText = firstTab.getText() == null ? "" : firstTab.getText().toString();
            firstTab.setText(tabText);
            firstTab.setCustomView(getFollowTabView(tabText.toString()));
        }
    }

	private View getFollowTabView(String tabTitle){
		View customView = View.inflate(context, R.layout.include_tab_custom_view, null);
		TextView tabText = customView.findViewById(R.id.tv_tab_text);

		tabText.setText(tabTitle);

		ImageView tabImage = customView.findViewById(R.id.tab_image);

		ViewUtils.setVectorImage(context, tabImage, R.drawable.ic_arrow_down);

		return customView;
	}

	private void showTabPopupWindow(View view){
        // The two lists pair up by popup position and must keep the same order: 0 is type 3 with
        // most recent, 1 type 1 with most liked, 2 type 2 with most replied, 3 type 4 with top
        // rated; the popup shows the first list's labels and the tab gets the second list's
        // titles.
        ArrayList<SortOption> sortOptions = new ArrayList<>(Arrays.asList(
                new SortOption(3,context.getString(R.string.options_tab_popup_most_recent_idx), 0), // 0
                new SortOption(1, context.getString(R.string.options_tab_popup_most_liked_idx), 0), // 1
                new SortOption(2,context.getString(R.string.options_tab_popup_most_replied_idx), 0), // 2
                new SortOption(4, context.getString(R.string.options_tab_popup_top_rated_idx), 0) // 3
        ));

        ArrayList<String> itemNameKeys = new ArrayList<>(Arrays.asList(
                context.getString(R.string.options_tab_popup_most_recent),
                context.getString(R.string.options_tab_popup_most_liked),
                context.getString(R.string.options_tab_popup_most_replied),
                context.getString(R.string.options_tab_popup_top_rated)
                ));

        OptionListPopupWindow popup = new OptionListPopupWindow(context, sortOptions, view);
        popup.setOnItemClickListener((parent,view1,position,id) -> onTabPopupItemClick(itemNameKeys, sortOptions, popup, parent, view1, position ,id));
        popup.show();
    }

    private void onTabPopupItemClick(ArrayList<String> itemNameKeys, ArrayList<SortOption> sortOptions, OptionListPopupWindow popup, AdapterView<?> parent, View view, int position, long id){
        // Acts only for a position inside both lists of equal length. Example: position 2 sends
        // sort type 2 to the current DynamicFragment and sets the tab title to the most-replied
        // string.
        if (position >= 0 && position < itemNameKeys.size() && itemNameKeys.size() == sortOptions.size()) {
            Fragment currentFragment = pagesPagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentFragment instanceof DynamicFragment){
                ((DynamicFragment) currentFragment).updatePageFragment(sortOptions.get(position).type);
            }
            // The tab title changes even when the current page is not a DynamicFragment.
            updateTabLayout(itemNameKeys.get(position));
        }
        // Dismissed whether or not the click was in range.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }
    public CustomViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Returns early when the current page's id equals the last one handled. A new non-empty id is
     * stored lowercased and, if isUpdate is true and the host is MainTabActivity, logged under the
     * home-tab screen name. An empty id still replaces the cached one, so a later page with an id
     * logs again.
     */
    public void setEventLog(boolean isUpdate) {
        String strEventId = getEventID();

        if (!TextUtils.isEmpty(eventId) && eventId.equals(strEventId)) {
            return;
        }
        eventId = strEventId;
        if (!TextUtils.isEmpty(eventId)) {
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
     * Reads the eventId entry from the current page's eventParams; returns "" when there are no
     * pages, the page config is null or it has no eventParams.
     */
    public String getEventID() {
        if (openConfigList != null && openConfigList.size() > 0){
            if (openConfigList.get(viewPager.getCurrentItem()) != null && openConfigList.get(viewPager.getCurrentItem()).eventParams != null)
                return openConfigList.get(viewPager.getCurrentItem()).eventParams.get("eventId");
        }
        return "";
    }

    /**
     * Reapplies the TabSortTitleText style to the custom tab's title; returns if the fragment is
     * not attached, and any exception is printed and not passed on to updateThemeViewColor.
     */
    private void updateTabLayoutCustomViewColor(){
		try {
			if (!isAdded()) {
				return;
			}
			if (tabLayout != null) {
				TabLayout.Tab firstTab = tabLayout.getTabAt(tabDownIndex);
				if (firstTab != null){
					View customView = firstTab.getCustomView();
					if (customView != null) {
						TextView tabText = customView.findViewById(R.id.tv_tab_text);
						tabText.setTextAppearance(context, R.style.TabSortTitleText);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Recolors the tab bar from theme attributes, then the custom tab title, then each
     * DynamicFragment page; does nothing without a context.
     */
    public void updateThemeViewColor() {
        if (context == null){
            return;
        }

        tabLayout.setBackgroundColor(ViewUtils.getThemeColor(context,R.attr.colorPrimary));
        tabLayout.setTabTextColors(ViewUtils.getThemeColor(context, R.attr.tabNormalTextColor)
                , ViewUtils.getThemeColor(context, R.attr.tabTextColor));
        updateTabLayoutCustomViewColor();

        if (pagesPagerAdapter != null && viewPager != null && pagesPagerAdapter.getCount() > 0){

            for (int i=0; i<pagesPagerAdapter.getCount(); i++){
                Fragment fragment = pagesPagerAdapter.getItem(i);
                if (fragment instanceof DynamicFragment){
                    ((DynamicFragment) fragment).updateThemeColor();
                }
            }
        }
    }

}
