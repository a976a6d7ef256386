/*
 * Base click handler for headline views: it gates a click on login state, hands it to the
 * subclass, then logs it and records score events. onClick first sends a logged-out user to the
 * login screen when needLogin is set. It then shows a verification prompt for an unverified user
 * when needLoginCheck is set, and opens a nickname editor for a logged-in user without a nickname;
 * any of these ends the click. Otherwise onHeadlineClick runs and a timed event is logged for the
 * "HeadLine" source. When eventData has scores and event ids, follow-style widgets also report
 * follow or unfollow ids through HeadlineCache.
 */
package app.headline.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.widgets.button.FocusButton;

import app.devicestats.AppNavigator;
import app.eventlog.EventLogger;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import app.config.account.UserSession;

public abstract class HeadlineClickListener implements View.OnClickListener {
    /**
     * Action code read by reportAiEvent; only the first constructor sets it, so the others leave
     * 0, which matches no case.
     */
    private int type;
    public Context context;
    /**
     * Only the value "HeadLine" triggers the timed event in onClick.
     */
    public String sourceType;
    public boolean needLogin;
    /**
     * Passed to the login activity as its "type" extra and used as the event name in the timed
     * log.
     */
    public String loginType;
    /**
     * Supplies both the scores that get stored and the map from action key to event id.
     */
    public CmsExtra eventData;
    public CmsItem pageItem;
    public boolean needLoginCheck;

    public HeadlineClickListener(Context context, CmsExtra eventData, int type) {
        this.context = context;
        this.eventData = eventData;
        this.type = type;
    }

    public HeadlineClickListener(Context context, String loginType, boolean needLogin, boolean needLoginCheck) {
        this.context = context;
        this.loginType = loginType;
        this.needLogin = needLogin;
        this.needLoginCheck = needLoginCheck;
    }

    public HeadlineClickListener(Context context, CmsExtra eventData, boolean needLogin, boolean needLoginCheck) {
        this.context = context;
        this.eventData = eventData;
        this.needLogin = needLogin;
        this.needLoginCheck = needLoginCheck;
    }

    public abstract void onHeadlineClick(View view);

    /**
     * Maps the type code to an event key, for example 7 to "download" and 19 to "post". A key
     * missing from eventIds unboxes null and throws, which is logged as a warning.
     */
    public void reportAiEvent() {
        CmsExtra cmsInfo = eventData;
        if ((null == cmsInfo || null == cmsInfo.scores || cmsInfo.eventIds == null)) return;
        try {
            switch (type) {
                case 6:
                    reportEvent(cmsInfo.eventIds.get("detail"));
                    break;
                case 7:
                    reportEvent(cmsInfo.eventIds.get("download"));
                    break;
                case 8:
                    reportEvent(cmsInfo.eventIds.get("review1"));
                    break;
                case 9:
                    reportEvent(cmsInfo.eventIds.get("review2"));
                    break;
                case 16:
                    reportEvent(cmsInfo.eventIds.get("review3"));
                    break;

                case 17:
                    reportEvent(cmsInfo.eventIds.get("review4"));
                    break;
                case 18:
                    reportEvent(cmsInfo.eventIds.get("review5"));
                    break;
                case 19:
                    reportEvent(cmsInfo.eventIds.get("post"));
                    break;
                case 20:
                    reportEvent(cmsInfo.eventIds.get("vote"));
                    break;
                case 21:
                    reportEvent(cmsInfo.eventIds.get("reply"));
                    break;
                case 22:
                    reportEvent(cmsInfo.eventIds.get("follow"));
                    break;
                case 23:
                    reportEvent(cmsInfo.eventIds.get("unfollow"));
                    break;
                case 24:
                    reportEvent(cmsInfo.eventIds.get("image"));
                    break;
                case 25:
                    reportEvent(cmsInfo.eventIds.get("tube"));
                    break;
            }
        } catch (Exception e) {
            Log.w("TAG", new Throwable("aiHeadlineInfo.events get key is null"));
        }
    }

    @Override
    public void onClick(View v) {
        if (needLogin && !UserSession.isLoggedIn(context)) {
            startLogin(loginType);
            return;
        }
        // Fetched once and shared by both checks below.
        LoginUser.User lgUser = UserSession.getLoginUser(context);
        if (needLoginCheck && needLoginRedirect(lgUser)) {
            return;
        }

        if (showLoginDialogIfNeeded(lgUser)) return;
        onHeadlineClick(v);

        if ("HeadLine".equals(sourceType)) {
            // Runs after the subclass handler, so it is skipped whenever a login gate returned
            // early.
            EventLogger.logTimedEvent(context, loginType, getCommentId());
        }

        CmsExtra eventData = this.eventData;
        if ((null == eventData || null == eventData.scores || eventData.eventIds == null)) return;
        handleFollowClick(v);
    }

