/*
 * Turns model objects such as CMS items, topics, tags, users, open configs and links into Intents
 * for the app's screens and starts them, normally, for a result, or as a PendingIntent. Clicks on
 * CMS content go through openDetailByType or handleCmsClick. These first write event fields into
 * StatisticsLogger, then dispatch on the config's type string, and often call
 * PopupLauncher.showPopup. Frame screens share one convention: a FrameConfig parcelable under the
 * "frameConfig" extra, written by createConfigIntent and read back by getFrameConfig.
 * CommonActivity, the CMS tab screen and the app detail screen instead receive an OpenConfig as
 * the bytes d_2.i returns. The class also holds predicates that classify link paths,
 * reflection-based fragment factories keyed by page type, and a block of alias methods that only
 * forward to the methods above.
 */
package app.devicestats;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.acker.simplezxing.activity.CaptureActivity;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.AddAppTagActivity;
import com.brilatia.aegoo.app.activity.AddTagAgoActivity;
import com.brilatia.aegoo.app.activity.ApkListActivity;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.activity.AppTagListActivity;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import com.brilatia.aegoo.app.activity.UserDetailActivity;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.bean.CommonWebConfigBean;
import com.brilatia.aegoo.bean.PictureBrowseConfigBean;
import com.brilatia.aegoo.cms.activity.CmsTabActivity;
import com.brilatia.aegoo.cms.activity.CommentDraftActivity;
import com.brilatia.aegoo.cms.activity.CommentSecondActivity;
import com.brilatia.aegoo.cms.activity.CommentThirdActivity;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.cms.activity.CommonWebViewActivity;
import com.brilatia.aegoo.cms.activity.HashtagDetailActivity;
import com.brilatia.aegoo.cms.activity.PictureBrowseActivity;
import com.brilatia.aegoo.cms.activity.PreRegisterActivity;
import com.brilatia.aegoo.cms.activity.SearchActivity;
import com.brilatia.aegoo.cms.activity.SearchHashtagActivity;
import com.brilatia.aegoo.cms.activity.SpecialCommentActivity;
import com.brilatia.aegoo.main.activity.CaptchaDialogFragment;
import com.brilatia.aegoo.main.activity.ContainerFragmentActivity;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.main.base.BaseNullFragment;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.main.mainfragment.DynamicFragment;
import com.brilatia.aegoo.pages.CMSFragment;
import com.brilatia.aegoo.pages.NullFragment;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.brilatia.aegoo.person.activity.MessageActivity;
import com.brilatia.aegoo.person.activity.SettingsActivity;
import com.brilatia.aegoo.person.activity.UserFocusActivity;
import com.brilatia.aegoo.person.activity.UserInfoEditActivity;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.person.model.CommentParam;
import com.brilatia.aegoo.person.model.LoginParamBean;
import com.brilatia.aegoo.person.model.SpecialDisplayInfo;
import com.brilatia.aegoo.person.model.UserInfoBean;
import com.brilatia.aegoo.post.activity.SubmitChildCommentActivity;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.post.model.CommentChildParam;
import com.brilatia.aegoo.post.model.CommentDigest;
import com.brilatia.aegoo.post.model.CommentParamV2;
import com.brilatia.aegoo.services.UploadFileService;
import com.luck.picture.lib.entity.LocalMedia;

import app.user.source.LoginSource;
import app.config.account.UserSession;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.api.HttpHelper;
import app.comment.model.CommentIntentFactory;
import app.comment.type.CommentActionTarget;
import app.comment.source.CommentSourceType;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.eventlog.EventLogger;
import app.eventlog.PopupLauncher;
import app.eventlog.stats.StatisticsLogger;
import app.settings.theme.ThemeConfig;

import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.AppTagInfo;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import d.g.c.a.HashtagBean;
import app.shared.model.message.HashTagConfig;
import d.g.c.a.OpenConfig;
import d.g.c.a.TagBean;

import d.p.d.a.d_2;
import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods are static and the class keeps no fields. The mutable state it writes lives in
 * StatisticsLogger, whose event id, position, current page and extra info several click handlers
 * set just before starting a screen.
 */
public class AppNavigator {

    // ─── 基础页面跳转 ───

    public static void openSearch(Context context) {
        // Intent construction is left to SearchActivity.newIntent. The two search variants below
        // differ only in how the initial text reaches the screen.
        context.startActivity(SearchActivity.newIntent(context));
    }

    public static void openSearchWithText(Context context, String queryText) {
        context.startActivity(SearchActivity.newIntent(context, queryText));
    }

    /**
     * Unlike openSearchWithText, the text travels as a raw "query" extra on a bare Intent rather
     * than through SearchActivity's factory, so it takes effect only if the activity reads that
     * key.
     */
    public static void openSearchQuery(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }

    public static void openSearchHashtag(Context context, int type) {
        context.startActivity(SearchHashtagActivity.newIntent(context, type));
    }

    public static void openSpecialComment(Context context, @NonNull SpecialDisplayInfo displayInfo) {
        context.startActivity(SpecialCommentActivity.newIntent(context, displayInfo));
    }

    public static void openTopic(Context context, CmsTopic bean) {
        // Passes activityClearTop false, so the normal start and the popup branch of
        // openTopicDetail are taken.
        openTopicDetail(context, bean, false);
    }

    public static void openTopicDetail(final Context context, final CmsTopic topic, boolean activityClearTop) {
        // A null topic opens nothing and shows no popup.
        if (topic == null) {
            return;
        }
        OpenConfig openConfig = new OpenConfig();
        openConfig.url = ApiClient.buildUrl("cms/topic", new ArrayMap<String, String>() {{
            put("topic_id", topic.id);
        }});
        openConfig.topicUrl = HttpHelper.buildTopicUrl(topic.id);
        // With activityClearTop the topic screen starts with NEW_TASK and CLEAR_TOP, so a running
        // instance is brought forward with the activities above it closed, and no popup follows.
        // Otherwise the screen starts normally and the topic's source goes to PopupLauncher
        // afterwards.
        if (activityClearTop) {
            Intent intent = SpecialCommentActivity.newIntent(context, SpecialDisplayInfo.fromRemoteInfo(topic));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            context.startActivity(SpecialCommentActivity.newIntent(context, SpecialDisplayInfo.fromRemoteInfo(topic)));
            PopupLauncher.showPopup(context, topic.source, 6);
        }
    }

    public static void openComment(Context context, @NonNull CmsItem bean) {
        // Opens the child-comment screen with from set to 0.
        openChildComment(context, bean, 0);
    }

