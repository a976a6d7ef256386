/*
 * Runs the app's main screen: a four-page pager (home, ranking, community, my) that cannot be
 * swiped and is driven only by a bottom navigation bar, under a toolbar with a rotating search
 * box, a download-management icon and an app-wall item. onCreate rebuilds the launch intent before
 * the base class runs. initViews builds the toolbar and bottom bar, then schedules initFragment 20
 * ms later (permissions, app-wide services, pager wiring, presenter start) and ad setup 500 ms
 * later. Every tab change goes through selectTab, which keeps the pager, toolbar menu, floating
 * button, tab listeners and screen logging in step. The MainTabView callbacks fill the search
 * marquee, and the success callback does nothing unless the subscribe callback has run first;
 * theme and app-update receivers keep colors and the download icon current until onDestroy
 * unregisters them.
 */
package com.brilatia.aegoo.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.main.mainfragment.CommunityFragment;
import com.brilatia.aegoo.main.mainfragment.HomeFragment;
import com.brilatia.aegoo.main.mainfragment.MyFragment;
import com.brilatia.aegoo.main.mainfragment.RankingFragment;
import com.synetix.components.dialog.AlertDialogBuilder;
import com.brilatia.aegoo.widgets.behavior.FixBounceV26Behavior;
import com.brilatia.aegoo.widgets.floating.FloatingActionButton;
import com.brilatia.aegoo.widgets.textview.RoundLinearLayout;
import com.brilatia.aegoo.widgets.viewpager.CustomViewPager;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.gongwen.marqueen.MarqueeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brilatia.aegoo.R;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.utils.HttpRequester;

