/*
 * Shows the detail page for one app. It reads a display-info JSON extra and optional OpenConfig
 * bytes from the launching intent, requests the app record, and posts the result to the main
 * looper as a PostUpdateTask, which fills the header, tabs and pager. The loaded record sits in
 * appDetailInfo, which PostUpdateTask, the options menu, the floating buttons and the follow, keep
 * and pre-register requests all read. Those requests wrap callback APIs in Observables that
 * subscribe on io, deliver on the main thread, then change flags on the record and refresh the
 * menu or install buttons. Package, download, update and recommend receivers are registered from
 * initDate and unregistered in onDestroy.
 */
package com.brilatia.aegoo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.cms.activity.DurationActivity;
import com.brilatia.aegoo.db.table.CommonDownloadTaskInternal;
import com.brilatia.aegoo.db.table.UltraDownloadTaskInternal;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.pages.AppDetailCommentFragment;
import com.brilatia.aegoo.pages.AppDetailFFragment;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;
import com.brilatia.aegoo.widgets.ImgTextView;
import com.brilatia.aegoo.widgets.button.CustomCheckbox;
import com.brilatia.aegoo.widgets.floating.FloatingActionsMenu;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.brilatia.aegoo.R;

import app.core.receiver.AppUpdateEvents;
import app.core.receiver.DownloadEventNotifier;
import app.core.receiver.PackageEvents;
import app.model.image.ImageModel;
import core.shared.client.data.config.ConfigManager;
import app.store.core.settings.SettingsManager;
import app.comment.model.CommentIntentFactory;
import core.store.client.feature.recommend.RecommendEvents;
import app.glide.BlurTransformation;
import app.glide.ImageLoader;
import app.settings.theme.ThemeConfig;
import app.config.account.UserSession;
import lib.core.app.person.receiver.MessageNotifier;
import app.share.ShareUtils;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.api.FocusApi;
import core.store.client.tab.TabLayoutAssist;
import app.headline.cache.HeadlineClickListener;
import app.headline.cache.HeadlineEventTracker;
import app.eventlog.stats.StatisticsLogger;
import core.store.client.ui.UiHelper;
import app.devicestats.AppNavigator;
import app.devicestats.ClipboardUtils;
import app.devicestats.LanguageUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.main.client.ui.appbar.AppBarOffsetListener;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import lib.common.app.base.page.ToolbarBuilder;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;