    public static void openChildComment(Context context, @NonNull CmsItem bean, int from) {
        CommentChildParam param = new CommentChildParam();
        ContentRecord contentRecord = bean.content;
        CommentInfo2 commentInfo2 = bean.commentInfo;
        // Nothing opens when the item has no commentInfo. With content present, the digest is
        // built from both comment and content; without it, from the comment alone. from is passed
        // through in both cases.
        if (commentInfo2 != null) {
            if (contentRecord == null) {
                param.setCommentDigest(CommentDigest.create(commentInfo2, from));
            } else {
                param.setCommentDigest(CommentDigest.createFromInfo(commentInfo2, contentRecord, from));
            }
            Intent newInstance = SubmitChildCommentActivity.newIntent(context, param);
            context.startActivity(newInstance);
            // This popup is keyed by the comment's extraInfo with 21, where the other popup calls
            // in this class pass 6.
            PopupLauncher.showPopup(context, commentInfo2.extraInfo, 21);
        }
    }

    public static void openSubmitComment(Context context, CommentParamV2 param) {
        context.startActivity(SubmitCommentV2Activity.newInstance(context, param));
    }

    public static void openUserDetail(Context context, AppDetail user) {
        // The screen opens only for a non-null user whose userId is non-empty and whose userType
        // is not "GUEST". The popup from the user's trackingInfo is shown only in that case.
        if (user != null && (!TextUtils.isEmpty(user.userId) && !"GUEST".equals(user.userType))) {
            context.startActivity(UserDetailActivity.onInstanceNewIntent(context, UserInfoBean.fromUserDto(user)));
            PopupLauncher.showPopup(context, user.trackingInfo, 6);
        }
    }

    public static void openUserFans(Context context, String userId) {
        // A null context or an empty userId opens nothing.
        if (context != null && !TextUtils.isEmpty(userId)) {
            // Fans are shown in the generic frame screen as one page of type "UserInfoList" with
            // an empty title. Its two arguments tell it which user to load and which API path,
            // "user/get_fans", to call.
            FrameConfig.FrameBuilder builder = new FrameConfig.FrameBuilder(context);
            builder.setTitleRes(R.string.my_fans);
            builder.newPageWithTitle("", "UserInfoList");
            builder.addArgument("user_id_key", userId);
            builder.addArgument("request_api_key", "user/get_fans");
            openFrame(context, builder.build());
        }
    }

    public static void openUserInfoEdit(Context context) {
        context.startActivity(new Intent(context, UserInfoEditActivity.class));
    }

    public static void openApkList(Context context, CommentParamV2 param) {
        context.startActivity(ApkListActivity.newIntent(context, param));
    }