import app.imaging.lib.request.DisplayOptionsBuilder;
import app.network.ApiClient;
import app.marquee.factory.MarqueeItemFactory;
import app.navigation.items.BottomNavItem;
import ads.controller.AdController;
import ads.controller.AdManagerFactory;
import ads.controller.AdWallHelper;
import app.store.core.data.config.ActivityLaunchHelper;
import app.common.config.AppInfo2;
import com.client.app.apps.tag.AppTagManager;
import core.shared.client.data.config.ConfigManager;
import app.download.button.AppStartupHelper;
import app.download.button.AppUpdateManager;
import app.core.receiver.AppUpdateEvents;
import app.store.core.data.setup.AppSetupHelper;
import app.db.dao.DataRepairHelper;
import app.glide.ImageLoader;
import app.store.core.helper.instruction.InstructionHelper;
import app.settings.theme.ThemeConfig;
import app.eventlog.EventLogger;
import app.eventlog.PersonalDataUploader;
import app.eventlog.stats.StatisticsLogger;
import app.store.core.model.search.SearchKeyword;
import app.store.core.mvp.presenter.MainTabPresenter;
import lib.common.app.base.page.ToolbarBuilder;
import app.store.core.mvp.view.MainTabView;
import app.store.core.net.config.ConfigLoader;
import app.push.core.PushInitHelper;
import app.store.core.settings.SessionCache;
import app.store.core.settings.SettingsManager;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.DeviceInfoHelper;
import app.devicestats.NetworkUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.store.core.widget.popup.HomeEntryPopupWindow;
import app.tracking.session.AppsFlyerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainTabActivity extends BaseActivity implements MainTabView {
    /**
     * Time in milliseconds of the back press that last showed the exit toast. Starting at zero
     * means the first press always shows the toast, because the current time minus zero is far
     * above 2000.
     */
    private long lastBackTime = 0;
    private View bottomLineView;
    private FloatingActionButton communityFab;
    private CustomViewPager customViewPager;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private AHBottomNavigation bottomNavigationView;
    private AppUpdateEvents.AppUpdateReceiver appUpdateEventReceiver;
    private MenuItem managementMenuItem;
    private MenuItem appWallMenuItem;
    /**
     * Attached to this view in initViews and detached in onDestroy; init is called on it at the
     * end of initFragment.
     */
    private MainTabPresenter mainTabActPresenter = new MainTabPresenter();
    /**
     * Holds the config's appWallEnabled value as read in onCreateOptionsMenu; while it is false,
     * onAdsTipClick does nothing.
     */
    private boolean isEnabled;
    private boolean isAnimation;
    /**
     * Set to true only after the success callback gets more than one keyword with rotation enabled
     * in config; onStart restarts flipping only in that case.
     */
    private boolean isRotateSearch;
    private HomeFragment homeFragment;
    private CommunityFragment communityFragment;
    private MyFragment myFragment;
    private RankingFragment rankingFragment;
    private HomeEntryPopupWindow homeEntryPopupWindow;
    /**
     * Listeners added through setOnTabSelectedCMSListener and never removed here; each one is told
     * about every tab selection, in the order it was added.
     */
    private List<TabSelectedListener> listenerCms = new ArrayList<>();
    /**
     * Becomes true once real keywords arrive. A tap on the search box then searches for the
     * keyword on screen instead of opening the plain search page.
     */
    private boolean isPassParamsSearch;
    private MarqueeView<View, SearchKeyword> searchMarqueeView;
    private RoundLinearLayout searchRll;
    private ImageView searchIv;
    private MarqueeItemFactory<View, SearchKeyword> searchMarqueeFactory;
    /**
     * Fragment of the selected tab, set to home in initFragment and null before that. It decides
     * the menu contents, the toolbar items, screen logging, and which child tab layout or pager
     * the getters return.
     */
    private Fragment currentFragment;
    /**
     * Set once the app-wall GIF has loaded and been limited to two loops. Later updateAdsTip calls
     * then show the item at once and load the icon without a listener.
     */
    private boolean isGifEndLoop;

    @Override
    public void initListener() {
        // Every app-update event, whatever its code, refreshes the download icon through
        // onAppUpdateEvent; the receiver is unregistered in onDestroy.
        appUpdateEventReceiver = new AppUpdateEvents.AppUpdateReceiver(this,
                this::onAppUpdateEvent);
        appUpdateEventReceiver.register();
    }

    @Override
    public void initViews() {
        // Attaching here, before initFragment calls init on the presenter, means the view is
        // already set when the presenter starts calling back.
        mainTabActPresenter.attachView(this);
        customViewPager = findViewById(R.id.custom_view_pager);
        appBarLayout = findViewById(R.id.appbar);
        toolbar = findViewById(com.luck.picture.lib.R.id.toolbar);
        bottomNavigationView = findViewById(R.id.navigation);
        communityFab = findViewById(R.id.community_fab);
        bottomLineView = findViewById(R.id.bottom_line);
        searchMarqueeView = findViewById(R.id.search_marquee_view);
        searchRll = findViewById(R.id.search_ll);
        searchIv = findViewById(R.id.search_iv);

        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(activity);
        toolbarBuilder.setToolbar(toolbar);
        toolbarBuilder.build();
        // With swiping and smooth scrolling off, pages change only from the bottom bar, and they
        // change without animation.
        customViewPager.setNoScroll(true);
        customViewPager.setSmoothScroll(false);
        bottomNavigationView.setBehaviorTranslationEnabled(false);
        bottomNavigationView
                .setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Item order must match the fragment array in initFragment: home 0, ranking 1, community
        // 2, my 3. selectTab relies on these indexes for the floating button, the badge and
        // refreshes.
        bottomNavigationView.addItems(
                new ArrayList<BottomNavItem>() {{
                    add(new BottomNavItem(context.getString(R.string.tab_title_main_home),
                            R.drawable.cm_tab_feed_color_n));
                    add(new BottomNavItem(
                            context.getString(R.string.title_home_menu_top_ranking),
                            R.drawable.cm_top_rank_color_n));
                    add(new BottomNavItem(context.getString(R.string.tab_title_main_community),
                            R.drawable.cm_tab_community_color_n));
                    add(new BottomNavItem(context.getString(R.string.tab_title_main_my),
                            R.drawable.cm_tab_my_color_n));
                }});
        bottomNavigationView
                .setDefaultBackgroundColor(
                        ViewUtils.getThemeColor(context, R.attr.themeItemBgColorNor));
        if (bottomNavigationView != null) {
            // Posting moves permission checks, service setup and fragment wiring into a later
            // main-thread message, 20 ms after the views are bound.
            bottomNavigationView.postDelayed(MainTabActivity.this::initFragment, 20);
        }
        initAds();
    }

    private void initAds() {
        // Ad setup runs on the main looper half a second after the views are bound, which is after
        // the 20 ms fragment task posted just before.
        new Handler(Looper.getMainLooper()).postDelayed(this::initAdSdk, 500);
    }

    private void initAdSdk() {
        // The activity is handed to the ad controller before the named ad group is preloaded; the
        // same factory is used again by updateAdsTip and by destroyAll in onDestroy.
        AdManagerFactory factory = AdController.factory;
        ((AdController) factory.getInstance(this)).setActivity(this);
        ((AdController) factory.getInstance(this)).preloadAds("adtming_tradplus");
        // Reports consent as granted. Both result callbacks are empty, so success and failure are
        // treated alike.
        ZcoupSDK.uploadConsent(this, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] bytes) {

            }

            @Override
            public void onGetDataFailed(String s) {

            }
        });
        ZcoupSDK.setSchema(true);
    }

    private void initFragment() {
        // From API 23, runtime permissions apply, so the instruction helper runs only once all
        // permissions are granted, either here or in onRequestPermissionsResult. Older devices run
        // it straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions();
        } else {
            InstructionHelper.run(this);
        }
        // App-wide services are started before the fragments are built; this also starts the
        // config sync whose result may show a blocking dialog.
        initAppConfig();
        // Registered here and unregistered in onDestroy. The receiver calls methods on all four
        // fragment fields, which are assigned just below.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(nightReceiver, new IntentFilter(
                        getString(R.string.AppCompatTheme_Day_Light_Theme_Broadcast_Name)));
        homeFragment = HomeFragment.getInstance();
        rankingFragment = RankingFragment.getInstance();
        communityFragment = CommunityFragment.getInstance();
        myFragment = MyFragment.getInstance();
        // The array index is the tab position, so this order must match the bottom navigation
        // items added in initViews.
        Fragment[] fragments =
                new Fragment[]{homeFragment, rankingFragment, communityFragment, myFragment};
        currentFragment = fragments[0];
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
                fragments);
        customViewPager.setAdapter(adapter);
        // A limit equal to the page count (four) keeps every page alive while tabs switch, so each
        // fragment's state and views persist.
        customViewPager.setOffscreenPageLimit(adapter.getCount());
        bottomNavigationView.setOnTabSelectedListener(
                (position, wasSelected) -> selectTab(fragments, position,
                        wasSelected));
        communityFab.setOnClickListener(this::showHomeEntryPopup);

        // Only when the app bar uses FixBounceV26Behavior does its scroll-bottom callback
        // re-expand the bar without animation; other behaviors are left unchanged.
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                        .getBehavior();
        if (behavior instanceof FixBounceV26Behavior) {
            ((FixBounceV26Behavior) behavior).setOnScrollBottomOffsetCallBack(appBarLayout -> appBarLayout
                    .setExpanded(true, false));
        }
        searchRll.setOnClickListener(this::onSearchClick);
        mainTabActPresenter.init(context);
    }

    private void requestPermissions() {
        // All three permissions must already be granted for the instruction helper to run at once.
        // Otherwise all three are requested together with request code 0, and the result arrives
        // in onRequestPermissionsResult.
        int checkWritePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkReadPhonePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int checkReadExternalPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkWritePermission == PackageManager.PERMISSION_GRANTED
                && checkReadPhonePermission == PackageManager.PERMISSION_GRANTED
                && checkReadExternalPermission == PackageManager.PERMISSION_GRANTED) {
            InstructionHelper.run(this);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    0);
        }
    }

    /**
     * Example: tapping community (2) while home is shown makes the floating button visible, moves
     * the pager to page 2, swaps the menu, expands the app bar because wasSelected is false,
     * notifies listeners and logs the screen. Tapping community again calls its refresh and leaves
     * the app bar as it is.
     */
    private boolean selectTab(Fragment[] fragments, int position, boolean wasSelected) {
        communityFab.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        currentFragment = fragments[position];
        customViewPager.setCurrentItem(position);
        updateToolBarMenu();
        if (position == 3) {
            // Opening the My tab clears its badge by setting empty text at index 3.
            bottomNavigationView.setNotification("", 3);
        }
        // Re-tapping the tab already selected refreshes home, ranking or community; re-tapping My
        // does nothing extra.
        if (wasSelected && position == 0) {
            homeFragment.onClickBottomTabRefresh();
        } else if (wasSelected && position == 1) {
            rankingFragment.onClickBottomTabRefresh();
        } else if (wasSelected && position == 2) {
            communityFragment.onClickBottomTabRefresh();
        }
        if (!wasSelected) {
            appBarLayout.setExpanded(true, false);
        }
        // Listeners are told only after the pager and menu reflect the new tab.
        setTabsListener(position, wasSelected);
        setScreenLog();
        return true;
    }

    /**
     * Logs the shown tab with the argument true; onResume calls the same fragment method with
     * false. For My, getEventClass is called instead.
     */
    private void setScreenLog() {
        if (currentFragment instanceof HomeFragment) {
            homeFragment.setEventLog(true);
        } else if (currentFragment instanceof RankingFragment) {
            rankingFragment.setEventLog(true);
        } else if (currentFragment instanceof CommunityFragment) {
            communityFragment.setEventLog(true);
        } else if (currentFragment instanceof MyFragment) {
            myFragment.getEventClass();
        }
    }

    /**
     * Calls each registered listener in order with the tab index and whether it was already
     * selected; with no listeners nothing happens.
     */
    private void setTabsListener(int index, boolean wasSelected) {
        if (listenerCms != null && !listenerCms.isEmpty()) {
            for (TabSelectedListener listener : listenerCms) {
                listener.onTabSelected(index, wasSelected);
            }
        }
    }

    /**
     * Listeners build up for the life of the activity; adding the same listener twice makes it run
     * twice on each selection.
     */
    public void setOnTabSelectedCMSListener(final TabSelectedListener listener) {
        this.listenerCms.add(listener);
    }

    public interface TabSelectedListener {
        void onTabSelected(int index, boolean wasSelected);
    }

    /**
     * Handles the theme broadcast: the activity's own chrome is recolored first, then each
     * fragment, then the popup if it has ever been created.
     */
    private BroadcastReceiver nightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateViewThem();
            homeFragment.updateThemeViewColor();
            communityFragment.updateThemeViewColor();
            rankingFragment.updateThemeViewColor();
            myFragment.setViewColor();
            if (homeEntryPopupWindow != null) {
                homeEntryPopupWindow.refreshTheme();
            }
        }
    };

    /**
     * The badge change is deferred to a later message on the looper of the calling thread.
     */
    public void setBottomBarTip(final int index, final boolean isHide) {
        new Handler()
                .post(() -> showBottomBarTip(isHide, index));
    }

    /**
     * The badge text is "." when isHide is true and empty otherwise. Text and background use the
     * same color, so a non-empty badge shows as a plain dot.
     */
    private void showBottomBarTip(boolean isHide, int index) {
        bottomNavigationView
                .setNotification(
                        new AHNotification.Builder()
                                .setText(isHide ? "." : "")
                                .setTextColor(
                                        ContextCompat
                                                .getColor(context, R.color.cadetblue2))
                                .setBackgroundColor(
                                        ContextCompat
                                                .getColor(context, R.color.cadetblue2))
                                .build(),
                        index);
    }

    /**
     * The popup is created on the first tap of the floating button and reused after that; the
     * theme receiver and back handling check for null because it may never exist.
     */
    private void showHomeEntryPopup(View v) {
        if (homeEntryPopupWindow == null) {
            homeEntryPopupWindow = new HomeEntryPopupWindow(activity);
        }
        homeEntryPopupWindow.show(v);
    }

    private void onSearchClick(View v) {
        StatisticsLogger.setCurrentPage(context.getString(R.string.word_home));
        StatisticsLogger.setEventPosition(context.getString(R.string.word_search_icon));

        // Example: with keywords [a, b, c] and the marquee on child 1, the search opens with b. If
        // the displayed index is past the end of the list, the plain search page opens.
        if (isPassParamsSearch && searchMarqueeFactory != null) {
            List<SearchKeyword> searchKeywordList = searchMarqueeFactory.getData();
            int selectIndex = searchMarqueeView.getDisplayedChild();
            if (selectIndex < searchKeywordList.size()) {
                AppNavigator.openSearchWithKeyword(context, searchKeywordList.get(selectIndex).getKeyword());
            } else {
                AppNavigator.openSearchPage(context);
            }
        } else {
            AppNavigator.openSearchPage(context);
        }
    }

    /**
     * A tap on a marquee item is routed through the search box's click, so both follow
     * onSearchClick.
     */
    private void onSearchItemClick(View view, SearchKeyword data, int i) {
        searchRll.performClick();
    }

    @Nullable
    public TabLayout getHomeFragmentTableyout() {
        if (currentFragment instanceof HomeFragment) {
            return homeFragment.getTabLayout();
        } else if (currentFragment instanceof CommunityFragment) {
            return communityFragment.getTabLayout();
        } else if (currentFragment instanceof RankingFragment) {
            return rankingFragment.getTabLayout();
        }
        return null;
    }

    /**
     * Returns the inner pager of the shown home, community or ranking fragment. It returns null
     * for My and before initFragment has run.
     */
    public CustomViewPager getViewPager() {
        if (currentFragment instanceof HomeFragment) {
            return homeFragment.getViewPager();
        } else if (currentFragment instanceof CommunityFragment) {
            return communityFragment.getViewPager();
        } else if (currentFragment instanceof RankingFragment) {
            return rankingFragment.getViewPager();
        }
        return null;
    }

    private void onAppUpdateEvent(Context context, int event) {
        updateManagementMenuItem();
    }

    @Override
    public void overridePendingTransition() {
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // An open popup only closes and leaves the timer unchanged. Example: a press at 10000 ms
        // with lastBackTime 0 shows the toast and stores 10000. A press at 11500 gives a
        // difference of 1500, so the activity finishes. A press at 12500 gives 2500, so the toast
        // shows again and 12500 is stored.
        long currentTime = System.currentTimeMillis();
        if (homeEntryPopupWindow != null && homeEntryPopupWindow.isShowing()) {
            homeEntryPopupWindow.closePopup();
        } else {
            // a second press within two seconds exits
            if (currentTime - lastBackTime > 2000) {
                lastBackTime = currentTime;
                Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
            } else {
                // The shared config manager is released before the activity finishes.
                ConfigManager.getInstance(context).release();
                finish();
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.main_tab_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the base class builds its views with
        // it.
        ViewUtils.applyTheme(this);
        FrameConfig frameConfig = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle mainBundle = intent.getExtras();
            if (mainBundle != null) {
                frameConfig = mainBundle.getParcelable("frameConfig");
                // Runs only when the launch intent carries extras.
                ActivityLaunchHelper.onLaunch(this);
            }
        }
        // The launch intent is replaced by one built from frameConfig, which is null when there
        // were no extras; getIntent returns this rebuilt intent from now on.
        setIntent(AppNavigator.buildLaunchIntent(this, frameConfig));
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On the My tab, the fragment builds the menu and the activity's items are skipped;
        // managementMenuItem and appWallMenuItem keep whatever they held before.
        if (currentFragment != null && currentFragment instanceof MyFragment) {
            currentFragment.onCreateOptionsMenu(menu, getMenuInflater());
            return true;
        }
        getMenuInflater().inflate(R.menu.activity_topic, menu);
        managementMenuItem = menu.findItem(R.id.menu_app_management);
        appWallMenuItem = menu.findItem(R.id.app_wall);
        // The download icon can be set now; until this point, updateManagementMenuItem returns
        // early because the item is null.
        updateManagementMenuItem();
        if (appWallMenuItem != null) {
            // The app wall starts hidden. updateAdsTip shows it later, and only when config
            // enables it, the named package is installed and the icon loads.
            appWallMenuItem.setVisible(false);
            isEnabled = ConfigManager.getInstance(context).getConfig().appWallEnabled;
            if (isEnabled) {
                if (!AdWallHelper.isAppInstalled("com.android.vending", this)) {
                    appWallMenuItem.setVisible(false);
                } else {
                    updateAdsTip(false);
                }
            }
        }
        return true;
    }

    /**
     * Opens the wall and marks the tip as seen, which hides the dot; taps do nothing while the
     * wall is disabled.
     */
    private void onAdsTipClick(View view) {
        if (isEnabled) {
            AdWallHelper.openAdWall(this);
            updateAdsTip(true);
            AdWallHelper.syncTipState(this, true);
        }
    }

    /**
     * Fills the app-wall menu item with a new action view holding the wall icon and a tip dot.
     * isClick is true after the user has opened the wall, and it decides whether the dot is hidden
     * for good or follows the stored tip state.
     */
    private void updateAdsTip(boolean isClick) {
        if (appWallMenuItem == null) {
            return;
        }
        // Ads are loaded when the wall type is unset or is one of the two named types; the load
        // callback returns null and does nothing with the list.
        if (TextUtils.isEmpty(AdWallHelper.wallAdType)) {
            ((AdController) AdController.factory.getInstance(this)).loadAds(adInfoList -> null);
        }

        if ("ADTIMING_WALL_INTERSTITIAL".equals(AdWallHelper.wallAdType)) {
            ((AdController) AdController.factory.getInstance(this)).loadAds(adInfoList -> null);
        }

        if ("ADTIMING_WALL_INTERACTIVE".equals(AdWallHelper.wallAdType)) {
            ((AdController) AdController.factory.getInstance(this)).loadAds(adInfoList -> null);
        }

        // A new action view is inflated on each call, with no parent.
        View adView = getLayoutInflater().inflate(R.layout.sidebar_ads_layout, null);
        AppCompatImageView applyIconIv = adView.findViewById(R.id.sidemenu_ads_iv);
        ImageView iconIv = adView.findViewById(R.id.ads_click_iv);
        String iconUrl = ApiClient.buildWebUrl("static/vendor/app_wall_icon.gif");
        // On the first pass the item waits for the icon: a load failure hides it, and success
        // shows it. If the result is a GIF, playback is limited to two loops and the flag is set,
        // so later calls skip the listener. A non-GIF result leaves the flag false.
        if (isGifEndLoop) {
            appWallMenuItem.setVisible(true);
            appWallMenuItem.setActionView(adView);
            ImageLoader.loadImage(context, iconUrl, applyIconIv,
                    new DisplayOptionsBuilder()
                            .overrideSize((int) getResources().getDimension(R.dimen.dimen_24)));
        } else {
            ImageLoader.loadWithListener(context, iconUrl, applyIconIv,
                    new DisplayOptionsBuilder()
                            .overrideSize((int) getResources().getDimension(R.dimen.dimen_24)),
                    new ImageLoader.LoadCallback() {
                        @Override
                        public void onLoadFailed2(@Nullable GlideException e) {
                            appWallMenuItem.setVisible(false);
                        }

                        @Override
                        public void onResourceReady2(Drawable resource) {
                            appWallMenuItem.setVisible(true);
                            appWallMenuItem.setActionView(adView);
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).setLoopCount(2);
                                isGifEndLoop = true;
                            }
                        }
                    });
        }
        adView.setOnClickListener(this::onAdsTipClick);
        // After a tap, the dot is hidden and the tip state and flag are stored. Otherwise, a
        // stored flag of "true" lets the boolean from syncTipState decide the dot, and any other
        // flag value, including none, shows it.
        if (isClick) {
            iconIv.setVisibility(View.GONE);
            AdWallHelper.syncTipState(this, true);
            AdWallHelper.setTipFlag(this, "true");
        } else {
            if ("true".equals(AdWallHelper.getTipFlag())) {
                if (AdWallHelper.syncTipState(this, false)) {
                    iconIv.setVisibility(View.VISIBLE);
                } else {
                    iconIv.setVisibility(View.GONE);
                }
            } else {
                iconIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Only download management returns true directly; the other items fall through to the
        // superclass result. The item with id menu_search opens the settings screen.
        if (menuId == R.id.menu_app_management) {
            StatisticsLogger.setEventPosition(context.getString(R.string.word_download_icon));
            StatisticsLogger.setCurrentPage(context.getString(R.string.word_home));

            AppNavigator.openDownloadManagement(this, getString(R.string.key_download_management));
            return true;
        } else if (menuId == R.id.app_wall) {
            // the app wall item is handled by its action view
        } else if (menuId == R.id.menu_tag) {
            EventLogger.setAnalyticsParams("", activity.getString(R.string.event_label_tag_manage),
                    "0", activity.getString(R.string.word_home));
            AppTagManager.open(context);
        } else if (menuId == R.id.menu_search) {
            EventLogger.setAnalyticsParams("", activity.getString(R.string.event_label_search_manage),
                    "0", context.getString(R.string.word_home));
            AppNavigator.openSettings(context);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The icon turns red when an update is available or a cleanup is pending, and is normal
     * otherwise. For example, no updates but a pending cleanup gives the red icon.
     */
    private void updateManagementMenuItem() {
        if (managementMenuItem == null) {
            return;
        }
        boolean shouldDisplayUpdate = AppUpdateManager.getInstance(this).hasUpdate();
        boolean shouldCleanup = SettingsManager.getInstance(this).hasPendingCleanup();
        if (!shouldDisplayUpdate && !shouldCleanup) {
            managementMenuItem.setIcon(R.drawable.ic_topmenu_download_nor);
        } else {
            managementMenuItem.setIcon(R.drawable.ic_topmenu_download_red);
        }
    }

    /**
     * On the My tab the tag and settings items show, while the download item and search box hide;
     * every other tab reverses this. Nothing changes before initFragment has chosen a fragment.
     */
    private void updateToolBarMenu() {
        Menu menu = toolbar.getMenu();
        if (menu != null && currentFragment != null) {
            if (currentFragment instanceof MyFragment) {
                MenuItem menuManagement = menu.findItem(R.id.menu_app_management);
                if (menuManagement != null) {
                    menuManagement.setVisible(false);
                }
                MenuItem menuTag = menu.findItem(R.id.menu_tag);
                if (menuTag != null) {
                    menuTag.setVisible(true);
                }
                MenuItem menuSett = menu.findItem(R.id.menu_search);
                if (menuSett != null) {
                    menuSett.setVisible(true);
                }
            } else {
                MenuItem menuTag = menu.findItem(R.id.menu_tag);
                if (menuTag != null) {
                    menuTag.setVisible(false);
                }
                MenuItem menuSett = menu.findItem(R.id.menu_search);
                if (menuSett != null) {
                    menuSett.setVisible(false);
                }
                MenuItem menuManagement = menu.findItem(R.id.menu_app_management);
                if (menuManagement != null) {
                    menuManagement.setVisible(true);
                }
            }
            if (currentFragment instanceof MyFragment) {
                searchRll.setVisibility(View.GONE);
            } else {
                searchRll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the My header on request; does nothing before the fragments exist.
     */
    public void updateMyView() {
        if (myFragment != null) {
            myFragment.updateHeadView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nightReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(nightReceiver);
        }
        if (appUpdateEventReceiver != null) {
            appUpdateEventReceiver.unregister();
        }
        mainTabActPresenter.detachView();
        AdController.factory.getInstance(this).destroyAll();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return this new intent; nothing else reacts to it here.
        setIntent(intent);
    }

    /**
     * Views keep the colors they were given, so after the theme is reapplied each color attribute
     * is read again and pushed to the toolbar, the bottom bar, the divider, the floating button
     * (the same color when normal and pressed) and the search icon tint.
     */
    private void updateViewThem() {
        ViewUtils.applyTheme(this);
        ThemeUtils.refresh(this);
        toolbar.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.colorPrimary));
        bottomNavigationView.setAccentColor(ViewUtils.getThemeColor(context, R.attr.colorAccent));
        bottomNavigationView.setInactiveColor(
                ViewUtils.getThemeColor(context, R.attr.themeTextColorHighlight));
        bottomNavigationView
                .setDefaultBackgroundColor(
                        ViewUtils.getThemeColor(context, R.attr.themeItemBgColorNor));
        bottomLineView.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.themeBottomLineColor));
        int accountColor = ViewUtils.getThemeColor(context, R.attr.accentColor);
        communityFab.setColorNormal(accountColor);
        communityFab.setColorPressed(accountColor);
        VectorDrawableCompat searchDrawable =
                ViewUtils.getVectorDrawable(context, R.drawable.ic_action_search_00);
        if (searchDrawable != null) {
            ViewUtils.setTintedDrawable(searchDrawable, searchIv,
                    ViewUtils.getThemeColor(context, R.attr.colorAccent));
        }
    }

    @Override
    public void onStop() {
        // Flipping stops while the screen is hidden; onStart resumes it only when rotation is
        // enabled.
        super.onStop();
        if (searchMarqueeView != null) {
            searchMarqueeView.stopFlipping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (searchMarqueeView != null && isRotateSearch) {
            searchMarqueeView.startFlipping();
        }
    }

    @Override
    public void onResume() {
        // Home, community and ranking log through the fragment with false and return before the
        // activity-level log. Only My, or no fragment yet, reaches logScreen.
        super.onResume();
        AppsFlyerHelper.onResume(this);
        updateManagementMenuItem();
        if (currentFragment instanceof HomeFragment) {
            homeFragment.setEventLog(false);
            return;
        } else if (currentFragment instanceof CommunityFragment) {
            communityFragment.setEventLog(false);
            return;
        } else if (currentFragment instanceof RankingFragment) {
            rankingFragment.setEventLog(false);
        }
        AnalyticsTracker.logScreen(this, "main_tab", "MainTabActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppsFlyerHelper.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is not checked, since this activity only uses 0. An empty result array
        // also passes the check, so the instruction helper runs in that case as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasAllPermissionsGranted(grantResults)) {
            doInstruction();
        }
    }

    private void doInstruction() {
        InstructionHelper.run(this);
    }

    /**
     * Only an explicit PERMISSION_DENIED fails the check; the loop stops at the first one.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts app-wide services one after another, then syncs remote config last. A pending
     * personal-data upload is sent once, and its flag is cleared right away so it does not repeat
     * on the next launch.
     */
    private void initAppConfig() {
        PushInitHelper.init(this, null);
        AppStartupHelper.init(this);
        AppUpdateManager.init(this);
        AppInfo2.init(this);
        AppInfo2.refresh(this);
        AppSetupHelper.Companion.setup(this);
        DeviceInfoHelper.init(this);
        DataRepairHelper.checkAndFixData(this);
        AnalyticsTracker.init(this);
        FirebaseMessaging.getInstance().subscribeToTopic("aegon");
        ConfigLoader.load(this);
        AppNavigator.startUploadService(context);
        ThemeConfig theme = new ThemeConfig(this);
        if (theme.isUploadPending()) {
            new PersonalDataUploader(this).uploadPersonalInfo();
            theme.setUploadPending(false);
        }
        NetworkUtils.init(this);
        getASync();
    }

    /**
     * The sync result is always posted to the main looper, so handleConfigResult can show a dialog
     * whatever thread the callback runs on.
     */
    private void getASync() {
        ConfigManager.getInstance(this)
                .syncConfig((success, errorContent) -> postConfigResult(success, errorContent));
    }

    private void postConfigResult(final boolean success, final String errorContent) {
        new Handler(Looper.getMainLooper())
                .post(() -> handleConfigResult(success, errorContent));
    }

    /**
     * On failure a blocking dialog is shown and the cache step is skipped. On success the session
     * cache is cleared only when it is flagged and its token is non-empty.
     */
    private void handleConfigResult(boolean success, String errorContent) {
        if (!success) {
            showDialog(errorContent);
            return;
        }
        SessionCache sessionCache = new SessionCache(AegonApplication.getContext());
        String clearCacheTon = sessionCache.getClearToken();
        if (sessionCache.shouldClear() && !TextUtils.isEmpty(clearCacheTon)) {
            sessionCache.clear(clearCacheTon);
        }
    }

    private void showDialog(String message) {
        // Appending an empty string turns a null message into the text "null". The dialog cannot
        // be cancelled, so its only button, which closes the activity, is the one way out.
        new AlertDialogBuilder(this)
                .setTitle(getString(R.string.dialog_tips_title))
                .setMessage(StringUtils.formatMessage(message + ""))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> onExitConfirmed(dialogInterface, i))
                .show();
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        dialogInterface.cancel();
        finish();
    }

    @Override
    public void loadRotateSearchDataSubscribe() {
        isRotateSearch = false;
        isPassParamsSearch = false;
        String searchText = String.format("%s %s", context.getString(R.string.default_search),
                context.getString(R.string.word_es));
        if (searchMarqueeView.getTag() instanceof MarqueeItemFactory) {
            searchMarqueeFactory = (MarqueeItemFactory) searchMarqueeView.getTag();
        } else {
            searchMarqueeFactory = new MarqueeItemFactory<View, SearchKeyword>(context) {
                @Override
                public View createItemView(SearchKeyword data) {
                    TextView textView = new TextView(mContext);
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setLayoutParams(layoutParams);
                    textView.setText(data.getKeyword());
                    textView.setTextColor(ViewUtils.getThemeColor(MainTabActivity.this.context, R.attr.themeTextColorHighlight));
                    textView.setTextSize(14);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                    return textView;
                }
            };
            searchMarqueeView.setMarqueeFactory(searchMarqueeFactory);
        }
        searchMarqueeView.setTag(searchMarqueeFactory);
        searchMarqueeFactory.setData(Collections.singletonList(new SearchKeyword(searchText)));
        searchMarqueeView.setOnItemClickListener(this::onSearchItemClick);
    }

    @Override
    public void loadRotateSearchDataOnSuccess(@NonNull List<SearchKeyword> searchKeywords) {
        // Example: three keywords with rotation enabled in config start flipping, while one
        // keyword stops it even when enabled. An empty list puts the placeholder back and leaves
        // isPassParamsSearch false. Nothing happens if the subscribe callback never created the
        // factory.
        boolean isRotate = searchKeywords.size() > 1 && ConfigManager.getInstance(context).isRotateSearchEnabled();
        if (searchMarqueeFactory != null) {
            if (!searchKeywords.isEmpty()) {
                isPassParamsSearch = true;
                searchMarqueeFactory.setData(searchKeywords);
            } else {
                searchMarqueeFactory
                        .setData(
                                Collections.singletonList(
                                        new SearchKeyword(String.format("%s %s",
                                                context.getString(R.string.default_search),
                                                context.getString(R.string.word_es)))));
            }
            if (isRotate) {
                isRotateSearch = true;
                searchMarqueeView.startFlipping();
            } else {
                searchMarqueeView.stopFlipping();
            }
        }
    }

}
