/*
 * Binds a reply row through the third-level binding and then adds its reply count. When the count
 * is positive, the count is shown, and tapping it opens the next level of replies for that
 * comment. The developer id set on the holder is passed along with that request.
 */
package com.brilatia.aegoo.cms.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.model.CommentParam;

import app.devicestats.AppNavigator;
import app.devicestats.NumberFormatUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;

/**
 * A reply in a comment's thread: bound like a third-level reply, and its reply count opens the
 * replies under it.
 */
public class CmsSecondCommentViewHolder extends CmsThirdCommentViewHolder {
    private final Context context;
    /**
     * Kept here so the click handler can send it with the request for the deeper replies.
     */
    private String developerId;

    public CmsSecondCommentViewHolder(FragmentActivity activity, Context context, View itemView) {
        super(activity, context, itemView);
        this.context = context;
    }

    @Override
    public void setDeveloperId(String developerId) {
        super.setDeveloperId(developerId);
        // The superclass still gets the id so its own binding keeps using it.
        this.developerId = developerId;
    }

    @Override
    public void updateView(CmsItem[] items) {
        super.updateView(items);
        TextView replyTv = getView(R.id.cms_third_comment_reply_tv);
        // Only a one-item array yields a comment; null, empty or longer arrays give none.
        CommentInfo2 comment = items != null && items.length == 1 ? items[0].commentInfo : null;
        // A missing view, a missing comment or a count of zero or below hides the reply view, so a
        // recycled row does not keep an old count.
        if (replyTv == null || comment == null || comment.replyCount <= 0) {
            if (replyTv != null) replyTv.setVisibility(View.GONE);
            return;
        }
        replyTv.setVisibility(View.VISIBLE);
        replyTv.setText(NumberFormatUtils.formatCount(String.valueOf(comment.replyCount)));
        // The handler captures this bind's items and comment, and the next bind replaces it.
        replyTv.setOnClickListener(v -> {
            // The thread is keyed by the comment's numeric id as a string.
            CommentParam param = new CommentParam(String.valueOf(comment.id));
            param.setDeveloperId(developerId);
            AppNavigator.openCommentThird(context, items[0], param);
        });
    }
}
