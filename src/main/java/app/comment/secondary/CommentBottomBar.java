/*
 * Builds the empty-state footer for a comment list: a message and a button whose wording depends
 * on whether the list holds replies or posts, plus a reply counter for replies. Tapping the button
 * checks the session at that moment, then opens the submit screen with parameters built from the
 * content record. context is stored before inflation because the click handler reads it later.
 */
package app.comment.secondary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;

import app.comment.model.CommentIntentFactory;
import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import d.g.c.a.ContentRecord;

public class CommentBottomBar {

    public Context context;
    public View rootView;

    public CommentBottomBar(Activity activity, int replyCount, boolean isReply, ContentRecord content) {
        this.context = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_comment_no_data, null);
        rootView.setVisibility(View.VISIBLE);
        LinearLayout container = rootView.findViewById(R.id.comment_no_data_view);
        TextView messageView = rootView.findViewById(R.id.comment_no_data_text_view);
        ViewUtils.setCompoundDrawables(context, messageView, 0, R.drawable.notice_empty_icon, 0, 0);
        Button actionBtn = rootView.findViewById(R.id.comment_no_data_refresh_button);
        // isReply picks both strings together, so the message and the button label always describe
        // the same kind of list.
        messageView.setText(isReply ? R.string.comment_no_review : R.string.comment_no_comment);
        actionBtn.setText(isReply ? R.string.comment_write_review : R.string.comment_write_post);
        actionBtn.setOnTouchListener(new UserSession.FocusTouchListener(activity));
        actionBtn.setOnClickListener(v -> onSubmitClick(content, isReply, v));
        if (isReply) {
            // Only reply lists get the counter, added after the container's existing children;
            // replyCount is unused otherwise.
            container.addView(new CountTextView(context).setCount(replyCount));
        }
    }

    /**
     * Runs on each tap, so the user is read fresh every time rather than captured when the bar was
     * built.
     */
    private void onSubmitClick(ContentRecord content, boolean isReply, View v) {
        LoginUser.User user = UserSession.getUser(context);
        // A missing user goes to login; an unverified account gets the login prompt.
        if (user == null) {
            AppNavigator.openLogin(context);
            return;
        }
        if (!user.isAccountVerified()) {
            AppNavigator.showLoginPrompt(context);
            return;
        }
        // With a null content record the tap does nothing once the login checks pass.
        if (content != null) {
            CommentParamV2Extra extra = new CommentParamV2Extra();
            // Each branch starts from a fresh, empty extra; replies use the reviews parameters and
            // posts use the post parameters.
            if (isReply) {
                AppNavigator.openSubmitComment(context,
                    CommentIntentFactory.createReviewsParam(context, content, extra, 0));
            } else {
                AppNavigator.openSubmitComment(context,
                    CommentIntentFactory.createPostParam(context, content, extra));
            }
        }
    }

    public View getRootView() {
        return rootView;
    }
}