    public static void handleCmsClick(Context context, @NonNull AppTagInfo info) {
        // Statistics are written only when no event id is set yet and the tag's config has extras,
        // so an event id already recorded is kept. Position and current page come from
        // config.params, and the extra info is the current theme id turned into a string.
        if (TextUtils.isEmpty(StatisticsLogger.getEventId()) && !EventLogger.isExtrasEmpty(info.config)) {
            StatisticsLogger.setEventId(context.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(info.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(info.config.params.get("currentPage"));
            StatisticsLogger.setExtraInfo("" + new ThemeConfig(context).getThemeId());
        }
        // Here the popup is shown before the page opens, the reverse of the other openers in this
        // class.
        PopupLauncher.showPopup(context, info.source, 6);
        openCommonPage(context, info.config);
    }

    public static void openAppTagList(Context context, ContentRecord record) {
        context.startActivity(AppTagListActivity.newIntent(context, record));
    }

    public static void openPictureBrowse(Context context, PictureBrowseConfigBean bean) {
        context.startActivity(PictureBrowseActivity.newIntent(context, bean));
    }

    public static void openCommentThird(Context context, @NonNull CmsItem bean, @NonNull CommentParam commentParam) {
        // The screen always starts. The popup follows only when the item has commentInfo.
        context.startActivity(CommentThirdActivity.newIntent(context, bean, commentParam));
        CommentInfo2 commentInfo2 = bean.commentInfo;
        if (commentInfo2 != null) {
            PopupLauncher.showPopup(context, commentInfo2.extraInfo, 6);
        }
    }

    public static void openItemDetail(Context context, CmsItem item) {
        // Passes no source id and load position 0. openDetailByType shows how the item's config
        // type picks the screen.
        openDetailByType(context, item, null, 0);
    }

    public static void openItemDetailWithSource(Context context, CmsItem item, String source) {
        openDetailByType(context, item, source, 0);
    }

    public static void openCommonPage(Context context, OpenConfig openConfig) {
        // createPageBundle serializes the OpenConfig into the bundle; no extra caller bundle is
        // merged on this path.
        Bundle bundle = createPageBundle(openConfig, null);
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openCommonPageDefault(Context context, OpenConfig openConfig) {
        // Goes through the request-code path with code 0, which means a normal start.
        openCommonPageWithBundle(context, openConfig, null, 0);
    }

    public static void openCommonPageWithBundle(Context context, OpenConfig openConfig, Bundle bundle, int requestCode) {
        Bundle bundle1 = createPageBundle(openConfig, bundle);
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtras(bundle1);
        // A requestCode of 0 means a plain start. Any other value casts context to Activity, so a
        // caller passing a non-zero code must pass an Activity or the cast throws
        // ClassCastException.
        if (requestCode == 0) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void openCommentSecond(Context context, @NonNull CmsItem bean, CommentSourceType fromRefer, String fromSourceId) {
        // Passes empty fromReferId and fromSource, with hasReplyId false.
        openCommentSecondFull(context, bean, fromRefer, "", "", false, fromSourceId);
    }

    public static void openCommentSecondFull(Context context, @NonNull CmsItem bean, CommentSourceType fromRefer, String fromReferId, String fromSource, boolean hasReplyId, String fromSourceId) {
        // Statistics are set only when EventLogger reports a payload on the item. The config's
        // params map is read only under that check, and the theme id becomes the extra info.
        if (!EventLogger.isPayloadEmpty(bean)) {
            StatisticsLogger.setEventId(context.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(bean.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(bean.config.params.get("currentPage"));
            StatisticsLogger.setExtraInfo("" + new ThemeConfig(context).getThemeId());
        }
        // The comment info is read before the start so the popup after it can use extraInfo. The
        // screen itself starts even when commentInfo is null.
        CommentInfo2 commentInfo2 = bean.commentInfo;
        context.startActivity(CommentSecondActivity.newIntent(context, bean, fromRefer, fromReferId, fromSource, hasReplyId, fromSourceId));
        if (commentInfo2 != null) {
            PopupLauncher.showPopup(context, commentInfo2.extraInfo, 6);
        }
    }

    public static void openCommentSecondByType(Context context, CmsItem cmsItem, CommentActionTarget type, String fromTag) {
        CommentSourceType fromRefer = null;
        // NORMAL, TOPIC and APP map one to one onto the source types. Any other target, or null,
        // leaves fromRefer null, and nothing opens.
        if (type == CommentActionTarget.NORMAL) {
            fromRefer = CommentSourceType.NORMAL;
        } else if (type == CommentActionTarget.TOPIC) {
            fromRefer = CommentSourceType.TOPIC;
        } else if (type == CommentActionTarget.APP) {
            fromRefer = CommentSourceType.APP;
        }
        if (fromRefer != null) {
            openCommentSecond(context, cmsItem, fromRefer, fromTag);
        }
    }

    public static void openCommentDraft(final Context context) {
        context.startActivity(CommentDraftActivity.newIntent(context));
    }

    /**
     * These two wrappers forward to the platform's startActivityForResult, so the result comes
     * back to that activity's or fragment's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    // ─── 登录/设置 ───

    public static void openLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void openLoginForResultFragment(Fragment fragment, int requestCode) {
        // The intent is built with the fragment's host activity as context, while the result is
        // delivered to the fragment itself.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }

    public static void openLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public static void openManagerWithKey(Context context, String key) {
        // Fixes the manager screen's source key at 4.
        openManagerActivity(context, key, 4);
    }

    public static void openMessage(Context context, String typeId) {
        Intent intent = new Intent(context, MessageActivity.class);
        // The group type is stored under a key read from string resources, so the message screen
        // must look it up with the same resource.
        intent.putExtra(context.getString(R.string.person_message_activity_group_type), typeId);
        context.startActivity(intent);
    }

    public static void openUserFocus(Context context, String userId, String titleId) {
        // A null context or an empty userId opens nothing. The two values go in as "user_id" and
        // "title_id".
        if (context != null && !TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(context, UserFocusActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("title_id", titleId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    // ─── 登录/发布流程 ───

    public static void startLoginOrPost(Activity activity, @NonNull List<LocalMedia> selectionList) {
        // Login state and the stored user are read together, and three outcomes follow. Not logged
        // in opens login with POST_MEDIA parameters that carry the selected media. Logged in with
        // a null or verified account opens the compose screen with that media. A logged-in account
        // that is not verified gets the email verification page.
        boolean isLogin = UserSession.isLoggedIn(activity);
        LoginUser.User user = UserSession.getUser(activity);
        if (!isLogin) {
            LoginParamBean paramBean = new LoginParamBean();
            paramBean.setLoginParamsType(LoginSource.POST_MEDIA);
            paramBean.setLocalMediaList(selectionList);
            activity.startActivity(LoginActivity.newIntent(activity, paramBean));
        } else if (user == null || user.isAccountVerified()) {
            openSubmitComment(activity, CommentIntentFactory.createForMedia(activity, selectionList));
        } else {
            showLoginPrompt(activity);
        }
    }

    /**
     * Same three-way choice as startLoginOrPost, but the login parameters are POST_TEXT with
     * fromTag as the share text, and the compose screen is built from the tag.
     */
    public static void startLoginOrReply(Activity activity, String fromTag) {
        boolean isLogin = UserSession.isLoggedIn(activity);
        LoginUser.User user = UserSession.getUser(activity);
        if (!isLogin) {
            LoginParamBean paramBean = new LoginParamBean();
            paramBean.setLoginParamsType(LoginSource.POST_TEXT);
            paramBean.setShareText(fromTag);
            activity.startActivity(LoginActivity.newIntent(activity, paramBean));
        } else if (user == null || user.isAccountVerified()) {
            openSubmitComment(activity, CommentIntentFactory.createForTag(activity, fromTag));
        } else {
            showLoginPrompt(activity);
        }
    }

    public static void showLoginPrompt(Context context) {
        // Opens the verification page with a null source value.
        showLoginDialog(context, null);
    }

    public static void showLoginDialog(Context context, String source) {
        // No dialog widget is created here. An email verification page opens in the frame screen,
        // and the update-type message and the source are passed as page arguments under keys taken
        // from string resources.
        String title = context.getString(R.string.verify_email_title);
        String message = context.getString(R.string.update_type_verify_email);
        FrameConfig.FrameBuilder frameBuilder = new FrameConfig.FrameBuilder(context);
        frameBuilder.setTitle(title);
        frameBuilder.newPage(R.string.verify_email_page_title, context.getString(R.string.page_type_edit_me));
        frameBuilder.addArgument(context.getString(R.string.edit_me_key_update_type), message);
        frameBuilder.addArgument(context.getString(R.string.edit_me_key_skip), source);
        openFrame(context, frameBuilder.build());
    }

    public static void showCaptchaDialog(AppCompatActivity activity, ApiError error) {
        // An error without a display message shows nothing.
        if (TextUtils.isEmpty(error.displayMessage)) {
            return;
        }
        CaptchaDialogFragment fragment = CaptchaDialogFragment.newInstance(error.displayMessage);
        if (!fragment.isVisible()) {
            fragment.show(activity.getSupportFragmentManager(), null);
            // With cancelable off, a back press or a tap outside does not dismiss the captcha
            // dialog.
            fragment.setCancelable(false);
        }
    }

    // ─── Frame/Dialog ───

    public static void openFrame(Context context, FrameConfig frameConfig) {
        // Every frame opener puts the FrameConfig under "frameConfig" through createConfigIntent.
        // This one goes through startActivityWithConfig, so a failed start is caught and only
        // printed.
        startActivityWithConfig(context, FrameActivity.class, frameConfig);
    }

    public static void openFrameForResultFragment(Fragment fragment, FrameConfig frameConfig, int requestCode) {
        // The for-result variants build the same intent but have no catch, so a start failure
        // reaches the caller.
        fragment.startActivityForResult(createConfigIntent(fragment.getActivity(), FrameActivity.class, frameConfig), requestCode);
    }

    public static void openFrameForResult(Activity activity, FrameConfig frameConfig, int requestCode) {
        activity.startActivityForResult(createConfigIntent(activity, FrameActivity.class, frameConfig), requestCode);
    }

    public static void openFrameFromIntent(Context context, Intent intent) {
        // Reads the FrameConfig from an incoming intent and hands it to MainTabActivity, not
        // FrameActivity. A missing intent or missing extras give a null config, which is still put
        // into the new intent.
        openMainTab(context, getFrameConfig(intent));
    }

    public static void openFrameWithName(Context context, String pageName) {
        startActivityWithName(context, FrameActivity.class, pageName);
    }

    public static Intent createFrameIntent(Context context, FrameConfig frameConfig) {
        return createConfigIntent(context, FrameActivity.class, frameConfig);
    }

    public static Intent createDefaultFrameIntent(Context context, FrameConfig frameConfig) {
        // Builds the same intent as createFrameIntent.
        return createConfigIntent(context, FrameActivity.class, frameConfig);
    }

    public static PendingIntent createPendingFrame(Context context, int requestCode, FrameConfig frameConfig) {
        // Wraps the frame intent in an activity PendingIntent. createPendingActivity sets the
        // flags and the reuse by request code.
        return createPendingActivity(context, requestCode, createDefaultFrameIntent(context, frameConfig));
    }

    public static void openFrameAlert(Context context) {
        FrameConfig.FrameBuilder builder = new FrameConfig.FrameBuilder(context);
        // Opens a single page of the account-deletion type, with del_account_title as the title of
        // both the frame and the page.
        builder.setTitleRes(R.string.del_account_title);
        builder.newPage(R.string.del_account_title, context.getString(R.string.page_type_del_account));
        openFrame(context, builder.build());
    }

    // ─── Capture ───

    public static void openCapture(Context mContext) {
        // The scanner reads its options from a bundle nested under "SETTING_BUNDLE": beep and
        // vibration on, exposure off, and byte modes for flashlight and orientation. The context
        // is then cast to Activity for a result start, so it must be an Activity, and the scan
        // result comes back under request code 61680.
        Intent intent = new Intent(mContext, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEED_BEEP", true);
        bundle.putBoolean("NEED_VIBRATION", true);
        bundle.putBoolean("NEED_EXPOSURE", false);
        bundle.putByte("FLASHLIGHT_MODE", (byte) 0);
        bundle.putByte("ORIENTATION_MODE", (byte) 2);
        intent.putExtra("SETTING_BUNDLE", bundle);
        ((Activity) mContext).startActivityForResult(intent, 61680);
    }

    // ─── PreRegister ───

    public static void openPreRegister(Context context, OpenConfig openConfig) {
        // The OpenConfig goes to PreRegisterActivity's own factory, not into the byte bundle that
        // CommonActivity gets.
        context.startActivity(PreRegisterActivity.newInstanceIntent(context, openConfig));
    }

    // ─── 选择/标签 ───

    public static void openAddTag(Context context, ContentRecord data) {
        context.startActivity(AddTagAgoActivity.newIntent(context, data));
    }

    public static void openAddAppTag(Activity context, int requestCode, ContentRecord data, int source) {
        // The result returns to this activity under requestCode, and source is passed through to
        // the tag screen.
        context.startActivityForResult(AddAppTagActivity.newIntent(context, data, source), requestCode);
    }

    public static void openMarketDetail(Context context, String marketId) {
        try {
            // First tries the market scheme, pinned to the store app's package so no other handler
            // takes it. NEW_TASK lets a non-activity context start it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketId));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + marketId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    public static void onPushMessageClick(Context context, String paramString) {
        // A null message type does nothing.
        if (paramString == null) {
            return;
        }
        // A "USER_FOLLOW" push opens the fans list in the container screen, with NEW_TASK and
        // CLEAR_TOP. Every other type opens the message screen filtered by that type. Both
        // branches first log the tap to AnalyticsTracker and EventLogger with the same key.
        if ("USER_FOLLOW".equals(paramString)) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("push_message_user_click", paramString);
            AnalyticsTracker.logPushMessage(context, hashMap);
            EventLogger.logActionEvent(context, context.getString(R.string.push_message_user_click), paramString);
            Intent intent = new Intent(context, ContainerFragmentActivity.class);
            intent.putExtra("key_title", R.string.my_fans);
            intent.putExtra("key_source", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("push_message_user_click", paramString);
        AnalyticsTracker.logPushMessage(context, hashMap);
        EventLogger.logActionEvent(context, context.getString(R.string.push_message_user_click), paramString);
        Intent intent = new Intent(context, MessageActivity.class);
        // The message screen gets both a page name and the group type. The group type uses the
        // same resource-derived key as openMessage.
        intent.putExtra("page_name", context.getString(R.string.message_page_name));
        intent.putExtra(context.getString(R.string.person_message_activity_group_type), paramString);
        context.startActivity(intent);
    }

    public static void openContainer(Context context, int titleRes, int source) {
        // The title is a string resource id passed as an int extra. The source is passed
        // unchanged; onPushMessageClick passes 2 together with the my_fans title.
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("key_title", titleRes);
        intent.putExtra("key_source", source);
        context.startActivity(intent);
    }

    public static <T> void openPictureBrowseFor(Context mContext, T obj) {
        // Wraps one picture of any type in the browse config; openImagePreview passes a URL string
        // here.
        PictureBrowseConfigBean.Builder builder = new PictureBrowseConfigBean.Builder();
        builder.setPicture(obj);
        openPictureBrowse(mContext, builder.build());
    }

    public static <T> void openPictureBrowseWithList(Context mContext, CmsItem cmsItem, CommentSourceType fromRefer, List<T> pictureUriList, @Nullable String fromSource, int fromIndex) {
        // Sets event id, position and current page, but no theme extra info, unlike the detail
        // openers.
        if (!EventLogger.isPayloadEmpty(cmsItem)) {
            StatisticsLogger.setEventId(mContext.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(cmsItem.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(cmsItem.config.params.get("currentPage"));
        }

        PictureBrowseConfigBean.Builder builder = new PictureBrowseConfigBean.Builder();
        builder.setPictureList(pictureUriList);
        // fromIndex picks the starting picture in pictureUriList. The item, the referral type and
        // the optional source travel in the same config.
        builder.setFromIndex(fromIndex);
        builder.setCmsItem(cmsItem);
        builder.setFromRefer(fromRefer);
        builder.setFromSource(fromSource);
        openPictureBrowse(mContext, builder.build());
    }

    // ─── WebAgent ───

    public static void openWebAgent(Context context, String url) {
        OpenConfig config = new OpenConfig();
        // Only the type string "WebAgent" and the raw URL are set; the page gets no title or
        // params.
        config.type = "WebAgent";
        config.url = url;
        openCommonPageDefault(context, config);
    }

    public static void openPrivacyPolicy(Context context) {
        OpenConfig config = new OpenConfig();
        config.title = context.getString(R.string.privacy_policy);
        config.type = "WebPage";
        // ApiClient builds the page URL from a relative path. The params give the page its event
        // id and an empty current page.
        config.url = ApiClient.buildWebUrl("page/privacy-policy.html");
        Map<String, String> params = new HashMap<>();
        params.put("eventId", context.getString(R.string.event_privacy_policy));
        params.put("currentPage", "");
        config.params = params;
        openCommonPageDefault(context, config);
    }

    public static void openDeveloperBadge(Context context) {
        OpenConfig config = new OpenConfig();
        config.title = context.getString(R.string.developer_badge);
        config.type = "WebPage";
        // Same shape as openPrivacyPolicy, with the badge page and its own event id and title.
        config.url = ApiClient.buildWebUrl("page/developer-badge.html");
        Map<String, String> params = new HashMap<>();
        params.put("eventId", context.getString(R.string.event_developer_badge));
        params.put("currentPage", "");
        config.params = params;
        openCommonPageDefault(context, config);
    }

    public static void openPageUrl(OpenConfig openConfig, Context context) {
        // Only viewUrl is used; every other config field is ignored.
        openViewUrl(context, openConfig.viewUrl);
    }

    public static void openViewUrl(Context context, String viewUrl) {
        // There is no catch here. With no activity for the URL, startActivity throws
        // ActivityNotFoundException to the caller, unlike openUrl.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl)));
    }

    public static void openUrl(Context context, String url) {
        // Any failure, including no handler for the URL, is caught and only printed, so the caller
        // gets no signal.
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            it.setData(content_url);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a link through the server. The path goes to cms/open_config as the "url" parameter,
     * and the reply's first CMS item picks the screen. The stream is composed with
     * RxSchedulers.ioToMain and bindLifecycle(context). isWidget sends every successful outcome
     * through PopupNavigator instead of the local openers.
     */
    public static void openCmsConfig(Context context, Uri path, boolean isWidget) {
        // The request is wrapped as a single-shot stream. Each callback checks emitter.isDisposed() before
        // emitting, so a reply that arrives after disposal, for example once the bound lifecycle
        // has ended, is dropped.
        Observable.<ApiResponse>create(emitter -> ApiClient.request(context, ApiClient.buildUrl("cms/open_config", new ArrayMap<String, String>() {{
            put("url", path.toString());
        }}), new ApiClient.ApiCallback2() {
            @Override
            public void onFailure(String code, String message) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(message));
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(apiResponse);
                    emitter.onComplete();
                }
            }
        })).compose(RxSchedulers.ioToMain()).compose(RxSchedulers.bindLifecycle(context)).subscribe(new ResultObserver<ApiResponse>() {
            @Override
            public void onFailure(@NonNull ApiError error) {
                // On any request failure the original link is opened as a plain URL.
                AppNavigator.openUrl(context, path.toString());
            }

            @Override
            public void onSuccess(@NonNull ApiResponse apiResponse) {
                // Only the first item of the first section is read. An empty sections or cmsItems
                // array hands the raw link to openUrl, as the error path does. A null data chain
                // still throws inside onSuccess.
                if (apiResponse.data.result.sections.length == 0 || apiResponse.data.result.sections[0].cmsItems.length == 0) {
                    AppNavigator.openUrl(context, path.toString());
                    return;
                }
                CmsItem[] cmsItems = apiResponse.data.result.sections[0].cmsItems;
                OpenConfig config = cmsItems[0].config;
                ContentRecord contentRecord = cmsItems[0].content;
                CmsTopic topicRecord = cmsItems[0].topic;
                // An "AppDetail" config with content opens the app detail from name, label and
                // hint. A "topicCMS" config with a topic opens that topic. Anything else,
                // including either type without its record, opens the config as a common page.
                if (TextUtils.equals(config.type, "AppDetail") && contentRecord != null) {
                    if (isWidget) {
                        PopupNavigator.openAppDetail(context, SimpleDisplayInfo.create(contentRecord.name, contentRecord.label, contentRecord.hint));
                    } else {
                        openAppDetail(context, SimpleDisplayInfo.create(contentRecord.name, contentRecord.label, contentRecord.hint));
                    }
                } else if (TextUtils.equals(config.type, "topicCMS") && topicRecord != null) {
                    if (isWidget) {
                        PopupNavigator.openTopic(context, topicRecord);
                    } else {
                        openTopic(context, topicRecord);
                    }
                } else {
                    if (isWidget) {
                        PopupNavigator.openCommonPage(context, config);
                    } else {
                        openCommonPageDefault(context, config);
                    }
                }
            }
        });
    }

    // ─── 上传 ───

    public static void startUploadService(Context context) {
        context.startService(new Intent(context, UploadFileService.class));
    }

    public static void startUploadServiceWithId(Context context, int uploadId) {
        Bundle bundle = new Bundle();
        // The id travels as the "upload_id" int extra of the service start intent.
        bundle.putInt("upload_id", uploadId);
        Intent intent = new Intent(context, UploadFileService.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    // ─── 具体映射 ───

    public static void openDetailByType(Context context, CmsItem cmsItem, String fromSourceId, @IntRange(from = 0L, to = 2L) int loadPosition) {
        // Main dispatch for CMS clicks: after the statistics step, the config type picks the
        // target. "superCMS" opens the tab screen. "CMS", "WebPage", "NativeWebPage" and
        // "UnknowUrlOpenDefaultBrowser" all open CommonActivity. "preRegisterCms" opens
        // pre-registration and "AppDetail" the app detail. "topicCMS" and "hashtagDetail" need
        // their record. The remaining ad type opens viewUrl. A null item opens nothing.
        if (cmsItem == null) {
            return;
        }
        CommentInfo2 _comment = cmsItem.commentInfo;
        CmsTopic _topic = cmsItem.topic;
        TagBean _hashtag = cmsItem.tag;
        OpenConfig openConfig = cmsItem.config;
        if (!EventLogger.isPayloadEmpty(cmsItem)) {
            StatisticsLogger.setEventId(context.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(cmsItem.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(cmsItem.config.params.get("currentPage"));
            StatisticsLogger.setExtraInfo("" + new ThemeConfig(context).getThemeId());
        }

        // Without a config the type stays null, and a null type matches none of the branches, so
        // nothing opens.
        String type = null;
        if (openConfig != null) {
            type = openConfig.type;
        }

        if (!TextUtils.isEmpty(type) && "superCMS".equals(type)) {
            openCmsTab(context, cmsItem.config);
        } else if ("CMS".equals(type)) {
            openCommonPage(context, cmsItem.config);
        } else if ("preRegisterCms".equals(type)) {
            openPreRegister(context, cmsItem.config);
        } else if ("AppDetail".equals(type)) {
            ContentRecord contentRecord = cmsItem.content;
            if (contentRecord != null) {
                // thumbnail.thumbnail.url is dereferenced without a null check. A record without a
                // thumbnail therefore throws before the detail page opens.
                SimpleDisplayInfo simpleDisplayInfo = SimpleDisplayInfo.create(contentRecord.name, contentRecord.thumbnail.thumbnail.url, contentRecord.hint);
                // An out-of-range value is ignored rather than clamped, so the display info keeps
                // its own position; the accepted range is the one in the @IntRange annotation.
                if (loadPosition >= 0 && loadPosition <= 2) {
                    simpleDisplayInfo.setPosition(loadPosition);
                }

                // With a source id, "user_app_recommend" sets only the id.
                // "user_comment_recommend" also attaches the whole item, but only when it has a
                // comment. "user_editor_recommend" also copies the record's region. Any other id
                // sets just the id.
                if (fromSourceId != null) {
                    simpleDisplayInfo.setFromSourceId(fromSourceId);
                    if (!TextUtils.equals(fromSourceId, "user_app_recommend")) {
                        if (TextUtils.equals(fromSourceId, "user_comment_recommend")) {
                            if (_comment != null) {
                                simpleDisplayInfo.setCmsItem(cmsItem);
                            }
                        } else if (TextUtils.equals(fromSourceId, "user_editor_recommend")) {
                            simpleDisplayInfo.setRegion(contentRecord.region);
                        }
                    }
                }
                // The item's config is serialized into the detail intent. The popup then uses the
                // record's meta, after the start.
                openAppDetailWithConfig(context, simpleDisplayInfo, cmsItem.config);
                PopupLauncher.showPopup(context, contentRecord.meta, 6);
            }
        } else if ("topicCMS".equals(type) && _topic != null) {
            openTopic(context, _topic);
        } else if ("hashtagDetail".equals(type) && _hashtag != null) {
            // Only the hashtag id is passed on, and no popup is shown on this branch.
            context.startActivity(HashtagDetailActivity.newIntent(context, _hashtag.id));
        } else if ("WebPage".equals(type)) {
            openCommonPage(context, cmsItem.config);
        } else if ("NativeWebPage".equals(type)) {
            openCommonPage(context, cmsItem.config);
        } else if ("UnknowUrlOpenDefaultBrowser".equals(type)) {
            openCommonPage(context, cmsItem.config);
        } else if ("ad_inmobi_detail".equals(type)) {
            // Hands the config's viewUrl to ACTION_VIEW without a catch, so an unhandled URL
            // throws to the caller.
            openPageUrl(cmsItem.config, context);
        }
    }

    public static void openCommonWebView(Context context, CommonWebConfigBean bean) {
        context.startActivity(CommonWebViewActivity.newIntent(context, bean));
    }

    public static void openHashtagDetail(Context context, @Nullable CmsItem entry, @NonNull HashtagBean hashtagBean) {
        // entry may be null, as it is from openHashtagDetailDefault. Statistics are then skipped,
        // and the page still opens.
        if (entry != null && !EventLogger.isPayloadEmpty(entry)) {
            StatisticsLogger.setEventId(context.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(entry.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(entry.config.params.get("currentPage"));
            StatisticsLogger.setExtraInfo("" + new ThemeConfig(context).getThemeId());
        }
        context.startActivity(HashtagDetailActivity.newIntent(context, hashtagBean.id));
        PopupLauncher.showPopup(context, hashtagBean.source, 6);
    }

    /** A tag picked by name (search's hot tags): its page is opened by the tag itself. */
    public static void openHashTag(Context context, @NonNull HashTagConfig config) {
        context.startActivity(HashtagDetailActivity.newIntent(context, config.tag));
        // config.extra plays the popup role that hashtagBean.source plays in openHashtagDetail.
        PopupLauncher.showPopup(context, config.extra, 6);
    }

    public static void openHashtagDetailDefault(Context context, @NonNull HashtagBean hashtagBean) {
        openHashtagDetail(context, null, hashtagBean);
    }

    public static void openUserDetailFromComment(final Context context, CmsItem cmsItem) {
        if (cmsItem == null) {
            return;
        }
        AppDetail userDto = null;
        // The item's appDetail takes priority and the comment's user is the fallback. With
        // neither, no screen opens, though statistics may still be set.
        if (cmsItem.appDetail != null) {
            userDto = cmsItem.appDetail;
        } else if (cmsItem.commentInfo != null) {
            userDto = cmsItem.commentInfo.user;
        }

        if (!EventLogger.isPayloadEmpty(cmsItem)) {
            StatisticsLogger.setEventId(context.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(cmsItem.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(cmsItem.config.params.get("currentPage"));
            StatisticsLogger.setExtraInfo("" + new ThemeConfig(context).getThemeId());
        }

        // openUserDetail applies its own guest and empty-id checks, so a non-null user here can
        // still open nothing.
        if (userDto != null) {
            openUserDetail(context, userDto);
            PopupLauncher.showPopup(context, userDto.trackingInfo, 6);
        }
    }

    public static void openPostByIds(Context context, String postId, String commentId) {
        // A null postId opens nothing. The item built here holds a comment with the post id and,
        // when commentId is non-empty, a content record whose hint carries that comment id. It
        // opens as a NORMAL second-level comment with an empty source id.
        if (postId != null) {
            CommentInfo2 commentInfo2 = new CommentInfo2();
            // A non-numeric post id becomes id 0. Long.parseLong throws for numeric text beyond
            // the long range, so such an id is not reached.
            commentInfo2.id = StringUtils.isNumeric(postId) ? Long.parseLong(postId) : 0L;
            CmsItem cmsItem = new CmsItem();
            cmsItem.commentInfo = commentInfo2;
            if (!TextUtils.isEmpty(commentId)) {
                ContentRecord param = new ContentRecord();
                param.hint = commentId;
                cmsItem.content = param;
            }
            openCommentSecond(context, cmsItem, CommentSourceType.NORMAL, "");
        }
    }

    public static void openCmsTab(Context mContext, OpenConfig openConfig) {
        // Needs both context and config. The config goes in as d_2.i bytes under a key from string
        // resources, which CmsTabActivity must read with the same resource.
        if (mContext != null && openConfig != null) {
            Intent intent = new Intent(mContext, CmsTabActivity.class);
            Bundle bundle = new Bundle();
            bundle.putByteArray(mContext.getString(R.string.bundle_key_open_config), d_2.i(openConfig));
            bundle.putAll(bundle);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    public static Bundle createPageBundle(OpenConfig paramOpenConfig, Bundle paramBundle) {
        // The OpenConfig bytes go under "pageOneConfigBytes". The caller's bundle is copied after
        // them, so a caller key with the same name replaces them.
        Bundle localBundle = new Bundle();
        localBundle.putByteArray("pageOneConfigBytes", d_2.i(paramOpenConfig));
        if (paramBundle != null) {
            localBundle.putAll(paramBundle);
        }
        return localBundle;
    }

    public static FrameConfig getFrameConfig(Intent paramIntent) {
        if (paramIntent == null) {
            return null;
        }
        Bundle bundle = paramIntent.getExtras();
        if (bundle == null) {
            return null;
        }
        // The bundle needs the app's class loader to find FrameConfig while unparcelling, because
        // the default loader only knows platform classes.
        bundle.setClassLoader(FrameConfig.class.getClassLoader());
        return (FrameConfig) bundle.getParcelable("frameConfig");
    }

    public static Intent createConfigIntent(Context mContext, Class<?> cls, FrameConfig paramFrameConfig) {
        Bundle bundle = new Bundle();
        // A null config is stored as a null parcelable, so getFrameConfig on such an intent
        // returns null.
        bundle.putParcelable("frameConfig", paramFrameConfig);
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        return intent;
    }

    public static void startActivityClass(Context mContext, Class<?> cls) {
        // Starts the class with a null FrameConfig extra.
        startActivityWithConfig(mContext, cls, null);
    }

    public static void startActivityWithName(Context context, Class<?> cls, String pageName) {
        // FrameConfig.newInstance builds the config from the page name alone.
        startActivityWithConfig(context, cls, FrameConfig.newInstance(pageName));
    }

    public static void startActivityWithConfig(Context mContext, Class<?> cls, FrameConfig config) {
        // Any exception from the start, such as a missing activity, is caught and printed, so
        // callers never see a failure.
        try {
            mContext.startActivity(createConfigIntent(mContext, cls, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMainTabActivity(Context mContext) {
        // Starts MainTabActivity with a null config through the catching path.
        startActivityClass(mContext, MainTabActivity.class);
    }

    public static void openManagerActivity(Context context, String key, int sourceKey) {
        Intent localIntent = new Intent(context, ManagerActivity.class);
        // Three kinds of extras are combined: the manager page key, the source key, and the extras
        // of a helper intent whose FrameConfig has one "DownloadManagement" page.
        // putExtras(Intent) copies only extras, so the helper intent's component is dropped.
        localIntent.putExtra(context.getString(R.string.extra_manager_page), key);
        localIntent.putExtra("source_key", sourceKey);
        localIntent.putExtras(createConfigIntent(context, ManagerActivity.class, new FrameConfig.FrameBuilder(context).newPage(com.brilatia.aegoo.R.string.label_navigation_download, "DownloadManagement").build()));
        localIntent.addFlags(67108864);
        context.startActivity(localIntent);
    }

    public static PendingIntent createPendingActivity(Context context, int paramInt, Intent paramIntent) {
        // FLAG_UPDATE_CURRENT is passed as its raw value, 134217728. A second PendingIntent with
        // the same request code and an equal intent reuses the first one and gets the new extras
        // in place of the old. It is immutable, as targets from Android 12 require a mutability flag.
        return PendingIntent.getActivity(context, paramInt, paramIntent,
                134217728 | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    public static boolean isPostPath(Uri uri) {
        // True when the second-to-last path segment is "p" and the last is non-empty, for any
        // scheme or host. "/any/p/123" and "/p/123" match; "/p" alone does not.
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size() >= 2 && TextUtils.equals(pathSegments.get(pathSegments.size() - 2), "p") && !TextUtils.isEmpty(pathSegments.get(pathSegments.size() - 1));
    }

    public static boolean isUserUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Only site URLs count, as judged by isSiteUrl. Two shapes match: "/u/<id>" with exactly
        // two segments, or three segments with "u" second, such as "/en/u/42".
        return isSiteUrl(uri) && !pathSegments.isEmpty() && (pathSegments.size() == 2 && pathSegments.get(0).equals("u")
                || pathSegments.size() == 3 && pathSegments.get(1).equals("u")
        );
    }

    public static boolean isUserPostUri(Uri uri) {
        // No host check. Needs more than two segments with "u" first and "post" third, as in
        // "/u/42/post".
        List<String> pathSegments = uri.getPathSegments();
        int size = pathSegments.size();
        return size > 2 && TextUtils.equals("u", pathSegments.get(0)) && TextUtils.equals("post", pathSegments.get(2));
    }

    public static boolean isGroupUri(Uri uri) {
        // Site URLs only. Matches three segments with "group" first, such as "/group/7/x", or four
        // with "group" second, such as "/en/group/7/x".
        List<String> pathSegments = uri.getPathSegments();
        return isSiteUrl(uri) && !pathSegments.isEmpty() && (pathSegments.size() == 3 && pathSegments.get(0).equals("group")
                || pathSegments.size() == 4 && pathSegments.get(1).equals("group")
        );
    }

    public static boolean isTopicUri(Uri uri) {
        // Matches "topic" as any whole segment on any host: "/x/topic/9" matches, "/topics/9" does
        // not.
        List<String> pathSegments = uri.getPathSegments();
        return !pathSegments.isEmpty() && pathSegments.contains("topic");
    }

    public static boolean isGroupMemberUri(Uri uri) {
        // Site URLs only, with segment counts one lower than isGroupUri: "/group/7" or
        // "/en/group/7". "/group/7/x" therefore matches isGroupUri but not this method, and
        // "/en/group/7" the reverse.
        List<String> pathSegments = uri.getPathSegments();
        return isSiteUrl(uri) && !pathSegments.isEmpty() && (pathSegments.size() == 3 && pathSegments.get(1).equals("group")
                || pathSegments.size() == 2 && pathSegments.get(0).equals("group")
        );
    }

    public static boolean isHashtagUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Any whole "hashtag" segment on any host matches.
        return !pathSegments.isEmpty() && pathSegments.contains("hashtag");
    }

    public static boolean isInnerMessageUser(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Both segments must appear, in any position and on any host. The three inner-message
        // checks differ only in the second segment.
        return !pathSegments.isEmpty() && pathSegments.contains("inner_message") && pathSegments.contains("user_detail");
    }

    public static boolean isInnerMessageAppDetail(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return !pathSegments.isEmpty() && pathSegments.contains("inner_message") && pathSegments.contains("app_detail");
    }

    public static boolean isInnerMessageComment(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return !pathSegments.isEmpty() && pathSegments.contains("inner_message") && pathSegments.contains("comment_detail");
    }

    public static boolean isSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // The scheme must be http or https and the host must end with one of the listed domains,
        // so subdomains match too. A URI without a host never matches.
        return ("http".equals(scheme) || "https".equals(scheme)) && host != null && (host.endsWith("appstore.example") || host.endsWith("appstore.org.example") || host.endsWith("m.appstore.example"));
    }

    public static boolean isCaptchaDialogType(String type) {
        // TextUtils.equals makes the comparison null-tolerant, so a null type raises no exception.
        return TextUtils.equals(type, CaptchaDialogFragment.getDIALOG_OK()) || TextUtils.equals(type, CaptchaDialogFragment.getDIALOG_OK_CANCEL()) || TextUtils.equals(type, CaptchaDialogFragment.getERROR());
    }

    public static void openMainTab(Context mContext, FrameConfig config) {
        // Like openFrame but targets MainTabActivity; start failures are caught and printed.
        startActivityWithConfig(mContext, MainTabActivity.class, config);
    }

    public static void openAppDetail(Context mContext, SimpleDisplayInfo paramSimpleDisplayInfo) {
        // No OpenConfig is attached, so the detail intent carries only the display info JSON.
        openAppDetailWithConfig(mContext, paramSimpleDisplayInfo, null);
    }

    public static void openAppDetailFromContent(Context mContext, @NonNull ContentRecord record) {
        SimpleDisplayInfo simpleDisplayInfo = SimpleDisplayInfo.fromContent(record);
        try {
            // The position comes from the record's position params under "eventPosition", so "3"
            // sets position 3. When position, params or that entry is missing,
            // Integer.valueOf(null) also throws NumberFormatException, so the default position is
            // kept there too.
            simpleDisplayInfo.setPosition(Integer.valueOf(record.position != null && record.position.params != null ? record.position.params.get("eventPosition") : null));
        } catch (NumberFormatException e) {
            // a non-numeric position keeps the default one
        }
        openAppDetailWithConfig(mContext, simpleDisplayInfo, null);
        PopupLauncher.showPopup(mContext, record.meta, 6);
    }

    public static void openAppDetailWithConfig(Context mContext, SimpleDisplayInfo paramSimpleDisplayInfo, OpenConfig openConfig) {
        // The display info travels as JSON under "simple_display_info", and the optional config as
        // d_2.i bytes under "open_config_info". NEW_TASK lets a non-activity context start the
        // screen.
        Intent localIntent = new Intent(mContext, AppDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("simple_display_info", paramSimpleDisplayInfo.toJson());
        if (openConfig != null) {
            bundle.putByteArray("open_config_info", d_2.i(openConfig));
        }
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtras(bundle);
        mContext.startActivity(localIntent);
    }

    public static BaseFragment createBaseFragment(OpenConfig paramOpenConfig) {
        try {
            // A null config gives an empty BaseNullFragment, "HeadLine" gives a CMSFragment, and
            // "ReferedComment" gives a DynamicFragment.
            if (paramOpenConfig == null) {
                return BaseNullFragment.newInstance(null);
            }
            if (TextUtils.equals(paramOpenConfig.type, "HeadLine")) {
                return CMSFragment.newInstance(paramOpenConfig);
            }
            if (TextUtils.equals(paramOpenConfig.type, "ReferedComment")) {
                return DynamicFragment.newInstance();
            }
            // Any other type becomes a class name in NullFragment's package. Type "WebPage", for
            // example, looks up "<that package>.WebPageFragment" and calls its static
            // newInstance(OpenConfig) by reflection. A missing class, no such method, a throwing
            // call or a result that is not a BaseFragment all end in the catch; a null type is
            // formatted as "null".
            Class<?> localClass = Class.forName(String.format("%s.%sFragment", NullFragment.class.getPackage().getName(), paramOpenConfig.type));
            Method newInstanceMethod = localClass.getMethod("newInstance", OpenConfig.class);
            Object localObject = newInstanceMethod.invoke(null, paramOpenConfig);
            return (BaseFragment) localObject;
        } catch (Exception ex) {
            // unknown page types fall back to the empty fragment
        }
        return BaseNullFragment.newInstance(null);
    }

    public static PageFragment createPageFragment(PageConfig paramPageConfig) {
        try {
            // Same reflective lookup as createBaseFragment, but with newInstance(PageConfig) and
            // PageFragment results. Here a null config, "HeadLine" and "ReferedComment" all give
            // an empty NullFragment.
            if (paramPageConfig == null) {
                return NullFragment.newInstance(null);
            }
            if (TextUtils.equals(paramPageConfig.getType(), "HeadLine")) {
                return NullFragment.newInstance(null);
            }
            if (TextUtils.equals(paramPageConfig.getType(), "ReferedComment")) {
                return NullFragment.newInstance(null);
            }
            Class<?> localClass = Class.forName(String.format("%s.%sFragment", NullFragment.class.getPackage().getName(), paramPageConfig.getType()));
            Method newInstanceMethod = localClass.getMethod("newInstance", PageConfig.class);
            Object localObject = newInstanceMethod.invoke(null, paramPageConfig);
            return (PageFragment) localObject;
        } catch (Exception ex) {
            // unknown page types fall back to the empty fragment
        }
        return NullFragment.newInstance(null);
    }

    public static void openCommonWebWithSource(Context mContext, String key, CmsItem cmsItem, @Nullable String fromTag, CommentSourceType fromRefer, @Nullable String pageTitle, @Nullable String fromSource) {
        // The title is the key alone, or "pageTitle key" when a page title is given; "Reviews" and
        // "abc" give "Reviews abc".
        String newTitle = key;
        if (pageTitle != null) {
            newTitle = String.format("%s %s", pageTitle, key);
        }

        // Statistics without the theme extra info, as in openPictureBrowseWithList.
        if (!EventLogger.isPayloadEmpty(cmsItem)) {
            StatisticsLogger.setEventId(mContext.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(cmsItem.config.params.get("eventPosition"));
            StatisticsLogger.setCurrentPage(cmsItem.config.params.get("currentPage"));
        }

        // The key seeds the builder and also forms the title. The item, tag, referral type and
        // source travel in the web config.
        CommonWebConfigBean.Builder builder = new CommonWebConfigBean.Builder(key);
        builder.setCmsItem(cmsItem);
        builder.setFromTag(fromTag);
        builder.setTitle(newTitle);
        builder.setFromRefer(fromRefer);
        builder.setFromSource(fromSource);
        openCommonWebView(mContext, builder.build());
    }

    // ─── Names the callers use for the acts above ───

    /** The main screen's own intent, carrying the page set it was started with. */
    public static Intent buildLaunchIntent(Activity activity, FrameConfig frameConfig) {
        // The target is activity.getClass(), so the caller gets an intent for its own class. The
        // config goes under "frameConfig" like every frame intent.
        return createConfigIntent(activity, activity.getClass(), frameConfig);
    }

    public static BaseFragment createCmsFragment(OpenConfig openConfig) {
        // Same fallback rules as createBaseFragment, including the empty fragment for unknown
        // types.
        return createBaseFragment(openConfig);
    }

    public static PageFragment createFragment(PageConfig pageConfig) {
        return createPageFragment(pageConfig);
    }

    public static boolean isCaptchaError(String type) {
        return isCaptchaDialogType(type);
    }

    public static void openAppDetailFromBean(Context context, ContentRecord record) {
        // The record must be non-null, as openAppDetailFromContent reads its position and meta.
        openAppDetailFromContent(context, record);
    }

    public static void openCmsActivity(Context context, OpenConfig openConfig) {
        openCmsTab(context, openConfig);
    }

    public static void openCommentDetail(Context context, CmsItem item, CommentSourceType fromRefer, String fromSourceId) {
        openCommentSecond(context, item, fromRefer, fromSourceId);
    }

    public static void openDeveloperPage(Context context) {
        openDeveloperBadge(context);
    }

    public static void openDownloadManagement(Context context, String key) {
        // Goes through openManagerWithKey, so the source key is 4.
        openManagerWithKey(context, key);
    }

    public static void openEditTags(Context context, ContentRecord record) {
        openAddTag(context, record);
    }

    public static void openFansList(Context context, String userId) {
        openUserFans(context, userId);
    }

    public static void openFocusList(Context context, String userId, String title) {
        openUserFocus(context, userId, title);
    }

    public static void openImagePreview(Context context, String imageUrl) {
        // The URL string becomes the single picture of the browse config.
        openPictureBrowseFor(context, imageUrl);
    }

    public static void openScanner(Context context) {
        // openCapture casts the context to Activity, so only an Activity may be passed.
        openCapture(context);
    }

    public static void openSearchPage(Context context) {
        openSearch(context);
    }

    public static void openSearchWithKeyword(Context context, String keyword) {
        openSearchQuery(context, keyword);
    }

    public static void openTag(Context context, AppTagInfo tag) {
        // openTag and openTagDetail behave identically. Each records statistics when none are set,
        // shows the popup and opens the tag's config as a common page.
        handleCmsClick(context, tag);
    }

    public static void openTagDetail(Context context, AppTagInfo tag) {
        handleCmsClick(context, tag);
    }

    public static void startSearchSubject(Context context, int type) {
        openSearchHashtag(context, type);
    }

    public static void startActivity(Context context, Intent intent) {
        // Plain forward with no catch and no flags, so a failed start throws to the caller.
        context.startActivity(intent);
    }
}
