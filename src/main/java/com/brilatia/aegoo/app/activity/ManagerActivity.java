/*
 * Hosts a tabbed manager screen whose pages, titles and toolbar title come from the FrameConfig
 * loaded in initViews. initDate tags each PageConfig with its position, then updateView builds the
 * fragment pager, binds a MagicIndicator tab strip to it and opens the page whose type matches the
 * intent extra. Each page change toggles the update and drag layouts, puts back a four-value
 * StatisticsLogger snapshot taken while the layout was being requested, and logs a screen entry
 * for that position. Badges on the tabs are set and cleared through showTabTip and hideTabTip.
 */
package com.brilatia.aegoo.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.widgets.DragLayout;
import com.brilatia.aegoo.R;

import app.ads.nativebind.InteractiveIconHelper;
import core.shared.client.data.config.ConfigManager;
import app.settings.theme.ThemeConfig;
import app.eventlog.stats.StatisticsLogger;
import app.eventlog.EventLogger;
import lib.common.app.base.page.ToolbarBuilder;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ManagerActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager mainVpContainer;
    private ManagerPagerAdapter managerPagerAdapter;
    private FrameLayout appUpdateLayout;
    /**
     * Pager position of the download page: when it is selected, the download screen entry is
     * logged and the floating icon is shown.
     */
    private static final int DOWNLOAD_MANAGER = 1;
    /**
     * Holds 0, which is the value of View.VISIBLE, so passing it to setVisibility shows a view;
     * showTabTip compares it against a tab position.
     */
    private static final int APP_UPDATE_ALL_VISIBILITY = 0;
    private FrameConfig frameConfig;
    /**
     * Manager-page extra from the intent, compared with each page's type to pick the starting tab.
     */
    private CharSequence packName;
    private DragLayout adDragLayout;
    private AppCompatImageButton adImageButton;
    private AppCompatImageButton adFloatDelIb;
    /**
     * Four StatisticsLogger values captured by setPrvInfo and written back on every page
     * selection.
     */
    private List<String> prvInfo;

    @Override
    public int getLayoutResource() {
        // The snapshot is taken while the layout is being requested, before the pager and its
        // listeners exist.
        setPrvInfo();
        return R.layout.activity_manager;
    }

    @Override
    public void initViews() {
        // May be null, which gives an empty title and an empty adapter; initPageConfigs and
        // updateView read getPages() with no null check, so they need a non-null config.
        frameConfig = ConfigManager.getFrameConfig(context);
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(activity);
        toolbarBuilder.setToolbarId(R.id.toolbar);
        toolbarBuilder.setTitle(frameConfig != null ? frameConfig.getTitle() : "");
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.build();

        mainVpContainer = findViewById(R.id.main_vp_container);
        magicIndicator = findViewById(R.id.magic_indicator);
        appUpdateLayout = findViewById(R.id.app_update_layout);
        adDragLayout = findViewById(R.id.ad_dragLayout);
        adImageButton = findViewById(R.id.ad_float_ib);
        adFloatDelIb = findViewById(R.id.ad_float_delete_ib);
    }

    @Override
    public void initDate() {
        // Arguments are filled before updateView creates the adapter, because getItem hands each
        // PageConfig to AppNavigator.createFragment.
        initPageConfigs();
        updateView();
    }

    private void initPageConfigs() {
        final List<PageConfig> pageConfigList = frameConfig.getPages();
        for (int i = 0; i < pageConfigList.size(); i++) {
            final PageConfig pageConfig = pageConfigList.get(i);
            // Position stored as a string; for example, the third page gets "2".
            pageConfig.getArguments().put("index", String.valueOf(i));
            // The test depends only on the intent, so when it passes, every page gets source_key,
            // not only the download page; a missing int extra defaults to 4.
            if (TextUtils.equals("DownloadManagement", getIntent().getCharSequenceExtra(getString(R.string.extra_manager_page)))) {
                int sourceKey = getIntent().getIntExtra("source_key", 4);
                pageConfig.getArguments().put("source_key", sourceKey + "");
            }
        }
    }

    private void updateView() {
        EventLogger.logScreenEntry(context, context.getString(R.string.screen_manage_update), "", 0);
        // Keeps up to 10 pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        mainVpContainer.setOffscreenPageLimit(10);
        managerPagerAdapter = new ManagerPagerAdapter(getSupportFragmentManager());
        mainVpContainer.setAdapter(managerPagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setReselectWhenLayout(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return frameConfig.getPages().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Tab text comes from the PageConfig at the same index, and tapping a tab moves
                // the pager to it.
                return ViewUtils.createTitleTab(context, frameConfig.getPages().get(index).getTitle(),
                        view -> selectPage(index, view));
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The line colour follows the current theme's indicator colour.
                linePagerIndicator.setColors(ContextCompat.getColor(context,
                        new ThemeConfig(activity).getCurrentTheme().indicatorColor));
                linePagerIndicator.setLineHeight(ViewUtils.dpToPx(context, 2.0f));
                return linePagerIndicator;
            }

            private void selectPage(int index, View view) {
                mainVpContainer.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Forwards the pager's scroll and selection events to the indicator, so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, mainVpContainer);

        packName = getIntent().getCharSequenceExtra(getString(R.string.extra_manager_page));
        int defaultPage = 0;
        // Example: if the extra equals the second page's type, defaultPage becomes 1; a null extra
        // or no match leaves 0.
        if (packName != null) {
            for (int i = 0; i < frameConfig.getPages().size(); i++) {
                if (TextUtils.equals(frameConfig.getPages().get(i).getType(), packName)) {
                    defaultPage = i;
                    break;
                }
            }
        }
        adDragLayout.setVisibility(defaultPage == DOWNLOAD_MANAGER ? View.VISIBLE : View.GONE);
        adDragLayout.setVisibility(View.GONE);
        // The page-change listener is added only after this call, so the first selection does not
        // go through onPageSelected; the only entry logged for it is the update-screen one at the
        // top of updateView.
        mainVpContainer.setCurrentItem(defaultPage);
        mainVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The update layout shows only on page 0 and the drag layout only on page 1.
                appUpdateLayout.setVisibility(position == 0 ? APP_UPDATE_ALL_VISIBILITY : View.GONE);
                adDragLayout.setVisibility(position == 1 ? APP_UPDATE_ALL_VISIBILITY : View.GONE);
                // Restore the statistics page info saved when the activity was created
                if (prvInfo != null) {
                    // Reads indices 0 to 3, which setPrvInfo always fills; a shorter list would
                    // throw IndexOutOfBoundsException.
                    for (int i = 0; i < prvInfo.size(); i++) {
                        StatisticsLogger.setPrvFirst(prvInfo.get(0));
                        StatisticsLogger.setPrvSecond(prvInfo.get(1));
                        StatisticsLogger.setPrvThird(prvInfo.get(2));
                        StatisticsLogger.setPrvFourth(prvInfo.get(3));

                    }
                }
                // Positions 0 to 3 map to the update, download, installed and apk screens; any
                // other position logs nothing.
                if (position == 0) {
                    EventLogger.logScreenEntry(context, context.getString(R.string.screen_manage_update), "", 0);
                } else if (DOWNLOAD_MANAGER == position) {
                    EventLogger.logScreenEntry(context, context.getString(R.string.screen_manage_download), "", 0);
                    InteractiveIconHelper adFloatViewHelper = new InteractiveIconHelper();
                    // A new helper is created on each selection of the download page to show the
                    // floating icon inside the drag layout.
                    adFloatViewHelper.show(activity, adDragLayout, adImageButton, adFloatDelIb);
                } else if (2 == position) {
                    EventLogger.logScreenEntry(context, context.getString(R.string.screen_manage_installed), "", 0);
                } else if (3 == position) {
                    EventLogger.logScreenEntry(context, context.getString(R.string.screen_manage_apk), "", 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Builds a fragment for each PageConfig in frameConfig's list, in list order.
     */
    public class ManagerPagerAdapter extends FragmentPagerAdapter {
        public ManagerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return AppNavigator.createFragment(frameConfig.getPages().get(i));
        }

        @Override
        public int getCount() {
            // A null frameConfig gives zero pages instead of throwing.
            return null == frameConfig ? 0 : frameConfig.getPages().size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics tracker on every resume, including returns from
        // other screens.
        AnalyticsTracker.setCurrentScreen(this, "management", "ManagementActivity");
    }

    public void showTabTip(int position, int tipCount) {

        if (APP_UPDATE_ALL_VISIBILITY == position && tipCount != 0) {
            "DownloadManagement".equals(packName);
        }
        // Sets the badge count shown on the tab at position.
        ViewUtils.updateBadge(context, position, tipCount, magicIndicator);
    }

    public void hideTabTip(int position) {

        // Removes the badge from the tab at position.
        ViewUtils.hideBadge(context, position, magicIndicator);
    }

    /**
     * The order first to fourth must match the indices that onPageSelected reads back.
     */
    public void setPrvInfo(){
        prvInfo = new ArrayList<>();
        prvInfo.add(StatisticsLogger.getPrvFirst());
        prvInfo.add(StatisticsLogger.getPrvSecond());
        prvInfo.add(StatisticsLogger.getPrvThird());
        prvInfo.add(StatisticsLogger.getPrvFourth());
    }

    public List<String> getPrvInfo() {
        // Returns the list field itself, so callers see later changes to it.
        return prvInfo;
    }
}