import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDetailActivity extends DurationActivity {
    /**
     * Key of the intent extra whose bytes initDate parses into openConfig. A usable url in that
     * config overrides the default detail URL in getUrl.
     */
    public static final String OPEN_CONFIG_INFO = "open_config_info";
    private static final String APP_NOT_FOUND = "NOT_FOUND";
    /**
     * Type tags handed to setFloatingActionsMenuListener. startSubmitCommentActivity compares them
     * with TextUtils.equals to pick which comment parameters to build and which screen to open.
     */
    private static final String REVIEWS = "reviews";
    private static final String REVIEW = "review";
    private static final String STORY = "story";
    private static final String POST = "post";
    /**
     * Fields without a private modifier are package-visible because PostUpdateTask, in the same
     * package, reads and writes them directly while applying a load result.
     */
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout tabLayoutLl;
    AppCompatImageView appGoogleBuyIv;
    AppCompatTextView appGoogleBuyTv;
    View loadFailedView;
    TextView loadFailedTextView;
    Button loadFailedRefreshButton;
    LinearLayout installLayout;
    TextView developerNameTextView;
    LinearLayout ratingViewLl;
    TextView ratingCountTextView;
    private TagFlowLayout appFlagFl;
    TextView preRegisterMun;
    CustomCheckbox keepCheckBox;
    ContentLoadingProgressBar loadingProgressBar;
    ImageView iconImageView;
    private FloatingActionsMenu floatingActionsMenu;
    private TabLayoutAssist tabLayoutAssist;
    private FloatingActionButton floatingActionButtonEvaluation;
    /**
     * Both the reset before a request and the result after it are posted here. UI work therefore
     * runs on the main thread whatever thread ApiClient calls back on, and the two run in the
     * order they were posted.
     */
    private final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    private PackageEvents.PackageEventReceiver packageEventReceiver;
    private DownloadEventNotifier.DownloadEventReceiver downloadEventReceiver;
    private AppUpdateEvents.AppUpdateReceiver appUpdateEventReceiver;
    private RecommendEvents.RecommendReceiver recommendReceiver;

    private Toolbar toolbar;
    private TextView toolbarTitleTv;
    private ImageView summaryBgIv;
    private View summaryViewLl;
    private OpenConfig openConfig;
    private AppBarLayout appBarLayout1;
    private Button installButton;
    private ImgTextView tabInstallButton;
    /**
     * Null until a load succeeds and set back to null by resetLoadingState before each request.
     * Most handlers check it first and do nothing while it is null.
     */
    ContentRecord appDetailInfo;
    /**
     * Written only by initTabLayout, and only on its first call. It decides between two and three
     * tabs and which badge rules setTabLayoutNum applies.
     */
    boolean isRegisterApp;
    SimpleDisplayInfo simpleDisplayInfo;
    /**
     * Built by PostUpdateTask. Index i is the fragment shown at pager position i, so index 0 is
     * the detail fragment and the others are comment fragments.
     */
    Fragment[] fragments;
    /**
     * Set to true after a pre-register request succeeds. From then on reqKeepApp shows no toasts,
     * so the keep request that pre-registering triggers stays silent.
     */
    private boolean isRegister = false;
    /**
     * Header items from the last successful response, or null when the response had no data or no
     * header. getCommentAppDetailFeaturedInfo hands them out.
     */
    private BannerItem[] cmsLists;
    private List<String> prvInfo;

    public SimpleDisplayInfo getSimpleDisplayInfo() {
        return simpleDisplayInfo;
    }

    /**
     * Parses the intent before anything else because updateView, getUrl and update read
     * simpleDisplayInfo and openConfig. The steps then run in order: set up the views, show the
     * empty install state, start the first request, register receivers, and fill prvInfo.
     */
    @Override
    public void initDate() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                simpleDisplayInfo = SimpleDisplayInfo.fromJson(extras.getString("simple_display_info"));
                byte[] bytesExtra = extras.getByteArray(OPEN_CONFIG_INFO);
                if (bytesExtra != null) {
                    try {
                        // If the bytes fail to parse, the trace is printed and openConfig stays
                        // null, so getUrl falls back to the package-name URL.
                        openConfig = OpenConfig.parseFrom(bytesExtra);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        updateView();
        updateInstallButton(context);
        update();
        setDownloadEventReceiver();
        setPrvInfo();
    }

    /**
     * Binds the view fields from activity_app_detail. findViewById returns null for an id the
     * layout does not contain, and most later code dereferences these fields without a check.
     */
    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        summaryBgIv = findViewById(R.id.summary_bg_iv);
        summaryViewLl = findViewById(R.id.summary_view_ll);
        loadingProgressBar = findViewById(R.id.loading_progressBar);
        loadFailedView = findViewById(R.id.load_failed_view);
        loadFailedTextView = findViewById(R.id.load_failed_tv);
        loadFailedRefreshButton = findViewById(R.id.load_failed_refresh_btn);
        installLayout = findViewById(R.id.install_layout);
        tabLayoutLl = findViewById(R.id.tab_layout_ll);
        appBarLayout1 = findViewById(R.id.my_tab);
        iconImageView = findViewById(R.id.icon_iv);
        developerNameTextView = findViewById(R.id.developer_name_tv);
        ratingViewLl = findViewById(R.id.rating_view_ll);
        ratingCountTextView = findViewById(R.id.rating_count_tv);
        installButton = findViewById(R.id.install_btn);
        appGoogleBuyTv = findViewById(R.id.app_google_buy_tv);
        preRegisterMun = findViewById(R.id.pre_register_mun);
        tabInstallButton = findViewById(R.id.tab_install_btn);
        tabLayout = findViewById(R.id.tab_layout);
        keepCheckBox = findViewById(R.id.keep_checkbox);
        floatingActionsMenu = findViewById(R.id.action_menu_fam);
        floatingActionButtonEvaluation = findViewById(R.id.action_evaluation_btn);
        appGoogleBuyIv = findViewById(R.id.app_google_buy_iv);
        viewPager = findViewById(R.id.viewpager);
        appFlagFl = findViewById(R.id.app_flag_tfl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_detail, menu);
        return true;
    }

    /**
     * Returns false, which suppresses the menu, when any of the three items is missing. Without a
     * record, both favorite items are disabled, remove and copy are hidden, and add keeps its
     * current visibility. With a record, the deleted flag acts as the followed state, but only for
     * a logged-in user. Logged out, the add item is the one shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.app_detail_add_favorite) == null || menu.findItem(R.id.app_detail_remote_favorite) == null || menu.findItem(R.id.app_detail_copy) == null) {
            return false;
        }
        if (appDetailInfo == null) {
            menu.findItem(R.id.app_detail_add_favorite).setEnabled(false);
            menu.findItem(R.id.app_detail_remote_favorite).setEnabled(false);
            menu.findItem(R.id.app_detail_remote_favorite).setVisible(false);
            menu.findItem(R.id.app_detail_copy).setVisible(false);
        } else {
            menu.findItem(R.id.app_detail_add_favorite).setEnabled(true);
            menu.findItem(R.id.app_detail_remote_favorite).setEnabled(true);
            menu.findItem(R.id.app_detail_copy).setEnabled(true);
            if (UserSession.isLoggedIn(context)) {
                // forumAttention stores isFollow into deleted, and reqKeepApp stores isKeep there
                // too. Either a follow or a keep therefore switches these two items.
                if (appDetailInfo.deleted) {
                    menu.findItem(R.id.app_detail_add_favorite).setVisible(false);
                    menu.findItem(R.id.app_detail_remote_favorite).setVisible(true);
                } else {
                    menu.findItem(R.id.app_detail_add_favorite).setVisible(true);
                    menu.findItem(R.id.app_detail_remote_favorite).setVisible(false);
                }
            } else {
                menu.findItem(R.id.app_detail_add_favorite).setVisible(true);
                menu.findItem(R.id.app_detail_remote_favorite).setVisible(false);
            }
        }
        return true;
    }

    /**
     * While no record is loaded, every item is consumed and nothing happens. Copy puts the share
     * link on the clipboard and shows a toast. Share opens the text dialog. The two favorite items
     * start a follow or unfollow request only after ensureLogin succeeds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (appDetailInfo == null) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.app_detail_copy) {
            ClipboardUtils.getInstance(context).copyText(ConfigManager.getShareLink(appDetailInfo));
            ToastUtils.showToast(context, R.string.share_link_copied);
            return true;
        } else {
            // A tracker is built for every item except copy, but reportAction runs only after a
            // share or after a follow request has been started.
            HeadlineEventTracker headlineEventTracker = new HeadlineEventTracker(itemId, appDetailInfo.meta);
            if (itemId == R.id.action_share) {
                ShareUtils.showTextDialogFromActivity(this, ShareUtils.getTypeLabel(context, appDetailInfo));
                headlineEventTracker.reportAction();
                return true;
            } else if (itemId == R.id.app_detail_add_favorite) {
                if (doLoginAction()) {
                    forumAttention(true);
                    headlineEventTracker.reportAction();
                }
            } else if (itemId == R.id.app_detail_remote_favorite) {
                if (doLoginAction()) {
                    forumAttention(false);
                    headlineEventTracker.reportAction();
                }
            }
            // Invalidates the options panel so onPrepareOptionsMenu runs again. The visible state
            // changes only once the request completes, and forumAttention then invalidates the
            // menu a second time.
            updateMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean doLoginAction() {
        return UserSession.ensureLogin(this);
    }

    /**
     * On success it shows a followed or unfollowed toast, sets deleted to isFollow and rebuilds
     * the menu. When the server also returns shouldNotify as true, it broadcasts an empty Intent
     * through MessageNotifier. On failure it shows a toast and rebuilds the menu, leaving deleted
     * unchanged. The subscription is passed to addDisposable when it starts.
     */
    private void forumAttention(final boolean isFollow) {
        if (appDetailInfo == null) return;
        // Wraps the callback API in an emitter. Each callback first checks whether the subscriber
        // has gone (e.isDisposed()), so nothing is emitted after the subscription is disposed.
        Observable.<Boolean>create(e -> {
            FocusApi.changeFocus(isFollow, context, appDetailInfo.hint, new ApiClient.ApiCallback2() {
                @Override
                public void onSuccess(@NonNull ApiResponse response) {
                    if (e.isDisposed()) {
                        return;
                    }
                    // The flag carried by the response becomes the single emitted value, which
                    // onSuccess below receives as aBoolean.
                    e.onNext(response.data.shouldNotify);
                    e.onComplete();
                }

                @Override
                public void onFailure(String code, String msg) {
                    if (e.isDisposed()) {
                        return;
                    }
                    Throwable throwable = new Throwable(msg);
                    e.onError(throwable);
                }
            });
        }).doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        ToastUtils.showToast(AppDetailActivity.this.context, isFollow ? R.string.app_followed : R.string.app_unfollowed);
                        appDetailInfo.deleted = isFollow;
                        ActivityCompat.invalidateOptionsMenu(AppDetailActivity.this);
                        if (aBoolean) {
                            Intent intent = new Intent();
                            MessageNotifier.broadcast(AegonApplication.getInstance(), intent);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError error) {
                        ToastUtils.showToast(AppDetailActivity.this.context, R.string.submit_failed);
                        ActivityCompat.invalidateOptionsMenu(AppDetailActivity.this);
                    }
                });
    }

    /**
     * Collapses an expanded floating menu so it is not left open when the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (floatingActionsMenu != null && floatingActionsMenu.isExpanded()) {
            floatingActionsMenu.collapse();
        }
    }

    public ContentRecord getAppDetail() {
        return appDetailInfo;
    }

    /**
     * May return null: before the first response, or when the last response had no data or no
     * header.
     */
    public BannerItem[] getCommentAppDetailFeaturedInfo() {
        return cmsLists;
    }

    /**
     * A non-empty url in openConfig takes priority. Otherwise it builds app/detail with a
     * package_name parameter, so package x gives buildUrl("app/detail", {package_name: x}).
     * simpleDisplayInfo must be non-null, and update checks this before calling.
     */
    private String getUrl() {
        if (openConfig != null && !TextUtils.isEmpty(openConfig.url)) {
            return openConfig.url;
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("package_name", simpleDisplayInfo.getPackageName());
            return ApiClient.buildUrl("app/detail", params);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_app_detail;
    }

    /**
     * Ignores the request when there is no pager or adapter, or when the index is at or past the
     * page count. With three pages, index 3 is dropped.
     */
    public void setCurrentItem(int currentItem) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getAdapter() == null) {
            return;
        }
        if (currentItem >= viewPager.getAdapter().getCount()) {
            return;
        }
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void initListener() {
    }

    /**
     * Clears the record before refreshing the install buttons, so they show the no-data state
     * while the request runs. It also shows the progress bar and hides the tab row and the failure
     * view.
     */
    private void resetLoadingState() {
        appDetailInfo = null;
        updateInstallButton(context);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.show();
        tabLayoutLl.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
    }

    /**
     * Called once from initDate, before any record has loaded. It sets up the toolbar and retry
     * button, sets the collapse behaviour of the app bar, wires the floating buttons, and loads
     * the icon and blurred header from launch data.
     */
    private void updateView() {
        toolbar.setPopupTheme(ThemeUtils.getPopupTheme(this));
        ThemeUtils.setStatusBarDark(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            // On KITKAT and later, a FrameLayout-parented toolbar gets a top margin equal to the
            // status bar height, placing it below the status bar.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
            }
        }
        new ToolbarBuilder(activity).setToolbar(toolbar).build();
        toolbar.setNavigationIcon(ViewUtils.getVectorDrawable(context, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        loadFailedRefreshButton.setOnClickListener(this::onRetryClicked);

        // The record is still null when this runs from initDate, so the button starts enabled. A
        // disabled button is left alone by the offset listener below, which changes visibility
        // only when the button is enabled.
        if (appDetailInfo != null && appDetailInfo.featured) {
            tabInstallButton.setEnabled(false);
        } else {
            tabInstallButton.setEnabled(true);
        }

        // Pins the summary height to the second value measureView returns, so the header keeps
        // that measured size when the app bar collapses.
        int contentHeight1 = ViewUtils.measureView(summaryViewLl)[1];
        summaryViewLl.getLayoutParams().height = contentHeight1;
        // Expanded: the title is cleared, the tab install button hidden and tab text set to 14.
        // Collapsed: the app name is shown, the button shown and tab text set to 12. Any other
        // state clears the title, but hides the button and resets the text size only once
        // tabLayoutAssist exists.
        appBarLayout1.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    toolbarTitleTv.setText("");
                    if (tabInstallButton.isEnabled()) {
                        tabInstallButton.setVisibility(View.GONE);
                    }
                    if (tabLayoutAssist != null) {
                        tabLayoutAssist.setTabTextSize(14);
                    }
                } else if (state == AppBarState.COLLAPSED) {
                    String name = "";
                    if (appDetailInfo != null) {
                        // The record's kind field supplies the collapsed title. Before the record
                        // loads, the title from the launch data is used, and failing both the
                        // title is empty.
                        name = appDetailInfo.kind;
                    } else if (simpleDisplayInfo != null) {
                        name = simpleDisplayInfo.getTitle();
                    }
                    toolbarTitleTv.setText(name);
                    if (tabInstallButton.isEnabled()) {
                        tabInstallButton.setVisibility(View.VISIBLE);
                    }
                    if (tabLayoutAssist != null) {
                        tabLayoutAssist.setTabTextSize(12);
                    }
                } else {
                    toolbarTitleTv.setText("");
                    if (tabLayoutAssist != null) {
                        if (tabInstallButton.isEnabled()) {
                            tabInstallButton.setVisibility(View.GONE);
                        }
                        tabLayoutAssist.setTabTextSize(14);
                    }
                }
            }
        });

        if (LanguageUtils.isRtl()) {
            floatingActionsMenu.setLabelsPosition(1);
        } else {
            floatingActionsMenu.setLabelsPosition(0);
        }

        // Both floating controls start disabled. showFloatingActionEvaluationButtonVisibility and
        // showFloatingActionMenuVisibility return early while a control is disabled, so pages
        // cannot show them until updateActionEvaluationStatus enables them.
        floatingActionButtonEvaluation.setEnabled(false);
        floatingActionsMenu.setEnabled(false);
        // All four buttons share one listener class that branches on the clicked view's id and
        // carries its type tag into startSubmitCommentActivity.
        setFloatingActionsMenuListener(findViewById(R.id.action_review_btn), REVIEW);
        setFloatingActionsMenuListener(findViewById(R.id.action_story_btn), STORY);
        setFloatingActionsMenuListener(findViewById(R.id.action_post_btn), POST);
        setFloatingActionsMenuListener(floatingActionButtonEvaluation, REVIEWS);
        // The limit of 10 exceeds the two or three pages PostUpdateTask builds. Every page is kept
        // alive, so the fragments array entries stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(10);
        if (simpleDisplayInfo != null) {
            // A package icon is used when the launch data asks for one and gives a package name.
            // Otherwise an icon URL is used if present. A null display info gives the placeholder,
            // and a display info with neither source loads nothing.
            if (simpleDisplayInfo.isIconFromPackage() && !TextUtils.isEmpty(simpleDisplayInfo.getPackageName())) {
                ImageLoader.loadModel(context, new ImageModel(simpleDisplayInfo.getPackageName()), iconImageView);
                updateSummaryBlurBg(new ImageModel(simpleDisplayInfo.getPackageName()));
            } else if (!TextUtils.isEmpty(simpleDisplayInfo.getIconUrl())) {
                ImageLoader.loadWithOptions(context, simpleDisplayInfo.getIconUrl(), iconImageView, ImageLoader.roundedOptions(ThemeUtils.getPlaceholderRes(context, 1)));
                updateSummaryBlurBg(simpleDisplayInfo.getIconUrl());
            }
        } else {
            iconImageView.setImageResource(R.drawable.app_icon_placeholder);
        }

        // Removes itself on first use so it runs only once. It then sizes the blurred background
        // to the app bar height less the tab row: a 600 px bar with a 120 px tab row gives 480 px.
        appBarLayout1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayout1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                summaryBgIv.getLayoutParams().height = appBarLayout1.getHeight() - tabLayoutLl.getHeight();
                summaryBgIv.requestLayout();
            }
        });
    }

    private void onRetryClicked(View view) {
        update();
    }

    /**
     * modelObject can be an ImageModel for a package icon or an icon URL string. After the blurred
     * image loads, the summary gets the dark or light overlay colour for the current theme. If
     * loading fails, it gets the neutral colour.
     */
    final void updateSummaryBlurBg(Object modelObject) {
        RequestOptions options = ImageLoader.defaultOptions().transform(new BlurTransformation(AppDetailActivity.this, 23, 30));
        ImageLoader.loadWithListener(context, modelObject, summaryBgIv, options, new ImageLoader.LoadCallback() {
            @Override
            public void onResourceReady2(Drawable resource) {
                if (ThemeUtils.isDarkTheme(context)) {
                    summaryViewLl.setBackgroundColor(getResources().getColor(R.color.app_detail_summary_bg_dark));
                } else {
                    summaryViewLl.setBackgroundColor(getResources().getColor(R.color.app_detail_summary_bg_light));
                }

            }

            @Override
            public void onLoadFailed2(GlideException e) {
                summaryViewLl.setBackgroundColor(getResources().getColor(R.color.app_detail_summary_bg));
            }
        });
    }

    /**
     * Does nothing for a null record, so the checkbox keeps any listener it had. Otherwise a
     * click, after login, sends the opposite of the box's current checked state: checked requests
     * unkeep, unchecked requests keep. The record's notes field is passed as the version code.
     */
    final void setAiHeadlineDataLister(ContentRecord appDetailInfo) {

        if (appDetailInfo != null) {
            keepCheckBox.setOnClickListener(new HeadlineClickListener(context, appDetailInfo.meta, true, true) {
                @Override
                public void onHeadlineClick(View view) {
                    if (doLoginAction()) {
                        if (keepCheckBox.isChecked()) {
                            reqKeepApp(keepCheckBox, false, appDetailInfo.hint, appDetailInfo.notes);
                        } else {
                            reqKeepApp(keepCheckBox, true, appDetailInfo.hint, appDetailInfo.notes);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds tabs only while tabLayoutAssist is null, so the first result fixes the tab count and
     * isRegisterApp for the rest of the activity. A failed first load passes null and gives three
     * tabs. A not-archived record with pre-register info gives two: detail and discussions. Any
     * other gives three: detail, reviews and discussions.
     */
    final void initTabLayout(ContentRecord appDetailInfo) {
        if (tabLayoutAssist == null) {
            isRegisterApp = appDetailInfo != null && !appDetailInfo.archived && appDetailInfo.price != null && appDetailInfo.price.preRegisterInfo != null;
            if (isRegisterApp) {
                tabLayoutAssist = new TabLayoutAssist(tabLayout);
                tabLayoutAssist.setup(R.layout.item_app_detail_tab, R.id.tv_tab_title, R.id.rtv_msg_tip, R.id.item_divider, 2);
                tabLayoutAssist.setTitles(context.getResources().getString(R.string.app_detail_tab_detail), context.getResources().getString(R.string.app_detail_tab_discussions));
            } else {
                tabLayoutAssist = new TabLayoutAssist(tabLayout);
                tabLayoutAssist.setup(R.layout.item_app_detail_tab, R.id.tv_tab_title, R.id.rtv_msg_tip, R.id.item_divider, 3);
                tabLayoutAssist.setTitles(context.getResources().getString(R.string.app_detail_tab_detail),
                        context.getResources().getString(R.string.app_detail_tab_reviews), context.getResources().getString(R.string.app_detail_tab_discussions));
            }
        }
    }

    final void buildFlag(ContentRecord appDetail) {
        if (activity != null && appDetail != null && appFlagFl != null) {
            UiHelper.buildFlags(activity, appDetail, appFlagFl, true);
        }
    }

    /**
     * The reset is posted before the request starts, so it runs on the main looper ahead of the
     * PostUpdateTask that the callback posts later. Without display info no request is sent, and
     * the posted reset leaves the loading state showing.
     */
    private void update() {
        preUpdateExecute();
        loadingProgressBar.setVisibility(View.VISIBLE);

        if (simpleDisplayInfo != null) {
            ApiClient.get(context, getUrl(), new ApiClient.ApiCallback2() {
                @Override
                public void onSuccess(@NonNull ApiResponse response) {

                    // A successful response with no data yields a null record. PostUpdateTask then
                    // shows the generic failure view with no error message.
                    ContentRecord appDetail = response.data != null ? response.data.appDetail : null;
                    if (response.data != null && response.data.header != null) {
                        cmsLists = response.data.header.items;
                    } else {
                        cmsLists = null;
                    }
                    // cmsLists is updated before this check, but no UI task is posted once the
                    // activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    postUpdateExecute(appDetail, null, null);
                }

                @Override
                public void onFailure(@NonNull String errorCode, String errorMessage) {
                    if (isFinishing()) {
                        return;
                    }
                    postUpdateExecute(null, errorMessage, errorCode);
                }
            });
        }
    }

    /**
     * Runs the result on the main looper. appDetailInfo is null on failure, and errorMessage and
     * errorCode are null on success.
     */
    private void postUpdateExecute(ContentRecord appDetailInfo, String errorMessage, String errorCode) {
        mainLooperHandler.post(new PostUpdateTask(this, appDetailInfo, errorMessage, errorCode));
    }

    private void preUpdateExecute() {
        mainLooperHandler.post(this::resetLoadingState);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Acts only when a record and fragments exist and the current page is a comment fragment. On
     * page 0, the detail fragment, nothing opens. REVIEW opens the apk list with review
     * parameters. STORY, POST and REVIEWS open the submit screen with their own parameters, and
     * REVIEWS also passes 0. Each call uses a fresh extra object.
     */
    private void startSubmitCommentActivity(String type) {
        int viewPagerCurrent = viewPager.getCurrentItem();
        if (appDetailInfo != null) {
            if (fragments == null) {
                return;
            }
            if (viewPagerCurrent < fragments.length) {
                Fragment fragment = fragments[viewPagerCurrent];
                if (fragment instanceof AppDetailCommentFragment) {
                    CommentParamV2Extra extra = new CommentParamV2Extra();
                    if (TextUtils.equals(type, REVIEW)) {
                        AppNavigator.openApkList(AppDetailActivity.this.context, CommentIntentFactory.createReviewParam(AppDetailActivity.this.context, appDetailInfo, extra));
                    } else if (TextUtils.equals(type, STORY)) {
                        AppNavigator.openSubmitComment(AppDetailActivity.this.context, CommentIntentFactory.createStoryParam(AppDetailActivity.this.context, appDetailInfo, extra));
                    } else if (TextUtils.equals(type, POST)) {
                        AppNavigator.openSubmitComment(AppDetailActivity.this.context, CommentIntentFactory.createPostParam(AppDetailActivity.this.context, appDetailInfo, extra));
                    } else if (TextUtils.equals(type, REVIEWS)) {
                        AppNavigator.openSubmitComment(AppDetailActivity.this.context, CommentIntentFactory.createReviewsParam(AppDetailActivity.this.context, appDetailInfo, extra, 0));
                    }
                }
            }
        }
    }

    /**
     * A sponsored record is treated as already registered and gets a cancel request without a
     * dialog. Otherwise the register request is sent and the done dialog appears at once, before
     * the result is known, if the activity is still alive.
     */
    public void preRegisterDialog(ContentRecord appDetailInfo) {
        if (appDetailInfo.sponsored) {
            preRegister(appDetailInfo);
        } else {
            preRegister(appDetailInfo);
            if (!isFinishing() && !isDestroyed()) {
                UiHelper.showAlertDialog(this, R.string.pre_register_done_title, R.string.pre_register_done_message);
            }
        }
    }

    /**
     * The request keys and the register or cancel value come from string resources. On success the
     * sponsored flag flips and isRegister becomes true. A new registration of a record that is not
     * hidden and has a package name also sends a keep request. On failure only a toast shows and
     * the record is unchanged.
     */
    private void preRegister(ContentRecord appDetailInfo) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put(getString(R.string.pre_register_key_package), appDetailInfo.hint);
        arrayMap.put(getString(R.string.pre_register_key_action), getString(appDetailInfo.sponsored ? R.string.pre_register_value_cancel : R.string.pre_register_value_register));
        Observable.<Boolean>create(e -> requestPreRegister(arrayMap, e))
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean integer) {
                        isRegister = true;
                        if (appDetailInfo.sponsored) {
                            appDetailInfo.sponsored = false;
                        } else {
                            appDetailInfo.sponsored = true;
                            if (!appDetailInfo.hidden && appDetailInfo.hint != null) {
                                reqKeepApp(keepCheckBox, true, appDetailInfo.hint, appDetailInfo.notes);
                            }
                        }
                        updateInstallButton(context);
                    }

                    @Override
                    public void onFailure(@NonNull ApiError error) {
                        ToastUtils.showToast(AppDetailActivity.this.context, R.string.submit_failed);
                    }
                });
    }


    /**
     * The parameter shadows the keepCheckBox field. Success sets hidden and deleted to isKeep and
     * ticks the box to match. Failure sets both flags to !isKeep and the box to !isKeep. In both
     * cases the menu is rebuilt, since deleted also selects the follow items, and toasts appear
     * only while isRegister is false.
     */
    private void reqKeepApp(CustomCheckbox keepCheckBox, final boolean isKeep, final String packageName,
                            final String latestVersionCode) {
        Observable.<Boolean>create(e -> requestKeepAppData(packageName, latestVersionCode, isKeep, e))
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        appDetailInfo.hidden = isKeep;
                        appDetailInfo.deleted = isKeep;
                        keepCheckBox.setChecked(appDetailInfo.deleted);
                        ActivityCompat.invalidateOptionsMenu(AppDetailActivity.this);
                        if (!isRegister) {
                            ToastUtils.showToast(AppDetailActivity.this.context, isKeep ? R.string.comment_collected : R.string.comment_uncollected);
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        appDetailInfo.hidden = !isKeep;
                        appDetailInfo.deleted = !isKeep;
                        keepCheckBox.setChecked(!isKeep);
                        ActivityCompat.invalidateOptionsMenu(AppDetailActivity.this);
                        if (!isRegister) {
                            ToastUtils.showToast(AppDetailActivity.this.context, isKeep ? R.string.comment_collect_failed : R.string.comment_uncollect_failed);
                        }
                    }
                });
    }

    /**
     * Both the large button and the compact tab button are set up from the current appDetailInfo.
     * They show the no-data state whenever it is null, for example between resetLoadingState and
     * the result.
     */
    final void updateInstallButton(Context context) {
        ViewUtils.setupButton(activity, installButton, appDetailInfo);
        ViewUtils.setupImageText(activity, tabInstallButton, appDetailInfo);
    }

    /**
     * Each receiver is built and then registered. Package added or removed, app updates, and
     * download progress, status and removal all refresh the install buttons. onTaskAdded does
     * nothing. A recommend event forwards its package to updateDownloadRecommend.
     */
    private void setDownloadEventReceiver() {
        packageEventReceiver = new PackageEvents.PackageEventReceiver(context, new PackageEvents.PackageListener() {
            @Override
            public void onPackageAdded(Context context, String packageName) {
                updateInstallButton(context);
            }

            @Override
            public void onPackageRemoved(Context context, String packageName) {
                updateInstallButton(context);
            }
        });
        appUpdateEventReceiver = new AppUpdateEvents.AppUpdateReceiver(context, (context1, versionCode) -> onAppUpdateEvent(context1, versionCode));
        downloadEventReceiver = new DownloadEventNotifier.DownloadEventReceiver(context, new DownloadEventNotifier.DownloadListener() {
            @Override
            public void onTaskAdded(Context context, DownloadTask downloadTask) {
            }

            @Override
            public void onTaskProgress(Context context, DownloadTask downloadTask) {
                updateInstallButton(context);
            }

            @Override
            public void onTaskStatusChanged(Context context, DownloadTask downloadTask) {
                updateInstallButton(context);
            }

            @Override
            public void onTaskRemoved(Context context, DownloadTask downloadTask) {
                updateInstallButton(context);
            }
        });
        recommendReceiver = new RecommendEvents.RecommendReceiver(context, (context12, packageName) -> onRecommendUpdateEvent(context12, packageName));
        packageEventReceiver.register();
        appUpdateEventReceiver.register();
        downloadEventReceiver.register();
        recommendReceiver.register();
    }

    private void onAppUpdateEvent(Context context, int versionCode) {
        updateInstallButton(context);
    }

    private void onRecommendUpdateEvent(Context context, String packageName) {
        updateDownloadRecommend(true, packageName);
    }

    /**
     * The first three receivers are dereferenced without a check, so setDownloadEventReceiver must
     * have run from initDate before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        packageEventReceiver.unregister();
        appUpdateEventReceiver.unregister();
        downloadEventReceiver.unregister();
        if (recommendReceiver != null) recommendReceiver.unregister();
    }

    /**
     * Looks up the download task for the record's package. Only a task of one of the two internal
     * types that has not failed makes the first fragment load recommendations. No task, or a task
     * of another type, does nothing.
     */
    final void initDownloadRecommendPanel() {
        if (appDetailInfo != null) {
            DownloadTask downloadTask = SettingsManager.getInstance(context).findTaskByPackage(appDetailInfo.hint);
            if (downloadTask == null) {
                return;
            }
            if (downloadTask instanceof UltraDownloadTaskInternal) {
                if (!((UltraDownloadTaskInternal) downloadTask).isFailed()) {
                    updateDownloadRecommend(true, appDetailInfo.hint);
                }
            } else if (downloadTask instanceof CommonDownloadTaskInternal) {
                if (!((CommonDownloadTaskInternal) downloadTask).isFailed()) {
                    updateDownloadRecommend(true, appDetailInfo.hint);
                }
            }
        }
    }

    /**
     * Acts only when fragments exist, the event's package matches the loaded record, and page 0 is
     * the detail fragment. isLoad is passed straight to that fragment.
     */
    private void updateDownloadRecommend(boolean isLoad, String packageName) {
        if (fragments != null && fragments.length > 0 && TextUtils.equals(packageName, appDetailInfo.hint)) {
            if (fragments[0] instanceof AppDetailFFragment) {
                ((AppDetailFFragment) fragments[0]).requestDownloadRecommendData(isLoad);
            }
        }
    }

    /**
     * Bridges FocusApi's callback to the emitter. Success emits true and completes, and failure
     * emits an error carrying the message. Both check isDisposed first so nothing reaches a
     * subscriber that has gone.
     */
    private void requestKeepAppData(final String packageName, final String latestVersionCode, final boolean isKeep, ObservableEmitter e) throws Exception {
        AppDigest app = AppDigest.create(packageName, -1, null, latestVersionCode);
        FocusApi.focus(context, isKeep, app, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (e.isDisposed()) {
                    return;
                }
                e.onNext(true);
                e.onComplete();
            }

            @Override
            public void onFailure(String code, String msg) {
                if (e.isDisposed()) {
                    return;
                }
                Throwable throwable = new Throwable(msg);
                e.onError(throwable);
            }

        });
    }

    /**
     * Posts the key/value map to app/pre_register and feeds the emitter the same way as
     * requestKeepAppData: true then complete on success, an error with the message on failure.
     */
    private void requestPreRegister(ArrayMap<String, String> arrayMap, ObservableEmitter e) throws Exception {
        ApiClient.post(context, arrayMap, ApiClient.buildUrl("app/pre_register"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (e.isDisposed()) {
                    return;
                }
                e.onNext(true);
                e.onComplete();
            }

            @Override
            public void onFailure(String code, String msg) {
                if (e.isDisposed()) {
                    return;
                }
                Throwable throwable = new Throwable(msg);
                e.onError(throwable);
            }
        });
    }

    /**
     * Has no effect if the activity has no window. Otherwise onPrepareOptionsMenu runs again for
     * the options panel.
     */
    private void updateMenu() {
        Window window = getWindow();
        if (window != null) {
            window.invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }
    }

    /**
     * label and category are string resource ids resolved here. The package is concatenated with
     * an empty string, so a null package is logged as the text "null".
     */
    final void setLogEvent(int label, int category, String packLageName) {
        StatisticsLogger.logEvent(context.getString(label), "", context.getString(category), packLageName + "");
    }

    /**
     * Returns at once while no record is loaded. Each button logs its event and opens the submit
     * flow with its type tag. The three buttons inside the floating menu then collapse it, and the
     * standalone evaluation button leaves the menu as it is.
     */
    private void setFloatingActionsMenuListener(View view, final String type) {
        view.setOnClickListener(new HeadlineClickListener(context, type, true, true) {
            @Override
            public void onHeadlineClick(View view) {
                if (appDetailInfo == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.action_evaluation_btn:
                        setLogEvent(R.string.event_write_evaluation, R.string.event_app_detail_actions, appDetailInfo.hint);
                        startSubmitCommentActivity(type);
                        break;
                    case R.id.action_post_btn:
                        setLogEvent(R.string.event_write_post, R.string.event_app_detail_actions, appDetailInfo.hint);
                        startSubmitCommentActivity(type);
                        floatingActionsMenu.collapse();
                        break;
                    case R.id.action_review_btn:
                        setLogEvent(R.string.event_write_post, R.string.event_app_detail_actions, appDetailInfo.hint);
                        startSubmitCommentActivity(type);
                        floatingActionsMenu.collapse();
                        break;
                    case R.id.action_story_btn:
                        setLogEvent(R.string.event_write_story, R.string.event_app_detail_actions, appDetailInfo.hint);
                        startSubmitCommentActivity(type);
                        floatingActionsMenu.collapse();
                        break;
                    case R.id.keep_checkbox:
                        if (doLoginAction()) {
                            if (keepCheckBox.isChecked()) {
                                reqKeepApp(keepCheckBox, false, appDetailInfo.hint, appDetailInfo.notes);
                            } else {
                                reqKeepApp(keepCheckBox, true, appDetailInfo.hint, appDetailInfo.notes);
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * Runs only when the current page is a comment fragment. On a score page, a scoring user has
     * the evaluation button hidden before it is disabled, because a disabled button ignores show
     * and hide. Otherwise the button is enabled before it is shown. On a page without scores, the
     * floating menu is enabled and shown, and it stays enabled afterwards.
     */
    public void updateActionEvaluationStatus() {
        if (fragments != null) {
            if (viewPager.getCurrentItem() < fragments.length) {
                Fragment fragment = fragments[viewPager.getCurrentItem()];
                if (fragment instanceof AppDetailCommentFragment) {
                    if (((AppDetailCommentFragment) fragment).isShowScorePage()) {
                        if (((AppDetailCommentFragment) fragment).isUserScoring()) {
                            showFloatingActionEvaluationButtonVisibility(false);
                            floatingActionButtonEvaluation.setEnabled(false);
                        } else {
                            floatingActionButtonEvaluation.setEnabled(true);
                            showFloatingActionEvaluationButtonVisibility(true);
                        }
                    } else {
                        floatingActionsMenu.setEnabled(true);
                        showFloatingActionMenuVisibility(true);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the button is disabled. show and hide are called only when the visible
     * state would actually change.
     */
    public void showFloatingActionEvaluationButtonVisibility(boolean showFloat) {
        if (!floatingActionButtonEvaluation.isEnabled()) {
            return;
        }
        if (showFloat) {
            if (!floatingActionButtonEvaluation.isShown()) {
                floatingActionButtonEvaluation.show();
            }
        } else {
            if (floatingActionButtonEvaluation.isShown()) {
                floatingActionButtonEvaluation.hide();
            }
        }

    }

    /**
     * Follows the same rule as the evaluation button: no effect while disabled, and no call when
     * the menu already has the requested visibility.
     */
    public void showFloatingActionMenuVisibility(boolean showFloat) {
        if (!floatingActionsMenu.isEnabled()) {
            return;
        }
        if (showFloat) {
            if (!floatingActionsMenu.isShown()) {
                floatingActionsMenu.show();
            }
        } else {
            if (floatingActionsMenu.isShown()) {
                floatingActionsMenu.hide();
            }
        }

    }


    /**
     * Accepts indexes 1 through the tab count. A two-tab app badges tab 1 with commentCount minus
     * startTime whatever the index. A three-tab app badges tab 1 with startTime and tab 2 with the
     * difference, so 50 and 20 give "20" and "30". Index 3 passes the range check but sets
     * nothing.
     */
    public void setTabLayoutNum(int tabIndex, ContentRecord appDetailInfo) {
        if (tabLayoutAssist == null) {
            return;
        }
        if (tabIndex > 0 && tabIndex <= tabLayoutAssist.getCount()) {
            if (isRegisterApp) {
                tabLayoutAssist.setBadgeText(1, String.valueOf(appDetailInfo.commentCount - appDetailInfo.startTime));
                tabLayoutAssist.setBadgeColor(ContextCompat.getColor(context, ThemeUtils.getThemeColorRes(context)), 1);

            } else {
                if (tabIndex == 1) {
                    tabLayoutAssist.setBadgeText(tabIndex, String.valueOf(appDetailInfo.startTime));
                    tabLayoutAssist.setBadgeColor(ContextCompat.getColor(context, ThemeUtils.getThemeColorRes(context)), tabIndex);
                }
                if (tabIndex == 2) {
                    tabLayoutAssist.setBadgeText(tabIndex, String.valueOf(appDetailInfo.commentCount - appDetailInfo.startTime));
                    tabLayoutAssist.setBadgeColor(ContextCompat.getColor(context, ThemeUtils.getThemeColorRes(context)), tabIndex);
                }
            }
        }
    }

    public List<String> getPrvInfo() {
        return prvInfo;
    }

    /**
     * Replaces the list on each call with four values in a fixed order, first to fourth.
     * getPrvInfo returns the same list object.
     */
    public void setPrvInfo() {
        prvInfo = new ArrayList<>();
        prvInfo.add(StatisticsLogger.getPrvFirst());
        prvInfo.add(StatisticsLogger.getPrvSecond());
        prvInfo.add(StatisticsLogger.getPrvThird());
        prvInfo.add(StatisticsLogger.getPrvFourth());
    }

    /**
     * Returns null until display info exists. Otherwise the map holds the package name as id, the
     * ThemeConfig page name as name, and the fixed type APP_DETAILS.
     */
    @Override
    public Map<String, String> getDurationInfo() {
        if (simpleDisplayInfo == null) {
            return null;
        }
        ThemeConfig themeConfig = new ThemeConfig(activity);
        String themeName = themeConfig.getPageName();
        Map<String, String> map = new HashMap<>();
        map.put("id", simpleDisplayInfo.getPackageName());
        map.put("name", themeName);
        map.put("type", "APP_DETAILS");
        return map;
    }
}
