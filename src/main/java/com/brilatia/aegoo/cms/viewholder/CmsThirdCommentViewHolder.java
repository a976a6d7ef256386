/*
 * Binds one comment row of a CMS list: avatar, name, developer badge, HTML message, the first
 * image attachment, the time and a like button. It also wires taps to the user profile, the option
 * menu, the image browser, a copy dialog and the comment detail. updateView does all the binding
 * from a one-element CmsItem array and sets every listener again, so a recycled row acts on the
 * item it now shows. The option menu runs through CommentPopupMenuClickListener, whose success and
 * error callbacks are posted to the main thread, where they update the comment's isDeleted flag
 * and show a toast. changeLocationCommentColor highlights the row, and restoreLocationCommentColor
 * fades it back to the card color.
 */
package com.brilatia.aegoo.cms.viewholder;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.logevent.impl.CommentPopupMenuClickListener;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.brilatia.aegoo.R;

import app.comment.CommentActions;
import app.comment.list.CommentListUtils;
import app.glide.ImageLoader;
import app.eventlog.PopupLauncher;
import app.config.AppConfig;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.ToastUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import core.client.app.util.color.ColorUtils;
import app.widget.text.CommentHtmlText;
import d.g.c.a.Attachment;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentImage;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

public class CmsThirdCommentViewHolder extends BaseViewHolder {
    private Context context;
    private FragmentActivity activity;
    private View itemView;
    private View viewSplitLine10;
    private CircleImageView cmsUserHeadIv;
    private ImageView cmsUserHeadTagIv;
    private TextView cmsCommentUserNameTv;
    private ImageView cmsCommentDeveloperFlagIv;
    private RelativeLayout cmsOptionRl;
    private ExpressionTextView cmsCommentMsgTv;
    private FrameLayout commentImageFl;
    private ImageView commentImageIv;
    private RoundTextView gifView;
    private TextView commentTimeTv;
    private LinearLayout praiseParentLl;
    private ShineButton praiseSb;
    private TextView praiseTv;
    /**
     * PrettyTime with the just-now, millisecond and week units removed, so it never says "just
     * now" or counts weeks. For example, a comment 10 days old reads in days, not as one week.
     */
    private PrettyTime prettyTime;
    /**
     * Cutoff taken once when the holder is built. Comments created after it get relative text and
     * older ones a yyyy-MM-dd date. It is never refreshed, so a holder that lives long keeps its
     * first cutoff.
     */
    private Date day14BeforeDate;
    /**
     * Compared with each comment's user id to show the developer badge. setDeveloperId must run
     * before updateView for the badge to reflect it.
     */
    private String developerId;

    public CmsThirdCommentViewHolder(FragmentActivity activity, Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.activity = activity;
        this.itemView = itemView;
        day14BeforeDate = DateUtils.getDay14BeforeDate();
        prettyTime = new PrettyTime(AppConfig.getLocale());
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Week.class);

