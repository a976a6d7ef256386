/*
 * Builds and handles the options popup for one comment. showCommentOptionDialog inflates the menu
 * and shows report, delete and collect items depending on whether the logged-in user wrote the
 * comment and whether it is collected. It also adds one follow or unfollow item for each refer
 * info. onMenuItemClick sends refer-info items to a follow toggle for an app, user or hashtag, and
 * the fixed ids to collect, cancel-collect, delete, share or report. Request results reach the
 * MenuActionCallback set through setOnMenuItemClickListener, which the callbacks call without a
 * null check, so it must be set before any request can finish.
 */
package com.brilatia.aegoo.logevent.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.post.model.CommentDeleteDigest;
import com.brilatia.aegoo.post.model.CommentSelectionDigest;
import com.synetix.components.dialog.AlertDialogBuilder;

import app.api.FocusApi;
import app.comment.source.CommentSourceType;
import app.common.config.AppInfo2;
import core.shared.client.data.config.ConfigManager;
import app.common.model.FocusStateHelper;
import app.devicestats.AppNavigator;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.eventlog.EventLogger;
import app.headline.cache.HeadlineCache;
import app.headline.cache.HeadlineEventTracker;
import app.config.account.UserSession;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import app.protocol.ReferInfo;
import app.share.ShareUtils;

