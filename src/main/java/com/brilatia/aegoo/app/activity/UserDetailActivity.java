/*
 * Shows a user profile: a header drawn from the UserInfoBean passed in the intent, or from an
 * empty AppDetail when none is given, plus two tabs for comments and collections. initDate sets up
 * the toolbar, tabs and click handlers, draws the header once, then asks UserDetailPresenter for
 * full user data. The presenter calls back requestUserInfoOnSuccess and the follow callbacks,
 * which replace the bean and redraw through updateView. The AppDetail from the last successful
 * request drives the follow popup and the report tracking. The options menu turns off reporting
 * when the signed-in user is viewing their own profile.
 */
package com.brilatia.aegoo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.pages.CollectionFragment;
import com.brilatia.aegoo.pages.MyCommentFragment;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.person.model.UserInfoBean;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.button.FocusButton;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.glide.BlurTransformation;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.eventlog.PopupLauncher;
import app.devicestats.AppNavigator;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.common.config.AppInfo2;
import lib.common.app.base.page.ToolbarBuilder;
import common.client.app.user.view.UserDetailView;
import app.config.account.UserSession;
import common.client.app.user.presenter.UserDetailPresenter;
import app.main.client.ui.appbar.AppBarOffsetListener;
import app.main.client.ui.appbar.AppBarOffsetListener.AppBarState;
import common.client.app.utils.image.ImageUrlUtils;
import core.store.client.tab.TabLayoutAssist;
import d.g.c.a.AppDetail;
import app.headline.cache.HeadlineEventTracker;
import app.eventlog.stats.StatisticsLogger;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseActivity implements UserDetailView {

    /**
     * Intent extra key shared by onInstanceNewIntent, which writes it, and initDate, which reads
     * it.
     */
    private static final String KEY_PARAM_USER_INFO = "key_param_user_info";
    public static final String PRIVACY_DENY = "PRIVACY_DENY";
    /**
     * Attached in initViews and detached in onDestroy; every request and callback on this screen
     * goes through it.
     */
    private UserDetailPresenter userDetailPresenter = new UserDetailPresenter();
    private UserInfoBean userInfoBean;
    /**
     * Set only by requestUserInfoOnSuccess, so it stays null until the first fetch succeeds;
     * onFocusClick and the report action check for that.
     */
    private AppDetail userInfoProbuff;

    private TextView toolbarTitleTv;
    private ImageView topBgIv;
    private RelativeLayout userSummeryRl;
    private CircleImageView userIconIv;
    private TextView userTitleTv;
    private TextView userIntroTv;
    private FocusButton focusBtn;
    private TextView userDetailFocusNumTv;
    private TextView userDetailFansNumTv;
    private TextView userDetailPraiseNumTv;
    private ImageView userInfoDeveloperFlagIv;
    private TextView developerNameTv;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private LinearLayout userDetailFocusLl;
    private LinearLayout userDetailFansLl;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabLayoutAssist tabLayoutAssist;

    private LoginUser.User currentUser;

    /**
     * Builds the intent that opens this screen, with the bean put in as a Parcelable extra.
     */
    public static Intent onInstanceNewIntent(final Context context, final UserInfoBean userInfoBean) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(UserDetailActivity.KEY_PARAM_USER_INFO, userInfoBean);
        return intent;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_user_detail;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initDate() {

        if (getIntent() != null)
            userInfoBean = getIntent().getParcelableExtra(KEY_PARAM_USER_INFO);
        if (userInfoBean == null) {
            // Fallback bean, so the rest of setup never sees a null bean; its user id is read and
            // checked for emptiness by the click handlers and the menu.
            userInfoBean = UserInfoBean.fromUserDto(new AppDetail());
        }
        setPrvInfo();
        ThemeUtils.setTranslucentStatusBar(this,true);

        // With a translucent status bar the content is drawn under it, so the toolbar is pushed
        // down by the status-bar height; this happens only when its layout params are
        // FrameLayout.LayoutParams.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);

            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                lp.setMargins(0, statusBarHeight, 0, 0);
            }
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // The nickname appears only when the app bar is fully collapsed. The callback
                // reads the field when it fires, so it shows the name from the latest fetch.
                if (state == AppBarState.EXPANDED) {

                    toolbarTitleTv.setText("");
                } else if (state == AppBarState.COLLAPSED) {
                    toolbarTitleTv.setText(userInfoBean.getNickName());
                } else {
                    toolbarTitleTv.setText("");
                }
            }
        });

        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(this);
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.setToolbar(toolbar);
        toolbarBuilder.build();

        // Index 0 is comments and index 1 is collections; onPageSelected and the tab titles rely
        // on this order.
        final MyCommentFragment commentFragment = new MyCommentFragment();
        commentFragment.setParamData(userInfoBean.getUserId());
        final PageFragment collectionFragment = CollectionFragment.newInstance(userInfoBean.getUserId());
        Fragment[] fragments = {commentFragment, collectionFragment};
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabFragmentPagerAdapter);

        // These two listeners keep the tabs and the pager in step in both directions.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps both pages alive, so switching tabs does not recreate either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any position other than 0 counts as the collection page, which is the only other
                // page.
                if (i == 0) {
                    commentFragment.onLogEvent();
                } else {
                    collectionFragment.onLogEvent();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });

        // Custom tab views for two tabs; the titles are given in the same order as the fragments
        // array.
        if (tabLayoutAssist == null) {
            tabLayoutAssist = new TabLayoutAssist(tabLayout);
            tabLayoutAssist.setup(R.layout.item_app_detail_tab, R.id.tv_tab_title, R.id.rtv_msg_tip, R.id.item_divider, 2);
            tabLayoutAssist.setTitles(context.getResources().getString(R.string.user_tab_comments), context.getString(R.string.user_tab_lists));
        }


        // The focus row opens the follow list and the fans row opens the fans list, both for the
        // profile's user id.
        userDetailFocusLl.setOnClickListener(v -> {
            onContactClick(v);
        });
        userDetailFansLl.setOnClickListener(v -> {
            onChatClick(v);
        });
        // The touch listener is attached before the click listener, so each tap reaches
        // UserSession.FocusTouchListener first.
        focusBtn.setOnTouchListener(new UserSession.FocusTouchListener(activity));
        focusBtn.setOnClickListener(v -> {
            onFocusClick(v);
        });

        // Draws from the intent bean straight away, then requests fresh data, which redraws in
        // requestUserInfoOnSuccess.
        updateView();
        userDetailPresenter.requestUserInfo(context, userInfoBean);
    }

    private void onContactClick(View view) {
        // Does nothing when the bean has no user id.
        if (TextUtils.isEmpty(userInfoBean.getUserId()))
            return;
        StatisticsLogger.logEvent(context.getString(R.string.event_user_action), "", context.getString(R.string.event_user_fans), userInfoBean.getUserId());
        // Opens the follow list of the profile's user with a formatted title.
        AppNavigator.openFocusList(context, userInfoBean.getUserId(), String.format(getString(R.string.user_follow_list_title), ""));
    }

    private void onChatClick(View view) {
        // Same empty-id guard as onContactClick.
        if (TextUtils.isEmpty(userInfoBean.getUserId()))
            return;
        StatisticsLogger.logEvent(context.getString(R.string.event_user_action), "", context.getString(R.string.event_user_report), userInfoBean.getUserId());
        AppNavigator.openFansList(context, userInfoBean.getUserId());
    }

    private void onFocusClick(View view) {
        // Passes the opposite of the button's checked state as the wanted state; for example, a
        // checked button sends false. The result arrives in the focus callbacks.
        userDetailPresenter.focusUser(context, userInfoBean, !focusBtn.isChecked());

        if (userInfoProbuff != null && userInfoProbuff.trackingInfo != null) {
            // isChecked is read again to choose between two popup codes; the popup is shown only
            // once a fetch has returned tracking info.
            PopupLauncher.showPopup(context, userInfoProbuff.trackingInfo, !focusBtn.isChecked() ? 22 : 23);
        }
    }

    private void onDeveloperFlagClick(View view) {
        AppNavigator.openDeveloperPage(context);
        EventLogger.logEventWithValue(context, context.getString(R.string.event_user_detail), 0);
    }

    /**
     * Opens a preview of the given URL, which updateView sizes to 400 by 400.
     */
    private void onAvatarClick(String imageUrl, View view) {
        AppNavigator.openImagePreview(context, imageUrl);
    }

    @Override
    public void initViews() {
        // The view is attached before any presenter call made from initDate.
        userDetailPresenter.attachView(this);
        toolbar = findViewById(R.id.tool_bar);
        toolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        appBarLayout = findViewById(R.id.user_detail_appbar_layout);
        topBgIv = findViewById(R.id.user_detail_top_bg_iv);
        userSummeryRl = findViewById(R.id.user_summery_rl);
        userIconIv = findViewById(R.id.user_info_icon_circle_iv);
        userTitleTv = findViewById(R.id.user_info_login_name_tv);
        userIntroTv = findViewById(R.id.user_info_login_intro_tv);
        focusBtn = findViewById(R.id.user_detail_focus_btn);
        userDetailFocusLl = findViewById(R.id.user_detail_focus_ll);
        userDetailFansLl = findViewById(R.id.user_detail_fans_ll);
        userDetailFocusNumTv = findViewById(R.id.user_detail_focus_num_tv);
        userDetailFansNumTv = findViewById(R.id.user_detail_fans_num_tv);
        userDetailPraiseNumTv = findViewById(R.id.user_detail_praise_num_tv);
        userInfoDeveloperFlagIv = findViewById(R.id.user_info_developer_flag_iv);
        tabLayout = findViewById(R.id.user_detail_tab_layout);
        viewPager = findViewById(R.id.fragment_view_pager);
        developerNameTv = findViewById(R.id.developer_name_tv);
    }

    @Override
    public void initListener() {
    }

    private void updateView() {
        // Runs on first draw and after each successful fetch or follow change, so each setting
        // here must be restated on every call.
        userTitleTv.setText(userInfoBean.getNickName());
        userIntroTv.setVisibility(TextUtils.isEmpty(userInfoBean.getIntro()) ? View.GONE : View.VISIBLE);
        userIntroTv.setText(userInfoBean.getIntro());
        // Made visible first on every call, then hidden again below if the profile belongs to the
        // signed-in user.
        focusBtn.setVisibility(View.VISIBLE);
        focusBtn.setFocusState(userInfoBean.getFocusStatus());
        userInfoDeveloperFlagIv.setVisibility(userInfoBean.getIsDeveloperUser() ? View.VISIBLE : View.GONE);
        userInfoDeveloperFlagIv.setOnClickListener(v -> {
            onDeveloperFlagClick(v);
        });

        // Users cannot follow themselves
        if (UserSession.isLoggedIn(context)) {
            LoginUser.User user = UserSession.getLoginUser(context);
            // Ids are compared as strings, since the bean keeps the id as a String and the login
            // user as a number.
            if (user != null && TextUtils.equals(String.valueOf(user.getId()), userInfoBean.getUserId())) {
                focusBtn.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(userInfoBean.getDeveloperName())) {
            // Example: a label "Developer" and the name "Acme" give "Developer : Acme".
            developerNameTv.setText(String.format("%s : %s", context.getString(R.string.user_developer), userInfoBean.getDeveloperName()));
            developerNameTv.setVisibility(View.VISIBLE);
        } else {
            developerNameTv.setVisibility(View.GONE);
        }

        // Counts of zero or less show the placeholder string instead of a number.
        if (userInfoBean.getFocusCount() > 0) {
            userDetailFocusNumTv.setText(String.valueOf(userInfoBean.getFocusCount()));
        } else {
            userDetailFocusNumTv.setText(context.getString(R.string.user_count_none));
        }

        if (userInfoBean.getFansCount() > 0) {
            userDetailFansNumTv.setText(String.valueOf(userInfoBean.getFansCount()));
            // The fans row is disabled when there are no fans, so a tap does not open an empty
            // list; the focus row stays enabled in both cases.
            userDetailFansLl.setEnabled(true);
        } else {
            userDetailFansNumTv.setText(context.getString(R.string.user_count_none));
            userDetailFansLl.setEnabled(false);
        }

        if (userInfoBean.getWonPraiseCount() > 0) {
            userDetailPraiseNumTv.setText(String.valueOf(userInfoBean.getWonPraiseCount()));
        } else {
            userDetailPraiseNumTv.setText(context.getString(R.string.user_count_none));
        }

        ImageLoader.loadImage(context, userInfoBean.getAuthor(), userIconIv, ImageLoader.placeholderOptions(R.drawable.ic_my_avatar));
        // The avatar URL is loaded a second time, blurred, as the header background.
        ImageLoader.loadWithListener(context, userInfoBean.getAuthor(), topBgIv, ImageLoader.defaultOptions()
                .transform(new BlurTransformation(this, 23, 30)), new ImageLoader.LoadCallback() {

            @Override
            public void onResourceReady2(Drawable drawable) {
                // After a successful load, the summary background colour follows night mode; a
                // failed load uses the plain summary colour.
                if (ThemeUtils.isNightMode(UserDetailActivity.this.context)) {
                    userSummeryRl.setBackgroundColor(getResources().getColor(R.color.app_detail_summary_bg_dark));
                } else {
                    userSummeryRl.setBackgroundColor(getResources().getColor(R.color.app_detail_summary_bg_light));
                }
            }

            @Override
            public void onLoadFailed2(GlideException e) {
                userSummeryRl.setBackgroundColor(getResources().getColor(R.color.app_detail_summary_bg));
            }
        });

        // Computed on every redraw, so the preview follows the latest avatar URL.
        final String avatarUrl = ImageUrlUtils.resize(userInfoBean.getAuthor(), 400, 400);
        userIconIv.setOnClickListener(v -> onAvatarClick(avatarUrl, v));

        // Size the background image to the app bar minus the tabs once laid out
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself before acting, so each listener runs only once; updateView adds a
                // new one on each call.
                appBarLayout.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                // Example: an app bar 600 px tall with 120 px tabs gives a 480 px background.
                topBgIv.getLayoutParams().height = appBarLayout.getHeight() - tabLayout.getHeight();
                topBgIv.requestLayout();
            }
        });
    }

    @Override
    public void requestUserInfoOnSuccess(UserInfoBean userInfoBean, AppDetail userInfoProbuff) {
        // Both fields are replaced before the redraw, so later follow and report actions use this
        // response's tracking info.
        this.userInfoBean = userInfoBean;
        this.userInfoProbuff = userInfoProbuff;
        updateView();
    }

    @Override
    public void focusOrUnFocusUserSuccess(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        updateView();
        // The toast reads the button state after updateView has set it from the new bean.
        ToastUtils.showShort(context, focusBtn.isChecked() ? R.string.app_followed : R.string.app_unfollowed);
    }

    @Override
    public void focusOrUnFocusUserError() {
        ToastUtils.showText(context, context.getString(R.string.submit_failed));
    }

    @Override
    public void onDestroy() {
        if (userDetailPresenter != null) {
            // Undoes the attachView call made in initViews.
            userDetailPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The signed-in user can't report their own profile.
        currentUser = UserSession.getLoginUser(context);
        // When nobody is signed in, the report item keeps the enabled state it already had.
        if (currentUser != null) {
            int id = currentUser.getId();
            // Reporting is turned off only for the signed-in user's own profile, based on a string
            // comparison of the ids.
            if (!TextUtils.isEmpty(userInfoBean.getUserId()) && userInfoBean.getUserId().equals(String.valueOf(id))) {
                menu.findItem(R.id.action_report).setEnabled(false);
            } else {
                menu.findItem(R.id.action_report).setEnabled(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_report:
                // Acts only when the bean has a user id and the follow button is enabled; the item
                // is consumed either way.
                if ((!TextUtils.isEmpty(userInfoBean.getUserId())) && (focusBtn.isEnabled())) {
                    StatisticsLogger.logEvent(context.getString(R.string.event_user_action), "", context.getString(R.string.event_user_follow), userInfoBean.getUserId());
                    AppInfo2.open(context, userInfoBean.getUserId());
                    if (userInfoProbuff != null) {
                        // Tracking is reported only after a successful fetch, because
                        // userInfoProbuff is null until then.
                        final HeadlineEventTracker eventTracker = new HeadlineEventTracker(itemId, userInfoProbuff.trackingInfo);
                        eventTracker.reportAction();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Snapshot of four StatisticsLogger values taken early in initDate; in this class it is read
     * back only through getPrvInfo.
     */
    public void setPrvInfo(){
        prvInfo = new ArrayList<>();
        prvInfo.add(StatisticsLogger.getPrvFirst());
        prvInfo.add(StatisticsLogger.getPrvSecond());
        prvInfo.add(StatisticsLogger.getPrvThird());
        prvInfo.add(StatisticsLogger.getPrvFourth());
    }
    private List<String> prvInfo;
    /**
     * Returns the list field itself, not a copy.
     */
    public List<String> getPrvInfo() {
        return prvInfo;
    }
}
