/*
 * Shows a tab strip over a view pager whose pages come from the subclass's getPages(). onCreate
 * copies those pages into openConfigList and finds the first page named "ReferedComment". That
 * index becomes tabDownIndex and the initial dynamicPos. onCreateView then builds the adapter, the
 * listeners and the tab custom view from that state, so onCreate must run first. The
 * "ReferedComment" tab gets a title view with an arrow, and reselecting it opens a sort popup. The
 * chosen sort is passed to the current DynamicFragment and shown as the tab's label. Page changes
 * store and log the current page's "eventId" extra, and when getFragment() yields a HomeFragment
 * the selected tab index is saved and restored.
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

import app.eventlog.EventLogger;
import app.settings.theme.ThemeConfig;
import app.menu.option.SortOption;
import app.devicestats.ViewUtils;
import d.g.c.a.OpenConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseTabCMSFragment extends BaseFragment {
    public static final String TAG = BaseTabCMSFragment.class.getSimpleName();
    /**
     * Starts as the "ReferedComment" page index, or 0 if there is none. It is updated whenever the
     * pager's scroll state changes while a DynamicFragment is current, so subclasses can jump back
     * to that page.
     */
    public int dynamicPos;
    /**
     * Event id last taken by setEventLog. It is compared with the current page's id to decide
     * whether a new screen event is due.
     */
    private String eventId;
    private ThemeConfig preferencesHelper;
    /**
     * Pages in tab order, filled once in onCreate. Pager positions index straight into it for
     * adapter, event and extras lookups.
     */
    private List<OpenConfig> openConfigList = new ArrayList();
    // Index of the tab that opens the sort popup when reselected
    private int tabDownIndex = -1;
    public CustomViewPager viewPager;
    private TabLayout tabLayout;
    private PagesPagerAdapter pagesPagerAdapter;

    /**
     * Used only for instanceof HomeFragment checks, which turn tab-index persistence on or off.
     */
    public abstract BaseTabCMSFragment getFragment();

    /**
     * Called once from onCreate. A null result leaves the page list empty, which hides the tab
     * strip.
     */
    public abstract OpenConfig[] getPages();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenConfig[] pages = this.getPages();
        if (pages != null) {
            Collections.addAll(this.openConfigList, pages);
        }
        if (this.openConfigList != null) {
            // The first match wins. With no match, tabDownIndex stays -1, getTabAt(-1) returns
            // null, and the custom tab view and sort popup never appear.
            for (int i = 0; i < this.openConfigList.size(); ++i) {
                if (!TextUtils.equals(this.openConfigList.get(i).pageName, "ReferedComment")) continue;
                this.dynamicPos = this.tabDownIndex = i;
                break;
            }
        }
        // Created after the pages are read. It is needed by the page listener, the restore of the
        // last tab and setEventLog.
        this.preferencesHelper = new ThemeConfig(this.activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.viewPager = view.findViewById(R.id.home_view_pager);
        this.setViewPager(this.viewPager);
        // Runs after both views are found, because initViews wires the adapter and listeners to
        // them.
        this.initViews();
        return view;
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // Only the first appearance may log a screen event. Later appearances pass false and at
        // most refresh the stored id.
        this.setEventLog(true);
    }

    @Override
    public void onViewAppear() {
        super.onViewAppear();
        this.setEventLog(false);
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void initViews() {
        this.pagesPagerAdapter = new PagesPagerAdapter(this.getChildFragmentManager(), this.openConfigList);
        // Keeps up to ten pages on each side of the current one alive while swiping.
        this.viewPager.setOffscreenPageLimit(10);
        this.viewPager.setAdapter(this.pagesPagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Lets the activity rebuild its options menu for the newly selected page.
                BaseTabCMSFragment.this.activity.invalidateOptionsMenu();
                // Only pages that carry extras can supply an event id, so only they trigger event
                // logging.
                if (BaseTabCMSFragment.this.openConfigList != null && BaseTabCMSFragment.this.openConfigList.get(position) != null && BaseTabCMSFragment.this.openConfigList.get(position).extras != null) {
                    BaseTabCMSFragment.this.setEventLog(true);
                }
                if (BaseTabCMSFragment.this.getFragment() instanceof HomeFragment) {
                    // The index saved here is read back when the views are next built.
                    BaseTabCMSFragment.this.preferencesHelper.setLastTabIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                BaseFragment cur_frag = BaseTabCMSFragment.this.getCurrentPageFragment(BaseTabCMSFragment.this.viewPager);
                if (cur_frag != null) {
                    // Any state other than idle (0), meaning dragging or settling, marks the
                    // visible page as updating while the pager moves.
                    cur_frag.setLayoutUpdating(state != 0);
                    if (cur_frag instanceof DynamicFragment) {
                        BaseTabCMSFragment.this.dynamicPos = BaseTabCMSFragment.this.viewPager.getCurrentItem();
                    }
                }
            }
        });
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The ViewPagerOnTabSelectedListener super calls keep the pager in step with the tab taps.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            // Counts reselections of the selected tab. Selecting a different tab resets it.
            private int reselectCount = 0;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                this.reselectCount = 0;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                // tabView is non-null only for the tab given a custom view in initTabLayout. So
                // the popup opens only when that tab is reselected, anchored to its view.
                final TabLayout.Tab upTab = BaseTabCMSFragment.this.tabLayout.getTabAt(BaseTabCMSFragment.this.tabDownIndex);
                View tabView = tab.getCustomView();
                if (upTab != null && tab == upTab && tabView != null) {
                    BaseTabCMSFragment.this.showTabPopupWindow(tabView);
                }
                // Every tenth reselection re-runs the page's first-appear logic
                ++this.reselectCount;
                if (this.reselectCount >= 10) {
                    this.reselectCount = 0;
                    // Every tenth reselection runs onViewFirstAppear again. For a DynamicFragment
                    // that means updatePageFragment(3), which does nothing if type 3 is already
                    // shown.
                    BaseFragment frag = BaseTabCMSFragment.this.getPageFragment(BaseTabCMSFragment.this.viewPager, tab.getPosition());
                    if (frag != null) {
                        frag.onViewFirstAppear();
                    }
                }
            }
        });
        // With one page or none, the tab strip is hidden.
        if (this.openConfigList == null || this.openConfigList.size() <= 1) {
            this.tabLayout.setVisibility(View.GONE);
        }
        // More than three tabs become scrollable. Up to three share the width in fixed mode.
        if (this.openConfigList != null && this.openConfigList.size() > 3) {
            this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        if (this.getFragment() instanceof HomeFragment) {
            // ViewPager clamps a saved index that lies beyond the current page count.
            this.viewPager.setCurrentItem(this.preferencesHelper.getLastTabIndex());
        }
        // Must follow setupWithViewPager, because that call is what creates the tabs it looks up.
        this.initTabLayout();
    }

    private void initTabLayout() {
        TabLayout.Tab downTab = this.tabLayout.getTabAt(this.tabDownIndex);
        if (downTab != null) {
            // Keeps the title the adapter supplied and moves it into the custom view next to the
            // sort arrow.
            String title = downTab.getText() == null ? "" : downTab.getText().toString();
            downTab.setText(title);
            downTab.setCustomView(this.getFollowTabView(title));
        }
    }

    private void showTabPopupWindow(View anchor) {
        // The first argument of each SortOption is the type DynamicFragment switches on, and its
        // index matches mFragmentTitles. For example, row 1 gives type 1 with the "most liked"
        // label, and DynamicFragment then shows its slot 2.
        final ArrayList<SortOption> sortOptions = new ArrayList<>(Arrays.asList(
                new SortOption(3, context.getString(R.string.options_tab_popup_most_recent_idx), 0),
                new SortOption(1, context.getString(R.string.options_tab_popup_most_liked_idx), 0),
                new SortOption(2, context.getString(R.string.options_tab_popup_most_replied_idx), 0),
                new SortOption(4, context.getString(R.string.options_tab_popup_top_rated_idx), 0)
        ));
        final ArrayList<String> mFragmentTitles = new ArrayList<String>(Arrays.asList(
                context.getString(R.string.options_tab_popup_most_recent),
                context.getString(R.string.options_tab_popup_most_liked),
                context.getString(R.string.options_tab_popup_most_replied),
                context.getString(R.string.options_tab_popup_top_rated)
        ));
        final OptionListPopupWindow mPopupWindow = new OptionListPopupWindow(context, sortOptions, anchor);
        mPopupWindow.setOnItemClickListener((parent, view, position, id) -> onTabPopupItemSelected(mFragmentTitles, sortOptions, mPopupWindow, parent, view, position, id));
        mPopupWindow.show();
    }

    private void onTabPopupItemSelected(ArrayList<String> mFragmentTitles, ArrayList<SortOption> sortOptions, OptionListPopupWindow mPopupWindow, AdapterView<?> parent, View view, int position, long id) {
        // Acts only when the row is in range and both lists line up. The popup is still dismissed
        // below either way.
        if (position >= 0 && position < mFragmentTitles.size() && mFragmentTitles.size() == sortOptions.size()) {
            // Only a DynamicFragment on the current page reacts to the sort. The tab label changes
            // regardless.
            Fragment current_frag = this.pagesPagerAdapter.getItem(this.viewPager.getCurrentItem());
            if (current_frag instanceof DynamicFragment) {
                ((DynamicFragment) current_frag).updatePageFragment(sortOptions.get(position).type);
            }
            this.updateTabLayout(mFragmentTitles.get(position));
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void updateTabLayout(String text) {
        TabLayout.Tab downTab = this.tabLayout.getTabAt(this.tabDownIndex);
        if (downTab != null) {
            View tabView = downTab.getCustomView();
            if (tabView != null) {
                TextView tvText = tabView.findViewById(R.id.txt_title);
                // Changes only the label text. The arrow image in the custom view stays.
                tvText.setText(text);
            }
        }
    }

    private View getFollowTabView(String title) {
        // Inflated without a parent. TabLayout attaches it when it becomes the tab's custom view.
        View view = View.inflate(this.context, R.layout.layout_tab_sort_title, null);
        TextView tvText = view.findViewById(R.id.txt_title);
        tvText.setText(title);
        ImageView ivHighLight = view.findViewById(R.id.img_title);
        ViewUtils.setVectorImage(this.context, ivHighLight, R.drawable.ic_tab_sort_arrow);
        return view;
    }

    public String getEventID() {
        // Returns the current page's "eventId" extra, or "" when the list is empty or the page has
        // no extras.
        if (this.openConfigList != null && this.openConfigList.size() > 0 && this.openConfigList.get(this.viewPager.getCurrentItem()) != null && this.openConfigList.get(this.viewPager.getCurrentItem()).extras != null) {
            return this.openConfigList.get(this.viewPager.getCurrentItem()).extras.get("eventId");
        }
        return "";
    }

    public void setEventLog(boolean isEnterScreen) {
        String nowEventId = this.getEventID();
        // Same non-empty id as last time: only the lower-cased id is stored again and nothing is
        // logged. For example, "Feed" then "Feed" stores "feed" twice and logs at most once.
        if (!TextUtils.isEmpty(this.eventId) && this.eventId.equals(nowEventId)) {
            this.preferencesHelper.setEventId(this.eventId.toLowerCase());
            return;
        }
        // Overwritten even with "", so going back to a previously logged page counts as a change
        // and can log again.
        this.eventId = nowEventId;
        if (!TextUtils.isEmpty(this.eventId)) {
            this.preferencesHelper.setEventId(this.eventId.toLowerCase());
            String eventType = BaseTabCMSFragment.this.getString(R.string.event_type_cms);
            // Logs only on entry and only inside a MainTabActivity. Page switches without extras
            // never get this far with true.
            if (isEnterScreen && BaseTabCMSFragment.this.activity instanceof MainTabActivity) {
                EventLogger.logScreenAndReset(BaseTabCMSFragment.this.activity, eventType, BaseTabCMSFragment.this.eventId, 0);
            }
        }
    }

    public void updateThemeViewColor() {
        if (this.context != null) {
            // Colors are read fresh from the current theme attributes, so this can be called after
            // a theme switch.
            this.tabLayout.setBackgroundColor(ViewUtils.getThemeColor(this.context, R.attr.colorPrimary));
            this.tabLayout.setTabTextColors(ViewUtils.getThemeColor(this.context, R.attr.tabNormalTextColor), ViewUtils.getThemeColor(this.context, R.attr.tabSelectedTitleColor));
            this.updateTabLayoutCustomViewColor();
            if (this.pagesPagerAdapter != null && this.viewPager != null && this.pagesPagerAdapter.getCount() > 0) {
                // Each page that is a DynamicFragment is told to recolor its own children.
                for (int i = 0; i < this.pagesPagerAdapter.getCount(); ++i) {
                    Fragment pageFragment = this.pagesPagerAdapter.getItem(i);
                    if (!(pageFragment instanceof DynamicFragment)) continue;
                    DynamicFragment dynamicFragment = (DynamicFragment) pageFragment;
                    dynamicFragment.updateThemeColor();
                }
            }
        }
    }

    private void updateTabLayoutCustomViewColor() {
        try {
            // Skips the work when the fragment is not attached or the tab strip is not built yet.
            if (!isAdded() || this.tabLayout == null) {
                return;
            }
            TabLayout.Tab downTab = this.tabLayout.getTabAt(this.tabDownIndex);
            if (downTab != null) {
                View tabView = downTab.getCustomView();
                if (tabView != null) {
                    TextView tvText = tabView.findViewById(R.id.txt_title);
                    // Reapplies the title style so the custom tab label follows the theme, since
                    // setTabTextColors applies to the standard tab text views.
                    tvText.setTextAppearance(this.context, R.style.TabSortTitleText);
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so the rest of the theme update in
            // updateThemeViewColor still runs.
            e.printStackTrace();
        }
    }

    public void onClickBottomTabRefresh() {
        // Type 3 is the default refresh type.
        this.onClickBottomTabRefresh(3);
    }

    public void onClickBottomTabRefresh(int refreshType) {
        if (this.pagesPagerAdapter != null && this.viewPager != null && this.pagesPagerAdapter.getCount() > 0) {
            Fragment frag = this.pagesPagerAdapter.getItem(this.viewPager.getCurrentItem());
            if (frag != null) {
                // A CMSFragment refreshes without a type. A DynamicFragment passes the type on to
                // its comment lists.
                if (frag instanceof CMSFragment) {
                    ((CMSFragment) frag).onClickBottomTabRefresh();
                } else if (frag instanceof DynamicFragment) {
                    ((DynamicFragment) frag).onClickBottomTabRefresh(refreshType);
                }
            }
        }
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    public CustomViewPager getViewPager() {
        return this.viewPager;
    }

    /**
     * Obtains the page fragment for a position through the adapter's instantiateItem. Returns null
     * when there is no pager or adapter, or when the item is not a BaseFragment.
     */
    private BaseFragment getPageFragment(ViewPager viewPager, int position) {
        if (viewPager == null) {
            return null;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return null;
        }
        Object fragObj = adapter.instantiateItem(viewPager, position);
        if (!(fragObj instanceof BaseFragment)) {
            return null;
        }
        return (BaseFragment) fragObj;
    }

    public BaseFragment getCurrentPageFragment(ViewPager viewPager) {
        // The pager must be non-null here, because getCurrentItem is read before getPageFragment's
        // null check.
        return this.getPageFragment(viewPager, viewPager.getCurrentItem());
    }

}
