/*
 * Binds one comment row of a list from a single-element CmsItem array. It shows the comment's only
 * reply when there is exactly one, and otherwise the comment itself, filling avatar, nickname,
 * time, the outer reply text, the inner comment box, an optional content-kind label and the vote
 * button. Text building, vote-button setup and the copy dialog are delegated to CommentListUtils.
 * Click handlers go to the user profile, the related content, or a second- or third-level comment
 * page, chosen by whether the comment has parent ids. The PrettyTime formatter and the startTime
 * cutoff are prepared once in the constructor and reused by every bindView call.
 */
package app.comment.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.model.CommentParam;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.comment.type.CommentActionTarget;
import app.config.AppConfig;
import app.glide.ImageLoader;
import app.devicestats.AppActionUtil;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.widget.text.CommentHtmlText;
import d.g.c.a.Attachment;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

public class CommentItemBinder {
    public Context context;
    /**
     * Cutoff taken from DateUtils.getRelativeTimeStart. Creation times after it are shown as
     * relative text through prettyTime, and all others as a yyyy-MM-dd date.
     */
    public Date startTime;
    public PrettyTime prettyTime;
    public Activity activity;

    public CommentItemBinder(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Formatter in the app locale from AppConfig, shared by all rows this binder binds.
        prettyTime = new PrettyTime(AppConfig.getLocale());
        // With these units removed, PrettyTime can only describe a time with the units that
        // remain, so output never uses the just-now, millisecond or week wording.
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Week.class);
        // Captured once per binder, so the relative/absolute boundary stays fixed for as long as
        // this binder is reused.
        startTime = DateUtils.getRelativeTimeStart();
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.my_comment_item_layout;
    }

    private void openUserProfile(CmsItem data, View view) {
        AppNavigator.openUserDetailFromComment(context, data);
    }

    /**
     * Only the first element is read; bindView sets this handler only after checking that the
     * array has exactly one element.
     */
    private void openReplyDetail(CmsItem[] data, View view) {
        // 打开关联的内容
        AppActionUtil.openContent(context, data[0]);
    }

    /**
     * A comment with at least one parent id opens the third-level page for the first item, with
     * isMyComment set. A top-level comment opens the second-level page for targetCmsItem with the
     * given action target and an empty extra argument.
     */
    private void onItemClick(CommentInfo2 commentInfo, CmsItem[] object, CmsItem targetCmsItem, CommentActionTarget actionTarget, View view) {
        boolean hasParent = hasParent(commentInfo.parentIds);
        if (hasParent) {
            // 二楼以下的回复跳转至详情
            CommentParam commentParam = new CommentParam();
            commentParam.setIsMyComment(true);
            AppNavigator.openCommentThird(context, object[0], commentParam);
        } else {
            // 一楼的回复跳转至二楼
            AppNavigator.openCommentSecondByType(context, targetCmsItem, actionTarget, "");
        }
    }

    /**
     * Returning true consumes the long press, so no click follows after the dialog is shown.
     */
    private boolean onItemLongClick(CommentInfo2 commentInfo, View view) {
        CommentListUtils.showCopyDialog(context, commentInfo);
        return true;
    }

    /**
     * Text comes from buildPlainText with image text on and no leading nickname. It is wrapped in
     * CommentHtmlText, and extra is passed only when it is non-null.
     */
    public final CommentHtmlText buildContentHtml(CommentInfo2 data, CmsExtra extra) {
        String text = CommentListUtils.buildPlainText(context, data, true, false);
        CommentHtmlText htmlText = null;
        if (extra != null) {
            htmlText = new CommentHtmlText(text, extra);
        } else {
            htmlText = new CommentHtmlText(text);
        }
        return htmlText;
    }

    public final boolean hasParent(long[] parentIds) {
        // For example, {} gives false and {42} gives true.
        return parentIds.length > 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindView(final CmsItem[] object, final CommentActionTarget actionTarget, BaseViewHolder holder) {
        View itemView = holder.itemView;
        // Only a one-element array can be bound. Null, empty or multi-element input hides the row
        // and returns before any view is looked up.
        if (object == null || object.length != 1) {
            // 容错处理
            itemView.setVisibility(View.GONE);
            return;
        }

        CmsItem cmsItem = object[0];
        // Must be reset because holders are recycled and may have been hidden by the early return
        // in an earlier bind.
        itemView.setVisibility(View.VISIBLE);
        // 内容主体对象
        ContentRecord record = cmsItem.content;
        // 话题信息
        CmsTopic topic = cmsItem.topic;
        // 评论信息
        CommentInfo2 commentInfo = cmsItem.commentInfo;
        // 回复信息
        CommentInfo2[] reply = commentInfo.replies;
        // For example, replies of length 1 give reply[0], while a null array or replies of length
        // 0 or 2 give commentInfo.
        final CommentInfo2 data = reply == null || reply.length != 1 ? commentInfo : reply[0];
        Attachment[] attachmentArr = data.attachments;
        String title = data.content;

        View topLineView = holder.getView(R.id.top_line_view);
        CircleImageView userAvatarCiv = (CircleImageView) holder.getView(R.id.user_avatar_civ);
        TextView usernameTextView = (TextView) holder.getView(R.id.author_name_tv);
        TextView timeTextView = (TextView) holder.getView(R.id.time_tv);
        ExpressionTextView contentTextView = (ExpressionTextView) holder.getView(R.id.content_tv);
        // 回复内容
        ExpressionTextView commentContentTextView = (ExpressionTextView) holder.getView(R.id.comment_content_tv);
        // 内容类型
        TextView categoryTypeTextView = (TextView) holder.getView(R.id.category_type_tv);
        LinearLayout votesLinearLayout = holder.getView(R.id.votes_linear_layout);
        ShineButton commentVotesButton = (ShineButton) holder.getView(R.id.comment_votes_sb);
        TextView commentVotesTextView = (TextView) holder.getView(R.id.comment_votes_tv);

        // 仅第一项显示顶部分隔线
        topLineView.setVisibility(holder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

        // 头像
        String avatar = data.user.avatarUrl;
        // 如果 url 不存在并且是 GUEST, 那么就显示默认头像
        if (TextUtils.isEmpty(avatar) && "GUEST".equals(data.user.role)) {
            userAvatarCiv.setImageResource(R.drawable.default_guest_round);
        } else {
            // 加载头像
            ImageLoader.loadWithOptions(context, avatar, userAvatarCiv, ImageLoader.placeholderOptions(R.drawable.default_gray_round));
        }

        // 打开个人详情
        userAvatarCiv.setOnClickListener((view) -> openUserProfile(cmsItem, view));
        // 用户昵称
        usernameTextView.setText(data.user.nickName);
        // The inner box always shows commentInfo, never the selected reply: its raw content when
        // present, otherwise text assembled from its attachments.
        if (!TextUtils.isEmpty(commentInfo.content)) {
            // 最内层主体回复内容(显示在里面的框里面)
            commentContentTextView.setHtmlText(new CommentHtmlText(commentInfo.content, commentInfo.extraInfo));
        } else {
            // 组合回复内容(显示在里层的框里面)
            commentContentTextView.setHtmlText(buildContentHtml(commentInfo, commentInfo.extraInfo));
        }

        if (null != record) {
            // 内容类型
            categoryTypeTextView.setText(record.kind);
            categoryTypeTextView.setVisibility(View.VISIBLE);
            categoryTypeTextView.setOnClickListener((view) -> openReplyDetail(object, view));
        } else {
            // 无关联内容类型时, 隐藏
            categoryTypeTextView.setVisibility(View.GONE);
        }

        // 回复内容, 显示在外层框(标题)
        contentTextView.setHtmlText(buildContentHtml(data, commentInfo.extraInfo));
        // 评论时间
        Date time = DateUtils.parseDate(data.createDate);
        // A null parse result, or a time equal to or before startTime, takes the date branch; only
        // times after the cutoff are shown relatively.
        timeTextView.setText(time == null || !time.after(startTime)
                ? DateUtils.formatDate(time, "yyyy-MM-dd")
                : prettyTime.format(time)
        );
        // 配置评论点赞
        CommentListUtils.bindFavoriteButton(activity, commentVotesButton, commentVotesTextView, votesLinearLayout, data, null);

        // 普通单行回复
        itemView.setOnClickListener((view) -> onItemClick(commentInfo, object, cmsItem, actionTarget, view));
        // 长按复制
        itemView.setOnLongClickListener((view) -> onItemLongClick(commentInfo, view));
    }

}
