/*
 * Binds CMS items that pair a comment with content into horizontally scrolling banner cards. Each
 * card shows the content's banner image, the commenting user's avatar and name, and their star
 * rating. Card width is three quarters of the screen, and the image height follows from that
 * width. Tapping the avatar opens the user's page, and tapping elsewhere on the card opens the
 * item's detail with the user_comment_recommend source.
 */
package com.brilatia.aegoo.cms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.glide.ImageLoader;
import app.devicestats.AppNavigator;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.util.List;

public class ScrollRecommendAppBannerAdapter extends BaseQuickAdapter<CmsItem, BaseViewHolder> {

    public ScrollRecommendAppBannerAdapter(@Nullable List<CmsItem> data) {
        super(R.layout.item_scroll_recommend_app_banner, data);
    }

    private void onAvatarClick(CmsItem item, View view) {
        Context context = this.mContext;
        AppNavigator.openUserDetailFromComment(context, item);
    }

    private void onItemClick(CmsItem item, View view) {
        Context context = this.mContext;
        AppNavigator.openItemDetailWithSource(
            context,
            item,
            "user_comment_recommend"
        );
    }

    @Override
    public void convert(BaseViewHolder helper, CmsItem item) {
        // Both commentInfo and content are used without null checks below, so each bound item
        // needs them, and comment.user as well.
        final CommentInfo2 comment = item.commentInfo;
        final ContentRecord content = item.content;

        View itemView = helper.itemView;
        ImageView imgReviewAppIcon = helper.getView(R.id.banner_app_icon);
        CircleImageView ivUserLogo = helper.getView(R.id.banner_user_logo);
        TextView tvUserName = helper.getView(R.id.banner_user_name);
        RatingBar rbUserRating = helper.getView(R.id.banner_user_rating);

        // Example: on a 1080-pixel-wide screen the card becomes 810 pixels wide; the int cast
        // drops any fraction.
        int bannerWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.75f);
        itemView.getLayoutParams().width = bannerWidth;
        // keep the banner image at its fixed aspect ratio
        imgReviewAppIcon.getLayoutParams().height = (int) (bannerWidth / 2.0461095100864553);

        Context context = this.mContext;
        ImageLoader.loadImage(context, content.banner, imgReviewAppIcon, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 2)));

        String userAvatarUrl = comment.user.avatarUrl;
        // Only a guest with no avatar URL gets the default avatar and no click listener. Any
        // listener left on a recycled view is cleared.
        if (TextUtils.isEmpty(userAvatarUrl) && "GUEST".equals(comment.user.role)) {
            ivUserLogo.setImageResource(R.drawable.default_ic_avatar);
            ivUserLogo.setOnClickListener(null);
            ivUserLogo.setClickable(false);
        } else {
            // setOnClickListener also makes the view clickable again, undoing the
            // setClickable(false) left by a guest row this view showed before.
            ImageLoader.loadImage(mContext, userAvatarUrl, ivUserLogo,
                ImageLoader.placeholderOptions(R.drawable.upgrade_icon));
            ivUserLogo.setOnClickListener(view -> onAvatarClick(item, view));
        }

        tvUserName.setText(comment.user.nickName);

        // A rating of zero or below hides the bar entirely instead of showing empty stars.
        if (comment.rating > 0) {
            rbUserRating.setVisibility(View.VISIBLE);
            rbUserRating.setRating(comment.rating);
        } else {
            rbUserRating.setVisibility(View.GONE);
        }

        // The avatar handles its own taps when it has a listener, so only taps outside it reach
        // this card-wide listener.
        itemView.setOnClickListener(view -> onItemClick(item, view));
    }
}