    /**
     * Unboxes the map value, so an event key that is missing throws NullPointerException.
     * reportAiEvent and handleFollowClick catch this and log it.
     */
    public final void reportEvent(long eventId) {
        // The event id becomes the factor that saveHeadlineScores multiplies every score by before
        // storing it.
        HeadlineCache.getInstance().saveHeadlineScoresAsync(eventId, eventData);
    }

    /**
     * Returns -1 when no item is set, the item has no comment info, or the comment id is 0.
     */
    public final long getCommentId() {
        long commentId = -1;
        if (pageItem != null) {
            CommentInfo2 commentInfo = pageItem.commentInfo;
            if (commentInfo != null && 0 != commentInfo.id) {
                commentId = commentInfo.id;
            }
        }
        return commentId;
    }

    public void setEventData(CmsExtra eventData) {
        this.eventData = eventData;
    }

    public void setCommentItem(CmsItem pageItem) {
        this.pageItem = pageItem;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A null user is not redirected; only a known, unverified account shows the prompt.
     */
    public final boolean needLoginRedirect(LoginUser.User lgUser) {
        if (null != lgUser && !lgUser.isAccountVerified()) {
            AppNavigator.showLoginPrompt(context);
            return true;
        }
        return false;
    }

    /**
     * Opens the edit page in nickname mode with a message saying a nickname is required.
     */
    public final boolean showLoginDialogIfNeeded(LoginUser.User lgUser) {
        if (UserSession.isLoggedIn(context) && null != lgUser && !lgUser.getHasNickName()) {
            FrameConfig.FrameBuilder builder = new FrameConfig.FrameBuilder(context);
            builder.setTitleRes(R.string.nickname_page_title);
            builder.newPage(R.string.nickname_page_title, context.getString(R.string.page_type_edit_me));
            builder.addArgument(context.getString(R.string.edit_me_key_update_type), context.getString(R.string.edit_me_type_nickname));
            builder.addArgument(context.getString(R.string.edit_me_key_error_message), context.getString(R.string.nickname_required_message));
            AppNavigator.openFrame(context, builder.build());
            return true;
        }
        return false;
    }

    /**
     * context must be an Activity because of the cast; the result comes back with request code
     * 100.
     */
    public final void startLogin(String loginTeType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", loginTeType);
        AppNavigator.startActivityForResult((Activity) context, intent, 100);
    }

    /**
     * For the check boxes and focus buttons, an unchecked state reports "follow" and a checked one
     * "unfollow". The user detail button instead compares its text to the follow label and reports
     * nothing when the text is empty. Views with other ids report nothing.
     */
    public final void handleFollowClick(View view) {
        try {
        switch (view.getId()) {
            case R.id.app_detail_keep_check_box:
                AppCompatCheckBox followBtn = ((AppCompatCheckBox) view.findViewById(R.id.app_detail_keep_check_box));
                if (!followBtn.isChecked()) {
                    reportEvent(this.eventData.eventIds.get("follow"));

                } else {
                    reportEvent(this.eventData.eventIds.get("unfollow"));
                }

                break;
            case R.id.collect_cb:
                AppCompatCheckBox followCheckBox = ((AppCompatCheckBox) view.findViewById(R.id.collect_cb));
                reportEvent(followCheckBox.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;

            case R.id.focus_app_list_fbt:
                FocusButton m3CheckBox = ((FocusButton) view.findViewById(R.id.focus_app_list_fbt));
                reportEvent(m3CheckBox.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;
            case R.id.focus_second_comment_fbt:
                FocusButton m6CheckBox = ((FocusButton) view.findViewById(R.id.focus_second_comment_fbt));
                reportEvent(m6CheckBox.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;
            case R.id.focus_user_list_fbt:
                FocusButton m7CheckBox = ((FocusButton) view.findViewById(R.id.focus_user_list_fbt));
                reportEvent(m7CheckBox.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;
            case R.id.hashtag_detail_follow_tbt:
                FocusButton m8CheckBox = ((FocusButton) view.findViewById(R.id.hashtag_detail_follow_tbt));
                reportEvent(m8CheckBox.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;
            case R.id.user_follow_button:
                FocusButton m5CheckBox = ((FocusButton) view.findViewById(R.id.user_follow_button));
                reportEvent(m5CheckBox.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;
            case R.id.pre_collect_cb:
                AppCompatCheckBox cbSupport3 = ((AppCompatCheckBox) view.findViewById(R.id.pre_collect_cb));
                reportEvent(cbSupport3.isChecked() ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                break;
            case R.id.user_detail_focus_btn:
                AppCompatTextView textView = ((AppCompatTextView) view.findViewById(R.id.user_detail_focus_btn));
                if (!TextUtils.isEmpty(textView.getText())) {
                    reportEvent(!textView.getText().equals(context.getString(R.string.follow_button_follow)) ? this.eventData.eventIds.get("unfollow") : this.eventData.eventIds.get("follow"));
                }
                break;
        }
        } catch (NullPointerException e) {
            Log.w("TAG", new Throwable("aiHeadlineInfo.events get key is null"));
        }
    }
}
