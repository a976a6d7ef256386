/*
 * Builds a profile page: a RecyclerView whose header shows the signed-in user's name, avatar and
 * counters, above a fixed menu of rows that open other screens or toggle night mode. initView
 * creates the header and adapter, starts loading the menu list and the user profile, and registers
 * receivers for login and app-update events. Each of those paths ends in HeadView.refresh or
 * showHindUpdateTip, which update the header, the adapter's items or shared fields and then
 * re-bind the rows. HeadView.refresh fills the fields loginInfo and isLogin from UserSession, and
 * MyAdapter reads them when binding rows, so a refresh must come before row binding for badges to
 * be current.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.cms.activity.MyCommentActivity;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.person.activity.FavouriteActivity;
import com.brilatia.aegoo.person.activity.TopSelectActivity;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.brilatia.aegoo.R;

import app.download.button.AppUpdateManager;
import app.core.receiver.AppUpdateEvents;
import app.glide.ImageLoader;
import app.settings.theme.ThemeConfig;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.core.client.person.receiver.user.UserStateListener;
import app.core.client.person.receiver.user.UserStateReceiver;
import app.user.login.LoginNavigator;
import app.config.account.UserSession;
import app.core.client.content.badge.BadgeManager;
import app.eventlog.EventLogger;
import app.devicestats.ResponseHandler;
import app.devicestats.ToastUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.devicestats.AnalyticsTracker;
import app.devicestats.NumberFormatUtils;
import app.devicestats.AppNavigator;
import app.core.client.devicestats.theme.ThemeMode;
import app.devicestats.rx.RxSchedulers;
import app.devicestats.rx.ResultObserver;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.ContentRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFragment extends PageFragment {
    /**
     * Error code that fetchUserInfo compares against; a match sends the user to the login screen
     * before the error is emitted.
     */
    public static final String NOT_LOGIN = "NOT_LOGIN";
    private MyAdapter myAdapter;
    private HeadView headView;
    /**
     * Set by MyAdapter.convert when the night-mode row is bound, and then used by toggleNightMode;
     * it stays null until that row has been bound at least once.
     */
    private SwitchCompat switchCompat;
    /**
     * Snapshot of the stored user, written only by HeadView.refresh and read by
     * MyAdapter.isShowMsg, convert and HeadView.updateBottomTip.
     */
    private LoginUser.User loginInfo;
    /**
     * Written together with loginInfo in HeadView.refresh; onMenuItemClick reads UserSession
     * directly and uses a local of the same name instead of this field.
     */
    private boolean isLogin;
    /**
     * When false, HeadView.updateBottomTip leaves the bottom bar tip untouched. Login and the
     * default broadcast set it true; logout, user updates and the keep-tip broadcast set it false.
     */
    private boolean isUpdateBottomTip = true;
    private RecyclerView recyclerView;
    /**
     * Created in initData; toggleNightMode reads and writes the stored theme mode through it.
     */
    private ThemeConfig appPreferencesHelper;
    /**
     * Holds the badge view last bound by convert for item type 3 or 4, so toggleNightMode can
     * recolour it without re-binding.
     */
    private RoundTextView updateTip;
    private AppUpdateEvents.AppUpdateReceiver appUpdateEventReceiver;
    private UserStateReceiver userReceiver;


    /**
     * Bridges the callback-based ApiClient into an Observable emitter. It emits the userInfo part
     * of a successful response and then completes, or emits an error carrying the failure message.
     * The isDisposed checks drop results that arrive after the subscriber has gone, which can
     * happen when the lifecycle binding has already cancelled the request.
     */
    private void fetchUserInfo(String url, ObservableEmitter<AppDetail> emitter) throws Exception {
        ApiClient.request(true, context, url, new ApiClient.ApiCallback2() {
            @Override
            public void onFailure(String errorCode, String message) {
                // An expired or missing session still falls through to onError, so the
                // subscriber's error branch runs after the login screen is opened.
                if (NOT_LOGIN.equals(errorCode)) {
                    LoginNavigator.navigateToLogin(context);
                }
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception(message));
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // The shared handler sees the whole response before the user data is passed on.
                ResponseHandler.handle(context, response);
                if (!emitter.isDisposed()) {
                    emitter.onNext(response.data.userInfo);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Emits the menu as one list and completes. The third argument is the item type that MyAdapter
     * maps to a layout: 1 is a plain row with an optional message count, 2 the night-mode switch,
     * 3 a badge fed by the app-update count, and 4 a badge fed by BadgeManager.
     */
    private void loadMenuItems(final ObservableEmitter<List<MenuItem2>> emitter) throws Exception {
        // Nothing is built once the subscriber has been disposed.
        if (emitter.isDisposed()) return;
        // title string, icon drawable, item type
        List<MenuItem2> items = new ArrayList<>();
        // The order here is the display order, and convert's divider logic relies on positions.
        // With the header at adapter position 0, the fourth entry (messages) sits at position 4
        // and gets the thick divider.
        items.add(new MenuItem2(R.string.my_comments, R.drawable.ic_my_comments, 1));
        items.add(new MenuItem2(R.string.my_favourites, R.drawable.ic_my_favourites, 1));
        items.add(new MenuItem2(R.string.my_posts, R.drawable.ic_my_posts, 1));
        items.add(new MenuItem2(R.string.my_messages, R.drawable.ic_my_messages, 1));
        // This is the only type-3 item, so showUpdateTip and hideUpdateTip, which stop at the
        // first type-3 item, always change this row.
        items.add(new MenuItem2(R.string.my_app_manager, R.drawable.ic_my_manager, 3));
        items.add(new MenuItem2(R.string.my_drafts, R.drawable.ic_my_drafts, 4));
        items.add(new MenuItem2(R.string.my_top_picks, R.drawable.ic_my_top_picks, 1));
        // Type 2 has no case in onMenuItemClick; taps reach toggleNightMode through the switch's
        // child-click listener instead.
        items.add(new MenuItem2(R.string.my_night_mode, R.drawable.ic_my_night_mode, 2));
        emitter.onNext(items);
        emitter.onComplete();
    }

    /**
     * Handles a tap on the night-mode switch. It flips the stored theme, the switch and the badge
     * colour, then applies the theme, repaints the header, broadcasts the change and re-binds
     * every row. The adapter, view and position arguments are not used.
     */
    private void toggleNightMode(BaseQuickAdapter adapter, View view, int position) {
        // The screenshot has to be taken before the theme changes, so the fading overlay shows the
        // old colours over the new ones.
        showAnimation();
        // Only the Night mode counts as on; any other mode is switched to night.
        if (appPreferencesHelper.getThemeMode() == ThemeMode.Night) {
            appPreferencesHelper.setNightMode(false);
            switchCompat.setChecked(false);
            updateTip.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, R.color.my_update_tip_day));
        } else {
            switchCompat.setChecked(true);
            appPreferencesHelper.setNightMode(true);
            updateTip.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, R.color.my_update_tip_night));
        }
        // Applies the new theme to the context before setViewColor reads theme attributes, so the
        // header and list pick up the new colours.
        ViewUtils.applyTheme(context);
        setViewColor();
        // A local broadcast with the theme-changed action lets other components in the same
        // process repaint; it is sent only while the fragment is attached to an activity.
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_theme_changed));
        if (getActivity() != null){
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        // Re-binding runs convert, which resets the switch from ThemeUtils.isNightMode and
        // recolours badges and dividers.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches a row tap by its title resource. Favourites, comments, posts, messages and drafts
     * need a session and otherwise show a toast and open login. The app manager and top picks open
     * without a login check, and each successful branch records an analytics event first.
     */
    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a position outside the loaded list, for example a tap while the data is
        // being replaced.
        if (position >= adapter.getData().size()) return;

        MenuItem2 menuItem = (MenuItem2) adapter.getData().get(position);
        // Login is read from UserSession at tap time rather than from the isLogin field, so it is
        // current even if the header has not been refreshed yet.
        boolean isLogin = UserSession.isLogin(context);

        switch (menuItem.titleRes) {
            case R.string.my_favourites:
                if (!isLogin) {
                    ToastUtils.showToast(context, R.string.login_first_tip);
                    AppNavigator.openLogin(context);
                } else {
                    EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_favourites), "", context.getString(R.string.screen_my));
                    startActivity(new Intent(getActivity(), FavouriteActivity.class));
                }
                break;
            case R.string.my_comments:
                if (!isLogin) {
                    ToastUtils.showToast(context, R.string.login_first_tip);
                    AppNavigator.openLogin(context);
                } else {
                    EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_comments), "", context.getString(R.string.screen_my));
                    startActivity(new Intent(activity, MyCommentActivity.class));
                }
                break;
            case R.string.my_posts:
                if (!isLogin) {
                    ToastUtils.showToast(context, R.string.login_first_tip);
                    AppNavigator.openLogin(context);
                } else {
                    EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_posts), "", context.getString(R.string.screen_my));
                    FrameConfig.FrameBuilder builder = new FrameConfig.FrameBuilder(context);
                    builder.setTitleRes(R.string.my_posts);
                    // Opens a generic frame page built from a page name plus arguments; the type
                    // key value 6 is passed through as a string.
                    builder.newPageWithTitle("", "CommentV2");
                    builder.addArgument("type_page_key", String.valueOf(6));
                    AppNavigator.openFrame(context, builder.build());
                }
                break;
            // Opens the download management screen identified by a string key.
            case R.string.my_app_manager:
                EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_app_manager), "", context.getString(R.string.screen_my));
                AppNavigator.openManagerWithKey(context, getString(R.string.key_download_management));
                break;
            case R.string.my_messages:
                if (!isLogin) {
                    ToastUtils.showToast(context, R.string.login_first_tip);
                    AppNavigator.openLogin(context);
                } else {
                    EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_messages), "", context.getString(R.string.screen_my));
                    AppNavigator.openMessage(activity, "REPLY");
                }
                break;
            case R.string.my_top_picks:
                EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_top_picks), "", context.getString(R.string.screen_my));
                startActivity(new Intent(context, TopSelectActivity.class));
                break;
            case R.string.my_drafts:
                if (!isLogin) {
                    ToastUtils.showToast(context, R.string.login_first_tip);
                    AppNavigator.openLogin(context);
                } else {
                    EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_drafts), "", context.getString(R.string.screen_my));
                    AppNavigator.openCommentDraft(context);
                }
                break;
        }
    }


    /**
     * Profile data is fetched again only for a signed-in user. The spinner is stopped at once,
     * without waiting for the request to finish.
     */
    private void onSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if (UserSession.isLogin(context)) {
            getUserInfo();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Handles raw user-state broadcasts. An extra equal to the keep-tip action makes later header
     * refreshes leave the bottom bar tip alone; any other value, or no extra at all, lets them
     * update it. It then reloads the profile, which does nothing when signed out.
     */
    private void onUserStateBroadcast(Context context, Intent intent) {
        String action = intent.getStringExtra(getString(R.string.user_state_action_key));
        if (action != null && getString(R.string.user_state_action_keep_tip).equals(action)) {
            isUpdateBottomTip = false;
        } else {
            isUpdateBottomTip = true;
        }
        getUserInfo();
    }

    /**
     * The count is ignored; showHindUpdateTip reads the current update list itself.
     */
    private void onAppUpdateChanged(Context context, int count) {
        showHindUpdateTip();
    }

    /**
     * Renders the view through its drawing cache and copies the result with createBitmap, so the
     * copy remains valid after the cache is turned off. It returns null when the view produced no
     * cache, and showAnimation then skips the overlay.
     */
    private Bitmap getCacheBitmapFromView(View view) {
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MyFragment getInstance() {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the user's profile from the user/info endpoint, stores it in the session and then
     * refreshes the header. If the request fails, the header is refreshed from whatever the
     * session already holds. The subscription is registered for disposal and bound to the
     * lifecycle, so it is cancelled along with the page.
     */
    private void getUserInfo() {
        // Without a session no request is made, and callers such as onSwipeRefresh and
        // onUserStateBroadcast then change nothing.
        if (!UserSession.isLogin(context)) return;
        String url = ApiClient.buildUrl("user/info", "");

        Observable.<AppDetail>create(emitter -> fetchUserInfo(url, emitter))
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.defaultTransformer())
                .compose(RxSchedulers.bindLifecycle(context))
                .subscribe(new ResultObserver<AppDetail>() {
                    @Override
                    public void onError(@NonNull ApiError error) {
                        headView.refresh();
                    }

                    @Override
                    public void onSuccess(@NonNull AppDetail appDetail) {
                        // Converts the response into the login-user model before saving, so that
                        // HeadView.refresh, which reads back from UserSession, sees the new
                        // values.
                        LoginUser loginUser = UserSession.toLoginUser(appDetail);
                        UserSession.saveUser(activity, loginUser.getUser());
                        headView.refresh();
                    }
                });
    }

    /**
     * Builds the menu off the main thread and hands it to the adapter on the main thread. Both
     * outcomes refresh the header and the update badge, because the badge can only be set once the
     * type-3 item exists.
     */
    private void initData() {
        Observable.<List<MenuItem2>>create(emitter -> loadMenuItems(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxSchedulers.bindLifecycle(context))
                .subscribe(new ResultObserver<List<MenuItem2>>() {
                    @Override
                    public void onError(@NonNull ApiError error) {
                        headView.refresh();
                        showHindUpdateTip();
                    }

                    @Override
                    public void onSuccess(@NonNull List<MenuItem2> menuItems) {
                        myAdapter.setNewData(menuItems);
                        headView.refresh();
                        showHindUpdateTip();
                    }
                });
        // Assigned synchronously, before the menu arrives asynchronously, so it is ready before
        // any switch can be bound and tapped.
        appPreferencesHelper = new ThemeConfig(activity);
        // Child clicks come only from the view registered in convert through addOnClickListener,
        // which is the night-mode switch.
        myAdapter.setOnItemChildClickListener((adapter, view, position) -> toggleNightMode(adapter, view, position));
    }

    /**
     * Wires the page in dependency order. The header and adapter must exist before initData, whose
     * callbacks use both, and before the receivers, whose callbacks refresh the header. It ends
     * with a profile fetch so a signed-in user sees fresh data.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        headView = new HeadView();
        myAdapter = new MyAdapter(new ArrayList<>());
        recyclerView.setAdapter(myAdapter);
        // The header becomes the first adapter position, which shifts every menu row down by one
        // in convert's position checks.
        myAdapter.setHeaderView(headView.getRootView());
        myAdapter.setOnItemClickListener((adapter, view1, position) -> onMenuItemClick(adapter, view1, position));
        initData();
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh(swipeRefreshLayout));
        // Receivers left from an earlier call are unregistered first, so the same fragment never
        // keeps two registrations that each deliver events.
        if (userReceiver != null) {
            userReceiver.unregister();
        }
        if (appUpdateEventReceiver != null) {
            appUpdateEventReceiver.unregister();
        }
        userReceiver = new UserStateReceiver(context, new UserStateListener() {
            @Override
            public void onLogin(Context context) {
                // Login allows the bottom bar tip to follow the unread count once the fetched
                // profile refreshes the header.
                isUpdateBottomTip = true;
                getUserInfo();
            }

            @Override
            public void onLogout(Context context) {
                // On logout the bottom bar tip is frozen, and the header is refreshed at once from
                // the now empty session without a network call.
                isUpdateBottomTip = false;
                headView.refresh();
            }

            @Override
            public void onUserUpdated(Context context) {
                isUpdateBottomTip = false;
                getUserInfo();
            }
        }, (context, intent) -> onUserStateBroadcast(context, intent));
        // Any change in pending app updates re-evaluates the app-manager badge.
        appUpdateEventReceiver = new AppUpdateEvents.AppUpdateReceiver(context, (context, count) -> onAppUpdateChanged(context, count));
        userReceiver.register();
        appUpdateEventReceiver.register();
        getUserInfo();
    }


    /**
     * Wraps the inflated profile header and fills it from the stored session on each refresh. Its
     * click handlers capture login state at bind time, so they have to be rebound whenever that
     * state changes.
     */
    public class HeadView {
        public View rootView;
        public TextView nicknameView;
        public TextView signatureView;
        public AppBarLayout appBarLayout;
        public CircleImageView avatarView;
        public LinearLayout followingLayout;
        public LinearLayout fansLayout;
        public LinearLayout voteLayout;
        public LinearLayout profileLayout;
        public TextView followingCount;
        public TextView fansCount;
        public TextView voteCount;
        public TextView trickView;

        public HeadView() {
            // Inflated without a parent, because the adapter adds it as its header view.
            rootView = activity.getLayoutInflater().inflate(R.layout.item_my_head, null);
            nicknameView = rootView.findViewById(R.id.nickname_tv);
            signatureView = rootView.findViewById(R.id.signature_tv);
            appBarLayout = rootView.findViewById(R.id.app_bar);
            avatarView = rootView.findViewById(R.id.avatar_iv);
            followingLayout = rootView.findViewById(R.id.following_ll);
            fansLayout = rootView.findViewById(R.id.fans_ll);
            voteLayout = rootView.findViewById(R.id.vote_ll);
            profileLayout = rootView.findViewById(R.id.profile_ll);
            followingCount = rootView.findViewById(R.id.following_count_tv);
            fansCount = rootView.findViewById(R.id.fans_count_tv);
            voteCount = rootView.findViewById(R.id.vote_count_tv);
            trickView = rootView.findViewById(R.id.line);
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Installs a listener that holds the isLogin and loginInfo values passed in here, not live
         * ones. A signed-out tap on any of the four areas opens login. Signed in, the profile area
         * opens profile editing, following and fans open lists for the user's id, and votes opens
         * the vote messages.
         */
        public final void bindClick(boolean isLogin, LoginUser.User loginInfo, View loClick) {
            loClick.setOnClickListener(v -> {
                if (!isLogin) {
                    AppNavigator.openLogin(context);
                    return;
                }

                switch (v.getId()) {
                    case R.id.profile_ll:
                        EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_profile), "0", context.getString(R.string.screen_my));
                        AppNavigator.openUserInfoEdit(context);
                        break;
                    case R.id.following_ll:
                        // The id is turned into text by string concatenation, and the check needs
                        // a user object to be present; without one the tap does nothing.
                        if (loginInfo == null || TextUtils.isEmpty("" + loginInfo.getId())) {
                            return;
                        }
                        EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_following), "0", context.getString(R.string.screen_my));
                        AppNavigator.openUserFocus(context, "" + loginInfo.getId(), getString(R.string.user_following_title));
                        break;
                    case R.id.fans_ll:
                        if (loginInfo == null || TextUtils.isEmpty("" + loginInfo.getId())) {
                            return;
                        }
                        EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_fans), "0", context.getString(R.string.screen_my));
                        AppNavigator.openUserFans(context, "" + loginInfo.getId());
                        break;
                    case R.id.vote_ll:
                        EventLogger.setAnalyticsParams("", context.getString(R.string.event_my_votes), "0", context.getString(R.string.screen_my));
                        AppNavigator.openMessage(context, "VOTE");
                        break;
                }
            });
        }

        /**
         * Reloads the session into the shared fields and redraws the header. Signed in with data,
         * it shows name, intro, avatar and formatted counters. Signed out, it shows zeros and the
         * sign-in label. Signed in but with no stored user, the text fields keep their previous
         * content.
         */
        public void refresh() {
            loginInfo = UserSession.getLoginUser(context);
            isLogin = UserSession.isLogin(context);
            if (isLogin) {
                if (loginInfo != null) {
                    nicknameView.setText(loginInfo.getDisplayName());
                    // An empty intro hides the signature line instead of showing a blank row.
                    signatureView.setVisibility(TextUtils.isEmpty(loginInfo.getIntro()) ? View.GONE : View.VISIBLE);
                    signatureView.setText(loginInfo.getIntro());
                    ImageLoader.loadWithOptions(context, loginInfo.getAvatarUrl(), avatarView, ImageLoader.placeholderOptions(R.drawable.ic_my_avatar));
                    followingCount.setText(NumberFormatUtils.formatNumber(String.valueOf(loginInfo.getFocusCount())));
                    fansCount.setText(NumberFormatUtils.formatNumber(String.valueOf(loginInfo.getFansCount())));
                    voteCount.setText(NumberFormatUtils.formatNumber(String.valueOf(loginInfo.getWonPraiseCount())));
                    updateBottomTip(true);
                }
            } else {
                // The signed-out state also tells updateBottomTip that there is no new message,
                // which clears the tip unless it is frozen.
                followingCount.setText("0");
                fansCount.setText("0");
                voteCount.setText("0");
                nicknameView.setText(R.string.my_sign_in);
                signatureView.setVisibility(View.GONE);
                ImageLoader.loadWithOptions(context, R.drawable.ic_my_avatar, avatarView, ImageLoader.placeholderOptions(R.drawable.ic_my_avatar));
                updateBottomTip(false);
            }
            // Rows are re-bound so that the message count in convert uses the loginInfo and
            // isLogin just read; the adapter may still be null while the header is being
            // constructed.
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }

            // Theme attributes are resolved on every refresh, so a night-mode switch followed by
            // setViewColor repaints the app bar and separator in the new theme.
            TypedValue typedValue = new TypedValue();
            TypedValue windowBg = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            theme.resolveAttribute(android.R.attr.windowBackground, windowBg, true);

            appBarLayout.setBackgroundResource(typedValue.resourceId);
            trickView.setBackgroundColor(ViewUtils.getThemeColor(context, android.R.attr.windowBackground));

            // Rebinding replaces each old listener, so the login state captured in the click
            // handlers matches what is now on screen.
            bindClick(isLogin, loginInfo, profileLayout);
            bindClick(isLogin, loginInfo, followingLayout);
            bindClick(isLogin, loginInfo, fansLayout);
            bindClick(isLogin, loginInfo, voteLayout);
        }

        /**
         * Sets bottom bar slot 3 of the hosting MainTabActivity: on only when refreshes are
         * allowed to change it, a user is loaded, the unread count is non-zero and the caller
         * reports a new message. Under any other host, or while isUpdateBottomTip is false,
         * nothing changes.
         */
        public final void updateBottomTip(boolean hasNewMsg) {
            if (activity instanceof MainTabActivity) {
                if (isUpdateBottomTip) {
                    if (loginInfo != null && loginInfo.getNotifyUnReadCount() != 0 && hasNewMsg) {
                        ((MainTabActivity) activity).setBottomBarTip(3, true);
                    } else {
                        ((MainTabActivity) activity).setBottomBarTip(3, false);
                    }
                }
            }
        }
    }

    /**
     * One menu row. itemType selects the layout in MyAdapter, and badgeValue carries the update
     * count for the type-3 row.
     */
    public class MenuItem2 implements MultiItemEntity {
        public int itemType;
        @StringRes
        public int titleRes;
        @DrawableRes
        public int iconRes;
        /**
         * With 0 the icon is set as a plain drawable; any other value loads it through
         * ViewUtils.setVectorImage. Every item built in loadMenuItems keeps 0.
         */
        public int tintMode = 0;
        /**
         * Only an Integer is shown by convert, and only when it is above zero; for example
         * setBadgeValue(3) shows the badge, while 0 or null hides it.
         */
        public Object badgeValue;

        public MenuItem2(int titleRes, int iconRes, int itemType) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.itemType = itemType;
        }

        public void setBadgeValue(Object values) {
            this.badgeValue = values;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Binds menu rows by item type and owns the update badge state for the app-manager row.
     */
    public class MyAdapter extends BaseMultiItemQuickAdapter<MenuItem2, BaseViewHolder> {
        public MyAdapter(List<MenuItem2> data) {
            super(data);
            // Types 3 and 4 share the badge layout, and convert decides where each badge count
            // comes from.
            addItemType(1, R.layout.item_my_menu);
            addItemType(2, R.layout.item_my_switch);
            addItemType(3, R.layout.item_my_badge);
            addItemType(4, R.layout.item_my_badge);
        }

        /**
         * True only for the messages row of a signed-in user whose stored unread count is
         * non-zero; other rows never show the count.
         */
        private boolean isShowMsg(MenuItem2 item) {
            return loginInfo != null && isLogin && 0 != loginInfo.getNotifyUnReadCount() && item.titleRes == R.string.my_messages;
        }

        /**
         * Resets the switch from the applied theme on every bind, so a re-bind after
         * toggleNightMode shows the current mode.
         */
        private void updateSwitchCompat(SwitchCompat switchCompat) {
            boolean isEnable = ThemeUtils.isNightMode(context);
            if (isEnable) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }
        }

        /**
         * Clears the badge of the first type-3 row. When the menu has not loaded yet there is no
         * such row, and the call does nothing and triggers no re-bind.
         */
        public void hideUpdateTip() {
            MenuItem2 item = null;
            Iterator iterator = this.getData().iterator();
            while (iterator.hasNext()) {
                MenuItem2 data = (MenuItem2) iterator.next();
                if (data.getItemType() == 3) {
                    item = data;
                    break;
                }
            }
            if (item != null) {
                item.setBadgeValue(0);
                notifyDataSetChanged();
            }
        }

        /**
         * Stores the count on the first type-3 row and re-binds. For example, 2 pending updates
         * show a badge with 2, while a count of 0 leaves the badge hidden because convert shows
         * only positive counts.
         */
        public void showUpdateTip(int appUpdateCount) {
            MenuItem2 item = null;
            Iterator iterator = this.getData().iterator();

            while (iterator.hasNext()) {
                MenuItem2 data = (MenuItem2) iterator.next();
                if (data.getItemType() == 3) {
                    item = data;
                    break;
                }
            }

            if (item != null) {
                item.setBadgeValue(appUpdateCount);
                notifyDataSetChanged();
            }
        }

        /**
         * Fills the title and icon, then applies the behaviour for the row's type, and finally
         * sizes the divider line according to the adapter position.
         */
        @Override
        public void convert(BaseViewHolder helper, MenuItem2 item) {
            helper.setText(R.id.title_tv, context.getString(item.titleRes));
            ImageView iconView = helper.getView(R.id.icon_iv);
            if (item.tintMode == 0) {
                iconView.setImageResource(item.iconRes);
            } else {
                ViewUtils.setVectorImage(context, iconView, item.iconRes);
            }
            if (item.getItemType() == 2) {
                // Keeps a reference to the bound switch so toggleNightMode can set it directly.
                switchCompat = helper.getView(R.id.nightmode_sc);
                setSwitchColor(switchCompat);
                updateSwitchCompat(switchCompat);
                helper.addOnClickListener(R.id.nightmode_sc);
                // Disabling the row stops the row click from firing for the switch row; the switch
                // itself still reports clicks through the child listener.
                helper.itemView.setEnabled(false);
            } else {
                if (item.getItemType() == 3) {
                    updateTip = helper.getView(R.id.update_tv);
                    updateTip.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, ThemeUtils.getPrimaryColorRes(activity)));
                    // The int passed to showUpdateTip is boxed to an Integer, so it passes this
                    // check; a null or other value hides the badge.
                    if (item.badgeValue instanceof Integer) {
                        int count = (int) item.badgeValue;
                        updateTip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        updateTip.setText(StringUtils.format(String.valueOf(count)));
                    } else {
                        updateTip.setVisibility(View.GONE);
                    }
                } else if (item.getItemType() == 4) {
                    updateTip = helper.getView(R.id.update_tv);

                    // The draft badge is read from BadgeManager on every bind rather than stored
                    // on the item, so onResume's re-bind picks up new counts.
                    int draftCount = BadgeManager.getInstance().getBadgeCount();
                    if (draftCount > 0) {
                        updateTip.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, ThemeUtils.getPrimaryColorRes(activity)));

                        updateTip.setVisibility(View.VISIBLE);
                        updateTip.setText(StringUtils.format(String.valueOf(draftCount)));
                        updateTip.setVisibility(View.VISIBLE);
                    } else {
                        updateTip.setVisibility(View.GONE);
                    }
                } else if (item.getItemType() == 1) {
                    // A detached fragment returns here, before the divider setup at the end of
                    // this method.
                    if (!isAdded()) {
                        return;
                    }
                    TextView textView = helper.getView(R.id.msg_count);
                    if (isShowMsg(item)) {
                        helper.setText(R.id.msg_count, StringUtils.format(String.valueOf(loginInfo.getNotifyUnReadCount())));
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }

            View line = helper.getView(R.id.line);
            // Positions include the header at 0. With the eight items from loadMenuItems, position
            // 4 is the messages row and gets a 10 dp split-line band, while position 8, equal to
            // the data size, is the last row.
            if (helper.getAdapterPosition() == 4) {
                line.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.splitLineColor));
                line.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 10.0F));
                lineParam.setMargins(0, 0, 0, 0);
                line.setLayoutParams(lineParam);
            } else if (helper.getAdapterPosition() == getData().size()) {
                line.setBackgroundColor(ContextCompat.getColor(context, ThemeUtils.getDividerColorRes(activity)));
                line.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineParam.setMargins(0, 0, 0, 0);
                line.setLayoutParams(lineParam);
            } else {
                line.setBackgroundColor(ContextCompat.getColor(context, ThemeUtils.getDividerColorRes(activity)));
                line.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lineParam);
            }
        }
    }


    /**
     * Logs the screen only while the fragment is attached, since the screen name is read through
     * the activity.
     */
    public void getEventClass() {
        if (isAdded()) {
            EventLogger.logScreenAndReset(activity, activity.getString(R.string.screen_my), "", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The screen view is logged on every view creation, before initView runs.
        AnalyticsTracker.logScreenView(context, "main_my");
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page re-checks pending updates, and the re-bind updates the draft badge
        // and the message count.
        showHindUpdateTip();
        AnalyticsTracker.setCurrentScreen(getActivity(), "my", getClass().getSimpleName());
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Clears bottom bar slot 3 the first time the page is shown, when it is hosted by
     * MainTabActivity.
     */
    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).setBottomBarTip(3, false);
        }
    }


    /**
     * Lets callers outside this class redraw the header; it does nothing before initView has
     * created it.
     */
    public void updateHeadView() {
        if (headView != null) {
            headView.refresh();
        }
    }

    /**
     * Recolours the list for the current theme and redraws the header; it returns early if called
     * before the views exist.
     */
    public void setViewColor() {
        if (headView == null || recyclerView == null) {
            return;
        }
        ThemeUtils.setRecyclerViewColor(activity, recyclerView);
        headView.refresh();
    }

    private void setSwitchColor(SwitchCompat switchCompat) {
        int activeColor = ContextCompat.getColor(activity, R.color.my_switch_active);
        // ColorStateList uses the first spec that matches, so the checked state must come before
        // the empty spec, which matches every state. Thumb and track each get one colour for
        // checked and one for everything else.
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{activeColor, -921103}));
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{1078160557, 1294937903}));
    }


    /**
     * Lays a screenshot of the whole window over the decor view, then fades it from opaque to
     * transparent over 500 ms and removes it when the fade ends. Nothing happens when the decor
     * view is not a ViewGroup or no bitmap could be captured.
     */
    private void showAnimation() {
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = getCacheBitmapFromView(decorView);
        if (decorView instanceof ViewGroup && bitmap != null) {
            View view = new View(activity);
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) decorView).addView(view, layoutParams);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            objectAnimator.setDuration(500);
            // Removing the overlay at the end of the fade keeps it from staying over the window
            // and blocking touches.
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((ViewGroup) decorView).removeView(view);
                }
            });
            objectAnimator.start();
        }
    }


    /**
     * Unregisters both receivers so that later broadcasts no longer reach this fragment's
     * callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userReceiver != null) {
            userReceiver.unregister();
        }
        if (appUpdateEventReceiver != null) {
            appUpdateEventReceiver.unregister();
        }
    }

    /**
     * Shows the pending update count on the app-manager row when AppUpdateManager reports updates
     * and returns a list, and hides it otherwise. Before initView creates the adapter the call
     * does nothing.
     */
    private void showHindUpdateTip() {
        AppUpdateManager updateManager = AppUpdateManager.getInstance(context);
        boolean hasUpdate = updateManager.hasUpdate();
        List<ContentRecord> updateList = updateManager.getUpdateList();
        if (myAdapter != null) {
            if (hasUpdate && updateList != null) {
                myAdapter.showUpdateTip(updateList.size());
            } else {
                myAdapter.hideUpdateTip();
            }
        }
    }
}