public class CommentPopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Fixed at construction. Every action works on this comment, and showCommentOptionDialog
     * dereferences it and its user.
     */
    private CommentInfo2 commentInfo;
    /**
     * Optional content record. Its hint goes into collect and report requests, and whether it is
     * null decides which share text is produced.
     */
    private ContentRecord appDetailInfo;

    private MenuActionCallback onMenuItemClickListener;
    private Context context;
    /**
     * Maps keys -1, -2, ... to the comment's refer infos. The same keys are used as the ids of the
     * added follow menu items, so a click can be matched back to its refer info.
     */
    private SparseArray<ReferInfo> referInfoSparseArray = new SparseArray<>();
    private FragmentActivity fragmentActivity;
    private CmsTopic topicInfo;
    /**
     * Compared with "HeadLine" to choose headline-specific event logging and report routing.
     */
    private String cmsType;
    private CommentSourceType commentSourceType;

    /**
     * Reads the comment, content and topic from the CMS item, so cmsItem must be non-null.
     */
    public CommentPopupMenuClickListener(Context context, CmsItem cmsItem) {
        this.commentInfo = cmsItem.commentInfo;
        this.appDetailInfo = cmsItem.content;
        this.topicInfo = cmsItem.topic;
        this.context = context;
        updateReferInfosData(commentInfo);
    }

    public CommentPopupMenuClickListener(Context context, CommentInfo2 info, ContentRecord record) {
        this.commentInfo = info;
        this.appDetailInfo = record;
        this.context = context;
        updateReferInfosData(commentInfo);
    }

    public CommentPopupMenuClickListener(Context context, CmsItem cmsItem, CommentSourceType commentSourceType) {
        this.context = context;
        this.commentInfo = cmsItem.commentInfo;
        this.appDetailInfo = cmsItem.content;
        this.commentSourceType = commentSourceType;
        this.topicInfo = cmsItem.topic;
        updateReferInfosData(commentInfo);
    }

    /**
     * Posts the comment id to comment_cancel. On success, the callback is notified only if
     * HeadlineCache also removed the comment from its cache; otherwise the deletion produces no
     * success callback.
     */
    private void deleteCommentRequest(final CommentInfo2 commentInfo, final int id, DialogInterface dialog, int which) {
        CommentDeleteDigest digest = new CommentDeleteDigest();
        digest.setId(String.valueOf(commentInfo.id));
        ApiClient.post(context, digest, ApiClient.buildUrl("comment/comment_cancel"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (HeadlineCache.getInstance().deleteCommentCache(commentInfo.id)) {
                    onMenuItemClickListener.onSuccess(id);
                }
            }

            @Override
            public void onError(String errorCode, String displayMessage) {
                onMenuItemClickListener.onError(errorCode, displayMessage, id);
            }
        });
    }

    private void cancelCollectComment(final CommentInfo2 commentInfo, final int id) {
        // A logged-out user is sent to login and no request is made.
        if (!UserSession.isLogin(context)) {
            AppNavigator.openLogin(context);
            return;
        }

        if (TextUtils.isEmpty(String.valueOf(commentInfo.id))) {
            return;
        }

        CommentSelectionDigest digest = new CommentSelectionDigest();
        digest.setId(String.valueOf(commentInfo.id));
        ApiClient.post(context, digest, ApiClient.buildUrl("comment/cancel_collect_comment"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                onMenuItemClickListener.onSuccess(id);
                new HeadlineEventTracker(id, commentInfo.extraInfo)
                        .reportAction();
            }

            @Override
            public void onError(String errorCode, String displayMessage) {
                onMenuItemClickListener.onError(errorCode, displayMessage, id);
            }
        });
    }

    /**
     * Same login guard as cancelCollectComment. The request also carries the content hint, or an
     * empty string when there is no content record.
     */
    private void collectComment(final CommentInfo2 commentInfo, final int id) {
        if (!UserSession.isLogin(context)) {
            AppNavigator.openLogin(context);
            return;
        }

        if (commentInfo == null || TextUtils.isEmpty(String.valueOf(commentInfo.id))) {
            return;
        }

        CommentSelectionDigest digest = new CommentSelectionDigest();
        digest.setId(String.valueOf(commentInfo.id));
        digest.setHint(appDetailInfo == null ? "" : appDetailInfo.hint);
        ApiClient.post(context, digest, ApiClient.buildUrl("comment/collect_comment"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                onMenuItemClickListener.onSuccess(id);
            }

            @Override
            public void onError(String errorCode, String displayMessage) {
                onMenuItemClickListener.onError(errorCode, displayMessage, id);
            }
        });

    }

    /**
     * Asks for confirmation first. Only the positive button sends the delete request; cancel just
     * dismisses the dialog.
     */
    private void deleteComment(final CommentInfo2 commentInfo, final int id) {
        new AlertDialogBuilder(context)
                .setTitle(R.string.comment_delete_title)
                .setMessage(R.string.comment_delete_message)
                .setPositiveButton(R.string.submit_discard, (dialog, which)
                        -> deleteCommentRequest(commentInfo, id, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Needs a refer info with targetId, type and label all set, otherwise it does nothing.
     * changeFocus gets the inverse of the current followed flag, and the flag is flipped only on
     * success, so the next menu shows the opposite label.
     */
    private void followApp(final int id, final ReferInfo referInfo) {
        if (referInfo == null) {
            return;
        }
        if (referInfo.targetId == null
                || referInfo.type == null
                || referInfo.label == null) {
            return;
        }
        FocusApi.changeFocus(!referInfo.followed, context, referInfo.targetId, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                referInfo.followed = !referInfo.followed;
                onMenuItemClickListener.onSuccess(id);
            }

            @Override
            public void onError(String errorCode, String displayMessage) {
                onMenuItemClickListener.onError(errorCode, displayMessage, id);
            }
        });
    }

    /**
     * Same guards and flip-on-success as followApp, but it goes through the Rx hashtag request.
     */
    private void followHashTag(final int id, final ReferInfo referInfo) {
        if (referInfo == null) {
            return;
        }
        if (referInfo.targetId == null
                || referInfo.type == null
                || referInfo.label == null) {
            return;
        }
        FocusApi.followHashTagRequest(context, referInfo.targetId
                        , !referInfo.followed)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean attentionHashTagsResult) {
                        referInfo.followed = !referInfo.followed;
                        onMenuItemClickListener.onSuccess(id);
                    }

                    @Override
                    public void onError(@NonNull ApiError apiError) {
                        onMenuItemClickListener.onError(apiError.errorCode, apiError.displayMessage, id);
                    }
                });
    }

    private void followUser(final int id, final ReferInfo referInfo) {
        if (referInfo == null) {
            return;
        }
        if (referInfo.targetId == null
                || referInfo.type == null
                || referInfo.label == null) {
            return;
        }
        FocusApi.setFocus(context, referInfo.targetId, !referInfo.followed)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<AppDetail>() {

                    @Override
                    public void onSuccess(@NonNull AppDetail appDetail) {
                        // Unlike the app and hashtag paths, the followed flag is taken from the
                        // state returned by the server rather than flipped locally.
                        FocusStateHelper focusStateHelper = FocusStateHelper.from(appDetail);
                        referInfo.followed = focusStateHelper.isFocused();
                        onMenuItemClickListener.onSuccess(id);
                    }

                    @Override
                    public void onError(@NonNull ApiError apiError) {
                        onMenuItemClickListener.onError(apiError.errorCode, apiError.displayMessage, id);
                    }
                });
    }

    /**
     * Returns null when there are no refer infos or the key is not one of them, which is how
     * onMenuItemClick tells fixed menu items from follow items.
     */
    @Nullable
    private ReferInfo getReferInfo(int key) {
        if (referInfoSparseArray.size() > 0) {
            return referInfoSparseArray.get(key);
        }
        return null;
    }

    /**
     * Does nothing unless the comment has a user and setFragmentActivity was called. With no
     * content record it shares a comment URL built from the user id and comment id; otherwise it
     * shares text formatted from the content hint and the comment.
     */
    private void shareComment() {
        if (commentInfo != null) {
            AppDetail appDetail = commentInfo.user;
            if (appDetail != null && fragmentActivity != null) {
                String appName = appDetail.appName;
                if (appDetailInfo == null) {
                    ShareUtils.showTextDialogFromActivity(fragmentActivity, ConfigManager
                            .getCommentUrl(appDetail.userId, commentInfo.id));
                } else {
                    if (TextUtils.isEmpty(String.valueOf(commentInfo.id))) {
                        return;
                    }
                    ShareUtils.showTextDialogFromActivity(fragmentActivity,
                      ShareUtils.formatSourceLabel(context, appDetailInfo.hint, commentInfo));
                }
            }
        }
    }

    // Refer infos are keyed with negative ids so they never collide with menu resource ids.
    private void updateReferInfosData(CommentInfo2 commentInfo) {
        // Clearing first makes sure no keys from an earlier comment survive.
        referInfoSparseArray.clear();
        if (commentInfo == null) {
            return;
        }
        if (commentInfo.referInfos == null) {
            return;
        }

        if (commentInfo.referInfos.length <= 0) {
            return;
        }
        for (int position = 0; position < commentInfo.referInfos.length; position++) {
            ReferInfo referInfo = commentInfo.referInfos[position];
            // Position 0 gets key -1 and position 2 gets key -3. Three refer infos therefore
            // occupy keys -1 to -3.
            referInfoSparseArray.put(-1 - position, referInfo);
        }
    }

    /**
     * Must be called before any request finishes, because every success and error path calls this
     * callback directly.
     */
    public void setOnMenuItemClickListener(MenuActionCallback onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Returning false leaves the click unhandled when there is no comment or context.
        if (commentInfo == null || context == null) {
            return false;
        }

        int id = item.getItemId();

        // Refer-info keys are checked before the switch, so any negative follow item is handled
        // here.
        ReferInfo referInfo = getReferInfo(id);
        if (referInfo != null) {
            // The id passed back reflects the action requested: action_un_follow when currently
            // followed, action_follow otherwise. A refer type other than APP, USER or HASHTAG
            // starts nothing but still counts as handled.
            int tips = referInfo.followed ? R.id.action_un_follow : R.id.action_follow;
            if (TextUtils.equals(referInfo.type, "APP")) {
                followApp(tips, referInfo);
            } else if (TextUtils.equals(referInfo.type, "USER")) {
                followUser(tips, referInfo);
            } else if (TextUtils.equals(referInfo.type, "HASHTAG")) {
                followHashTag(tips, referInfo);
            }
            return true;
        }

        switch (id) {
            case R.id.action_collection:
                collectComment(commentInfo, id);
                if ("HeadLine".equals(cmsType)) {
                    EventLogger.logTimedEvent(context, context.getString(R.string.event_headline_collect), commentInfo.id);
                }
                new HeadlineEventTracker(id, commentInfo.extraInfo)
                        .reportAction();
                return true;
            case R.id.action_delete:
                deleteComment(commentInfo, id);
                return true;
            case R.id.action_collect:
                // The checked state is not changed here, so both reads agree. A checked item
                // cancels the collection and reports 23, an unchecked one collects and reports 22.
                if (item.isChecked()) {
                    cancelCollectComment(commentInfo, id);
                } else {
                    collectComment(commentInfo, id);
                }
                new HeadlineEventTracker(id, commentInfo.extraInfo,
                        item.isChecked() ? 23 : 22)
                        .reportAction();
                return true;
            case R.id.action_cancel_collection:
                cancelCollectComment(commentInfo, id);
                new HeadlineEventTracker(id, commentInfo.extraInfo)
                        .reportAction();
                return true;
            case R.id.action_share:
                shareComment();
                new HeadlineEventTracker(id, commentInfo.extraInfo)
                        .reportAction();
                return true;
            case R.id.action_report:
                if ("HeadLine".equals(cmsType)) {
                    // Only headline comments are reported with a source. Both paths fall back to
                    // an empty hint when there is no content record.
                    AppInfo2.reportCommentWithSource(context, appDetailInfo != null ? appDetailInfo.hint : "", String.valueOf(commentInfo.id), "HeadLine");
                } else {
                    AppInfo2.reportComment(context, appDetailInfo != null ? appDetailInfo.hint : "", String.valueOf(commentInfo.id));
                }
                new HeadlineEventTracker(id, commentInfo.extraInfo)
                        .reportAction();
                return true;
            default:
                // Unknown ids return false so the click is not consumed.
                return false;
        }
    }

    /**
     * Required for sharing: shareComment does nothing while this is null.
     */
    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public void setCmsType(String cmsType) {
        this.cmsType = cmsType;
    }

    /**
     * Uses the anchor view's context rather than the stored one. It returns the menu without
     * showing it or attaching a click listener. commentInfo.user must be non-null because its
     * userId is read for a logged-in user.
     */
    public PopupMenu showCommentOptionDialog(View v) {
        Context context = v.getContext();
        PopupMenu menu = new PopupMenu(context, v);
        menu.inflate(R.menu.menu_comment_options);
        Menu menuItems = menu.getMenu();
        AppDetail appDetail = commentInfo.user;
        MenuItem report = menuItems.findItem(R.id.action_report);
        MenuItem delete = menuItems.findItem(R.id.action_delete);
        MenuItem hidden = menuItems.findItem(R.id.action_edit);
        MenuItem favorite = menuItems.findItem(R.id.action_collection);
        MenuItem cancel = menuItems.findItem(R.id.action_cancel_collection);

        if (UserSession.isLogin(context)) {
            LoginUser.User user = UserSession.getUser(context);
            // Report and delete are mutually exclusive: delete only for the author's own comment,
            // found by comparing the user id as a string with the comment's userId.
            report.setVisible(!TextUtils.equals(String.valueOf(user.getId()), appDetail.userId));
            delete.setVisible(TextUtils.equals(String.valueOf(user.getId()), appDetail.userId));
            hidden.setVisible(false);
            // Exactly one of collect or cancel-collect is visible, chosen by the comment's
            // collected flag.
            favorite.setVisible(!commentInfo.collected);
            cancel.setVisible(commentInfo.collected);

            if (referInfoSparseArray.size() > 0) {
                // The loop index gives each item its order, and the key becomes the item id.
                // SparseArray keeps keys in ascending order, so with three refer infos keyAt(0) is
                // -3 and the last refer info is added first. The group is always 0.
                for (int id = 0; id < referInfoSparseArray.size(); id++) {
                    int key = referInfoSparseArray.keyAt(id);
                    ReferInfo referInfo = referInfoSparseArray.get(key);
                    if (referInfo != null) {
                        if (referInfo.followed) {
                            // The refer info's label is formatted into the follow or unfollow
                            // string.
                            menuItems.add(id - id, key, id, context.getString(R.string.comment_menu_unfollow, referInfo.label));
                        } else {
                            menuItems.add(id - id, key, id, context.getString(R.string.comment_menu_follow, referInfo.label));
                        }
                    }
                }
            }
        } else {
            // Logged-out users see only report, and no follow items are added.
            report.setVisible(true);
            delete.setVisible(false);
            hidden.setVisible(false);
            favorite.setVisible(false);
            cancel.setVisible(false);
        }
        return menu;
    }

    /**
     * The id is the clicked menu item id, or action_follow/action_un_follow for follow toggles, so
     * the receiver can tell which action finished.
     */
    public interface MenuActionCallback {
        void onSuccess(int id);

        void onError(String errorCode, String displayMessage, int id);
    }

}
