/*
 * Shows the user's collection and comments as two swipeable tabs, with a MagicIndicator tab strip
 * bound to a ViewPager. getLayoutResource snapshots four StatisticsLogger values, and initViews
 * builds the fragments, tabs and page listener. Selecting the comments tab, by tap or swipe,
 * writes that snapshot back into StatisticsLogger and logs a screen entry. The collection tab is
 * logged through CollectionFragment.onLogEvent on first display and on tab taps.
 */
package com.brilatia.aegoo.person.activity;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.pages.CollectionFragment;
import com.brilatia.aegoo.pages.CommentV2Fragment;
import com.brilatia.aegoo.R;

import app.devicestats.ViewUtils;
import app.eventlog.EventLogger;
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

public class FavouriteActivity extends BaseActivity {

    private ViewPager viewPager;
    private Fragment[] fragments;
    /**
     * Snapshot of the four StatisticsLogger values, stored in order first to fourth; setEventLog
     * reads indices 0 to 3.
     */
    private List<String> prvInfo;
    /**
     * String resource ids of the tab titles, in the same order as fragments.
     */
    private List<Integer> titleList = new ArrayList<>();

    @Override
    public int getLayoutResource() {
        // The snapshot is taken here, so the comments-tab log uses these values rather than any
        // set after this point.
        setPrvInfo();
        return R.layout.activity_course;
    }

    @Override
    public void initViews() {

        initToolBar();
        // Cleared first so the list holds exactly two titles each time initViews runs.
        titleList.clear();
        titleList.add(R.string.tab_collection);
        titleList.add(R.string.tab_comments);
        MagicIndicator magic = findViewById(R.id.magic_course_indicator);
        viewPager = findViewById(R.id.vp_course_content);
        CollectionFragment collectionFragment = new CollectionFragment();
        CommentV2Fragment commentV2Fragment = CommentV2Fragment.newInstance();
        commentV2Fragment.setRequestParams(5);
        fragments = new Fragment[]{collectionFragment, commentV2Fragment};
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setReselectWhenLayout(false);
        // Adjust mode spreads the tab titles across the strip's width.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                ThemeConfig config = new ThemeConfig(activity);
                indicator.setColors(ContextCompat.getColor(context, config.getCurrentTheme().indicatorColor));
                indicator.setMode(0);
                indicator.setLineHeight(ViewUtils.dpToPx(context, 2.0F));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // A tap moves to the page; index 0 also logs the collection tab, since setEventLog
                // logs only index 1.
                return ViewUtils.createTitleTab(context, getString(titleList.get(index)), (view1) -> {
                    viewPager.setCurrentItem(index);
                    if (index == 0) {
                        collectionFragment.onLogEvent();
                    }
                });

            }
        });
        magic.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic, viewPager);
        // Limit equals the fragment count (2), so both fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes log only for the comments tab; see setEventLog.
                setEventLog(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Logs the collection tab, which is shown first.
        collectionFragment.onLogEvent();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initDate() {
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // Logs the tab currently shown; page 0 logs nothing here.
        setEventLog(viewPager.getCurrentItem());
    }

    private void setEventLog(int position) {
        // Index 1 is the comments tab: restores the snapshot to StatisticsLogger, then logs with
        // the popularity tab name and the comment category.
        if (position == 1) {
            String categoryName = context.getString(R.string.comment);
            if (prvInfo != null) {
                for (int i = 0; i < prvInfo.size(); i++) {
                    StatisticsLogger.setPrvFirst(prvInfo.get(0));
                    StatisticsLogger.setPrvSecond(prvInfo.get(1));
                    StatisticsLogger.setPrvThird(prvInfo.get(2));
                    StatisticsLogger.setPrvFourth(prvInfo.get(3));
                }
            }
            String tabName = getString(R.string.popularity);
            EventLogger.logScreenEntry(activity, tabName, categoryName, 0);
        }
    }

    public List<String> getPrvInfo() {
        return prvInfo;
    }

    /**
     * Rebuilds the snapshot on each call, in the order setEventLog writes the values back.
     */
    public void setPrvInfo() {
        prvInfo = new ArrayList<>();
        prvInfo.add(StatisticsLogger.getPrvFirst());
        prvInfo.add(StatisticsLogger.getPrvSecond());
        prvInfo.add(StatisticsLogger.getPrvThird());
        prvInfo.add(StatisticsLogger.getPrvFourth());
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(R.string.user_center_like);
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(v -> {
            onNavigationClick(v);
        });
    }

    private void onNavigationClick(View v) {
        finish();
    }

}