        viewSplitLine10 = getView(R.id.view_split_line_1_0);
        cmsUserHeadIv = (CircleImageView) getView(R.id.cms_third_comment_user_head_iv);
        cmsUserHeadTagIv = (ImageView) getView(R.id.cms_third_comment_user_head_tag_iv);
        cmsCommentUserNameTv = (TextView) getView(R.id.cms_third_comment_user_name_tv);
        cmsCommentDeveloperFlagIv = (ImageView) getView(R.id.cms_third_comment_dev_flag_iv);
        cmsOptionRl = (RelativeLayout) getView(R.id.cms_third_option_rl);
        cmsCommentMsgTv = (ExpressionTextView) getView(R.id.cms_third_comment_msg_tv);
        commentImageFl = (FrameLayout) getView(R.id.cms_third_comment_image_fl);
        commentImageIv = (ImageView) getView(R.id.cms_third_comment_image_iv);
        gifView = (RoundTextView) getView(R.id.gif_view);
        commentTimeTv = (TextView) getView(R.id.cms_third_comment_time_tv);
        praiseParentLl = (LinearLayout) getView(R.id.cms_third_praise_parent_ll);
        praiseSb = (ShineButton) getView(R.id.cms_third_praise_sb);
        praiseTv = (TextView) getView(R.id.cms_third_praise_tv);
        TextView replyTv = (TextView) getView(R.id.cms_third_comment_reply_tv);
    }

    /**
     * Runs on every animation frame and applies the same 0.2 alpha factor as the highlight, so the
     * row fades between two translucent colors rather than opaque ones.
     */
    private void updateBackgroundColor(final ValueAnimator animator) {
        int color = (int) animator.getAnimatedValue();
        itemView.setBackgroundColor(ColorUtils.applyAlpha(0.2f, color));
    }

    private void animateBackgroundColor(final int colorFrom, final int colorTo) {
        // ArgbEvaluator blends each color channel on its own, so the frames in between are real
        // color mixes rather than a plain interpolation of the packed int.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(800); // milliseconds
        colorAnimation.addUpdateListener(animator -> updateBackgroundColor(animator));
        colorAnimation.start();
    }


    /**
     * Highlights the row with the accent color at the 0.2 alpha factor.
     * restoreLocationCommentColor starts its fade from this same accent, so the color does not
     * jump.
     */
    public void changeLocationCommentColor() {
        int locationColor = ColorUtils.applyAlpha(0.2f, ViewUtils.getThemeColor(context, R.attr.colorAccent));
        this.itemView.setBackgroundColor(locationColor);
    }

    /**
     * Holds the highlight for 1000 ms on the main looper, then fades from accent to cardViewColor
     * over 800 ms, so the row settles about 1.8 s after the call. The end color still goes through
     * applyAlpha, so the row rests at the card color with that alpha, not the plain card color.
     */
    public void restoreLocationCommentColor() {
        final int colorFrom = ViewUtils.getThemeColor(context, R.attr.colorAccent);
        final int colorTo = ViewUtils.getThemeColor(context, R.attr.cardViewColor);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> animateBackgroundColor(colorFrom, colorTo), 1000L);

    }

    /**
     * Applies a menu result to the local model. Delete and undo change commentInfo.isDeleted only
     * on success and show a matching toast in both cases. The report case does not read isError,
     * so it runs the same way for both callbacks. Any other id is ignored.
     */
    private void handleCommentMenuAction(CmsItem items, int menuId, boolean isError) {
        CommentInfo2 commentInfo2 = items.commentInfo;
        switch (menuId) {
            case R.id.semi_delete: {
                if (isError) {
                    Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                commentInfo2.isDeleted = true;
                Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.cancel_semi_delete: {
                if (isError) {
                    Toast.makeText(context, R.string.undo_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                commentInfo2.isDeleted = false;
                Toast.makeText(context, R.string.undo_success, Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.report: {
                CommentActions.deleteComment(context, items);
                ToastUtils.showToast(context, R.string.has_report);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Always opens the first item. updateView wires this only after checking that the array has
     * exactly one element.
     */
    private void openUserProfile(CmsItem[] items, View v) {
        AppNavigator.openUserDetailFromComment(context, items[0]);
    }

    private void openDeveloperProfile(View v) {
        AppNavigator.openDeveloperBadge(context);
    }

    private void onOptionClick(CmsItem[] items, View v) {
        showCommentOptionDialog(v, items[0]);
    }

    /**
     * Opens the picture browser for the tapped image and also hands the comment's extraInfo to
     * PopupLauncher.
     */
    private void onCommentImageClick(CommentImage commentImage, CommentInfo2 commentInfo, View v) {
        AppNavigator.openPictureBrowseFor(context, commentImage);
        PopupLauncher.showPopup(context, commentInfo.extraInfo, 24);
    }

    private boolean onCommentLongClick(CommentInfo2 commentInfo, View v) {
        CommentListUtils.showCopyDialog(context, commentInfo);
        // Returning true consumes the long press, so the row's click handler does not also fire
        // after this.
        return true;
    }

    private void onItemClick(CmsItem[] items, View v) {
        AppNavigator.openComment(context, items[0]);
    }

    /**
     * A new listener is built for each tap and handles the popup's item clicks. Its result
     * callback reaches handleCommentMenuAction through updatePopupMenu. The callback captures the
     * CmsItem, so a result applies to the item bound when the menu opened, even if the row has
     * been rebound since.
     */
    private void showCommentOptionDialog(View anchorView, CmsItem items) {
        CommentPopupMenuClickListener commentPopupMenuClickListener = new CommentPopupMenuClickListener(context, items);
        commentPopupMenuClickListener.setFragmentActivity(activity);
        PopupMenu popupMenu = commentPopupMenuClickListener.showCommentOptionDialog(anchorView);
        popupMenu.setOnMenuItemClickListener(commentPopupMenuClickListener);
        commentPopupMenuClickListener.setOnMenuItemClickListener(new CommentPopupMenuClickListener.MenuActionCallback() {
            @Override
            public void onError(String errorCode, String displayMessage, int menuId) {
                updatePopupMenu(menuId, items, true);
            }

            @Override
            public void onSuccess(int menuId) {
                updatePopupMenu(menuId, items, false);
            }
        });
        popupMenu.show();
    }

    /**
     * Posts to the main looper so the toasts and the isDeleted update run on the UI thread,
     * whatever thread the callback arrives on.
     */
    private void updatePopupMenu(int menuId, CmsItem items, boolean isError) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> handleCommentMenuAction(items, menuId, isError));
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Null, or any length other than one, hides the whole row and skips all binding.
     */
    public void updateView(CmsItem[] items) {
        if (items == null || items.length != 1) {
            this.itemView.setVisibility(View.GONE);
            return;
        }
        this.itemView.setVisibility(View.VISIBLE);
        ContentRecord item = items[0].content;
        CmsTopic topic = items[0].topic;
        CommentInfo2 commentInfo = items[0].commentInfo;
        Attachment[] attachments = commentInfo.attachments;
        float score = commentInfo.rating;
        // The top split line shows only for the first adapter row.
        if (getAdapterPosition() == 0) {
            viewSplitLine10.setVisibility(View.VISIBLE);
        } else {
            viewSplitLine10.setVisibility(View.GONE);
        }
        cmsUserHeadTagIv.setVisibility(commentInfo.hasHeadTag ? View.VISIBLE : View.GONE);
        String headUrl = commentInfo.user.avatarUrl;
        // A guest with no avatar URL gets the bundled guest icon. Every other case, including an
        // empty URL for a user who is not a guest, goes to the loader with the logo as
        // placeholder.
        if (TextUtils.isEmpty(headUrl) && "GUEST".equals(commentInfo.user.regType)) {
            cmsUserHeadIv.setImageResource(R.drawable.ic_guest_avator_md);
        } else {
            ImageLoader.loadWithOptions(context, headUrl, cmsUserHeadIv, ImageLoader.placeholderOptions(R.drawable.logo));
        }
        cmsUserHeadIv.setOnClickListener(v -> openUserProfile(items, v));
        cmsCommentUserNameTv.setText(commentInfo.user.nickName);
        cmsCommentUserNameTv.requestLayout();
        // TextUtils.equals treats two nulls as equal, so a null user id matches a developerId that
        // was never set. The badge gets its click handler only when it is visible.
        if (TextUtils.equals(commentInfo.user.userId, developerId)) {
            cmsCommentDeveloperFlagIv.setVisibility(View.VISIBLE);
            cmsCommentDeveloperFlagIv.setOnClickListener(v -> openDeveloperProfile(v));
        } else {
            cmsCommentDeveloperFlagIv.setVisibility(View.GONE);
        }
        cmsOptionRl.setOnClickListener(v -> onOptionClick(items, v));
        CommentImage commentImage = null;
        // Takes the first attachment whose type is image; any later images are not shown.
        if (attachments != null && attachments.length > 0) {
            for (int i = 0; i < attachments.length; i++) {
                if (TextUtils.equals(attachments[i].type, "image")) {
                    commentImage = attachments[i].image;
                    break;
                }
            }
        }
        // Plain text is built from the comment and wrapped together with extraInfo. An empty
        // result hides the message view.
        CommentHtmlText htmlText = new CommentHtmlText(CommentListUtils.buildPlainText(context, commentInfo, false, false), commentInfo.extraInfo);
        if (!TextUtils.isEmpty(htmlText.text)) {
            cmsCommentMsgTv.setHtmlText(htmlText);
            cmsCommentMsgTv.setVisibility(View.VISIBLE);
        } else {
            cmsCommentMsgTv.setVisibility(View.GONE);
        }
        if (commentImage != null) {
            // Width is half the screen minus 16 dp. For example, on a 1080 px screen where 16 dp
            // is 48 px: 540 - 48 = 492 px.
            commentImageIv.getLayoutParams().width = ScreenUtils.getScreenWidth(context) / 2 - ViewUtils.dpToPx(context, 16.0f);
            // The GIF badge follows the original URL, even when the thumbnail is the one loaded
            // below.
            gifView.setVisibility(StringUtils.isGif(commentImage.original.url) ? View.VISIBLE : View.GONE);
            // Loads the original image when its URL is valid, otherwise the thumbnail.
            ImageLoader.loadWithOptions(
                    context,
                    (StringUtils.isValid(commentImage.original.url) ? commentImage.original : commentImage.thumbnail).url,
                    commentImageIv,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(activity, 4))
            );

            // commentImage is reassigned in the loop above, so the lambda needs this effectively
            // final copy.
            CommentImage clickedImage = commentImage;
            commentImageIv.setOnClickListener(v -> onCommentImageClick(clickedImage, commentInfo, v));
            commentImageFl.setVisibility(View.VISIBLE);
        } else {
            commentImageFl.setVisibility(View.GONE);
        }
        // A parsed date after the cutoff gets PrettyTime text. A null date or an older one takes
        // the yyyy-MM-dd branch.
        Date commentTime = DateUtils.parseDate(commentInfo.createDate);
        String time = commentTime != null && commentTime.after(day14BeforeDate) ?
                prettyTime.format(commentTime) :
                DateUtils.formatDate(commentTime, "yyyy-MM-dd");
        commentTimeTv.setText(time);

        // Passes null as the cms type, where the video row passes its own cmsType.
        CommentListUtils.bindFavoriteButton(
                activity,
                praiseSb,
                praiseTv,
                praiseParentLl,
                commentInfo,
                null
        );
        itemView.setOnLongClickListener(v -> onCommentLongClick(commentInfo, v));
        itemView.setOnClickListener(v -> onItemClick(items, v));
    }

    /**
     * Layout that holds the ids looked up in the constructor; rows for this holder are inflated
     * from it.
     */
    @LayoutRes
    public static int getLayoutId() {
        return R.layout.layout_cms_third_comment_item;
    }
}
