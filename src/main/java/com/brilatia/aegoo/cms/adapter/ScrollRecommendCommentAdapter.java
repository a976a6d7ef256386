/*
 * Binds CMS items that hold a user comment into horizontally scrolling comment cards. Each card
 * shows the commenter's avatar, name, rating and comment text, and when the item has content, a
 * panel with the content's icon, name and an optional level. A transform is registered on the
 * ExpressionTextView to bold the comment's content string where it appears, and then the HTML text
 * built by CommentListUtils is set. Taps go to four handlers: the avatar opens the user page, the
 * verified badge opens the developer badge page, the card opens the second-level comment page and
 * the content panel opens the item's detail.
 */
package com.brilatia.aegoo.cms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.comment.source.CommentSourceType;
import app.comment.list.CommentListUtils;
import app.glide.ImageLoader;
import app.devicestats.AppNavigator;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.util.List;

public class ScrollRecommendCommentAdapter extends BaseQuickAdapter<CmsItem, BaseViewHolder> {
    public ScrollRecommendCommentAdapter(@Nullable List<CmsItem> data) {
        super(R.layout.item_scroll_recommend_comment_banner, data);
    }

    private void onAvatarClick(CmsItem item, View view) {
        Context context = this.mContext;
        AppNavigator.openUserDetailFromComment(context, item);
    }

    private void onVerifiedBadgeClick(View view) {
        Context context = this.mContext;
        AppNavigator.openDeveloperBadge(context);
    }

    private void onItemClick(CmsItem item, View view) {
        Context context = this.mContext;
        // Derives the source type from this item, with content winning over topic.
        CommentSourceType sourceType = item.content != null ? CommentSourceType.APP
            : item.topic != null ? CommentSourceType.TOPIC : CommentSourceType.NORMAL;
        AppNavigator.openCommentSecond(context, item, sourceType, "");
    }

    /**
     * Passes null as the source, while the card click passes an empty string to openCommentSecond.
     */
    private void onCommentAreaClick(CmsItem item, View view) {
        Context context = this.mContext;
        AppNavigator.openItemDetailWithSource(context, item, null);
    }

    @Override
    public void convert(BaseViewHolder helper, CmsItem item) {
        // commentInfo and its user are read without checks and must be present; content may be
        // null, and every use of it below is guarded.
        final CommentInfo2 comment = item.commentInfo;
        final ContentRecord content = item.content;

        View itemView = helper.itemView;

        CircleImageView ivUserLogo = helper.getView(R.id.iv_user_logo);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        RatingBar rbUserRating = helper.getView(R.id.rb_user_rating);
        ExpressionTextView tvUserComment = helper.getView(R.id.tv_user_comment);

        RelativeLayout rlReviewApp = helper.getView(R.id.rl_review_app);
        ImageView imgReviewAppIcon = helper.getView(R.id.review_app_icon);
        TextView tvReviewAppName = helper.getView(R.id.app_name);
        ImageView imgVerifiedBadge = helper.getView(R.id.iv_verified_badge);
        TextView tvAppLevel = helper.getView(R.id.tv_app_level);
        LinearLayout llAppLevel = helper.getView(R.id.ll_app_level);

        // Example: a 1080-pixel-wide screen gives a card 810 pixels wide.
        itemView.getLayoutParams().width = (int) (ViewUtils.getScreenWidth(mContext) * 0.75f);

        String userAvatarUrl = comment.user.avatarUrl;
        if (TextUtils.isEmpty(userAvatarUrl) && "GUEST".equals(comment.user.role)) {
            ivUserLogo.setImageResource(R.drawable.default_ic_avatar);
            ivUserLogo.setOnClickListener(null);
            ivUserLogo.setClickable(false);
        } else {
            ImageLoader.loadImage(mContext, userAvatarUrl, ivUserLogo,
                ImageLoader.placeholderOptions(R.drawable.upgrade_icon));
            // Setting a listener makes the avatar clickable again after a guest row cleared it on
            // this recycled view.
            ivUserLogo.setOnClickListener(view -> onAvatarClick(item, view));
        }

        // The badge shows only when content exists, its endTime is positive and the commenter's
        // userId equals that number as a string. For example, endTime 42 with userId "42" shows
        // it, while userId "042" or endTime 0 hides it.
        if (content != null && content.endTime > 0
            && TextUtils.equals(comment.user.userId, String.valueOf(content.endTime))) {
            imgVerifiedBadge.setVisibility(View.VISIBLE);
            imgVerifiedBadge.setOnClickListener(view -> onVerifiedBadgeClick(view));
        } else {
            imgVerifiedBadge.setVisibility(View.GONE);
        }

        tvUserName.setText(comment.user.nickName);
        tvUserName.requestLayout();

        if (comment.rating > 0) {
            rbUserRating.setVisibility(View.VISIBLE);
            rbUserRating.setRating(comment.rating);
        } else {
            rbUserRating.setVisibility(View.GONE);
        }

        // Only the first occurrence of comment.content is bolded, and an empty value or no match
        // leaves the text unstyled. Example: keyword "great" in "great app, great price" bolds
        // characters 0 to 5 only.
        tvUserComment.setTransformSpannableStringBuilder((charSequence, spannableStringBuilder) -> {
            String keyword = comment.content;
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            String text = charSequence.toString();
            int startPosition = text.indexOf(keyword);
            if (startPosition == -1) {
                return;
            }
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startPosition,
                startPosition + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        });

        tvUserComment.setHtmlText(CommentListUtils.buildSpannedText(this.mContext, comment, true));

        // With content, the review panel is shown and both the card and the panel get listeners.
        // Without it, the panel turns INVISIBLE and keeps its layout space, and the card listener
        // is cleared so a recycled view does not open an earlier item.
        if (content != null) {
            rlReviewApp.setVisibility(View.VISIBLE);
            // The level row shows the string form of content.latitude, and only for verified
            // content.
            if (content.verified) {
                llAppLevel.setVisibility(View.VISIBLE);
                tvAppLevel.setText(String.valueOf(content.latitude));
            } else {
                llAppLevel.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(view -> onItemClick(item, view));
            Context context = this.mContext;
            ImageLoader.loadImage(
                context,
                content.thumbnail.thumbnail.url,
                imgReviewAppIcon,
                ImageLoader.roundedOptionsWithRadius(ThemeUtils.getPlaceholderRes(context, 1), 0)
            );
            rlReviewApp.setOnClickListener(view -> onCommentAreaClick(item, view));
            tvReviewAppName.setText(content.kind);
        } else {
            rlReviewApp.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(null);
        }
    }
}
