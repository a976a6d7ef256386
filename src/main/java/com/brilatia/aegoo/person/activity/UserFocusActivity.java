/*
 * Shows a user's focus lists as three swipeable pages under a tab strip, and can put count badges
 * on the tabs. initViews reads user_id and title_id from the launching intent, sets up the toolbar
 * and fills titleArray with three tab titles. It then builds the navigator, creates one fragment
 * per tab for that user, and binds the tabs to the pager. The titleArray keys, the fragments array
 * and the casts in the tab click handler share one order: 0 is AppFocusListFragment, 1 is
 * UserInfoListFragment and 2 is SubjectListFragment.
 */
package com.brilatia.aegoo.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.pages.AppFocusListFragment;
import com.brilatia.aegoo.pages.SubjectListFragment;
import com.brilatia.aegoo.pages.UserInfoListFragment;

import app.devicestats.AnalyticsTracker;
import app.devicestats.ViewUtils;
import app.eventlog.stats.StatisticsLogger;
import app.settings.theme.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class UserFocusActivity extends BaseActivity {

    private static final String TAG = UserFocusActivity.class.getSimpleName();

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Maps tab position to a string resource id; its size is the tab count the navigator reports.
     */
    private SparseArray<Integer> titleArray = new SparseArray<>();
    private Fragment[] fragments;
    private String userId;
    private String titleId;
    private CommonNavigator commonNavigator;
    private List<String> prvInfo;
    /**
     * Set by the first click on any tab, not only by a click on the follower tab.
     */
    private boolean isSendLog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        // The theme is applied whenever the layout id is requested.
        ViewUtils.applyTheme(this);
        return R.layout.acitivity_user_focus;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // A missing intent or missing extras leave userId and titleId null, so the fragments get a
        // null user id and the toolbar gets a null title.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                userId = bundle.getString("user_id");
                titleId = bundle.getString("title_id");
            }
        }

        initToolBar();

        titleArray.clear();
        titleArray.put(0, R.string.comma);
        titleArray.put(1, R.string.follower);
        titleArray.put(2, R.string.forum_text);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        commonNavigator = new CommonNavigator(context);
        commonNavigator.setReselectWhenLayout(false);
        commonNavigator.setAdjustMode(true);
        // Runs after commonNavigator is created because it installs the tab adapter on it.
        initTabLayout();

        fragments = new Fragment[]{
                AppFocusListFragment.newInstance(userId),
                UserInfoListFragment.newInstance(userId),
                SubjectListFragment.newInstance(userId),
        };
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three pages alive while they are off screen.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FocusPagerAdapter(getSupportFragmentManager(), fragments));
        // The navigator is attached after its adapter is set; bind then keeps the indicator in
        // step with pager scrolls and page selections.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        setPrvInfo();
    }

    @Override
    public void initDate() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.setCurrentScreen(this, "user_focus", TAG);
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(titleId);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Stores four StatisticsLogger values in a fixed order, first to fourth; getPrvInfo returns
     * null until initViews has called this.
     */
    public void setPrvInfo() {
        prvInfo = new ArrayList<>();
        prvInfo.add(StatisticsLogger.getPrvFirst());
        prvInfo.add(StatisticsLogger.getPrvSecond());
        prvInfo.add(StatisticsLogger.getPrvThird());
        prvInfo.add(StatisticsLogger.getPrvFourth());
    }

    public List<String> getPrvInfo() {
        return prvInfo;
    }

    private void initTabLayout() {
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleArray.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                return ViewUtils.createTitleTab(context, getString(titleArray.get(i)),
                        view -> onTabClick(i, view));
            }

            // Switches the page, then logs: position 0 logs on every click, position 1 only once
            // isSendLog is set, and position 2 never. Clicking tab 1 first logs nothing, while
            // clicking tab 0 and then tab 1 logs both.
            private void onTabClick(int position, View view) {
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    ((AppFocusListFragment) fragments[0]).onLogEvent();
                }
                // the follower tab only logs after the first selection
                if (isSendLog && 1 == position) {
                    ((UserInfoListFragment) fragments[1]).onLogEvent();
                }
                isSendLog = true;

            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                final LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line colour is the current theme's indicator colour resource, and the height
                // is 2 dp converted to pixels.
                ThemeConfig themeConfig = new ThemeConfig(activity);
                indicator.setColors(ContextCompat.getColor(context, themeConfig.getCurrentTheme().indicatorColor));
                indicator.setMode(0);
                indicator.setLineHeight(ViewUtils.dpToPx(context, 2.0F));
                return indicator;
            }
        });
    }

    /**
     * Returns quietly when the indicator is not set yet, when the index is outside 0 to
     * titleArray.size() minus one, or when num is null. "12" shows badge 12 on that tab, "0" hides
     * the badge, and non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public void setTabLayoutNum(int index, String num) {
        if (magicIndicator == null) {
            return;
        }
        if (titleArray == null) {
            return;
        }
        if (index < 0 || index >= titleArray.size()) {
            return;
        }
        if (num == null) {
            return;
        }
        if (Integer.parseInt(num) != 0) {
            ViewUtils.updateBadge(context, index, Integer.parseInt(num), magicIndicator);
        } else {
            ViewUtils.hideBadge(context, index, magicIndicator);
        }
    }


    /**
     * getItem returns the instance held at that position and the count is the array length; the
     * array reference is kept as it was passed.
     */
    public static class FocusPagerAdapter extends FragmentPagerAdapter {
        public Fragment[] fragments;

        public FocusPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
