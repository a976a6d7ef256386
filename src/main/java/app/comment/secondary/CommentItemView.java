/*
 * Renders one comment as a header card: author avatar and name, text, the first image attachment,
 * date, like control and reply count, with handlers for profile, options, picture, replies and
 * copy. The constructor inflates the layout and caches each child view; bind(item) then fills
 * them. The setters must run before bind, because currentUserId, showReply and replyId are read
 * only inside it. Option-menu results come back through a callback, are posted to the main thread,
 * then update the comment's liked flag or delete it and close the activity.
 */
package app.comment.secondary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.logevent.impl.CommentPopupMenuClickListener;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.comment.list.CommentListUtils;
import app.comment.CommentActions;
import app.comment.type.CommentActionTarget;
import app.config.AppConfig;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.eventlog.PopupLauncher;
import app.glide.ImageLoader;
import d.g.c.a.Attachment;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentImage;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import util.time.relative.PrettyTimeFormatter;

import java.util.Date;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

public class CommentItemView {

    public Context context;
    public View rootView;
    /**
     * Compared with the author id in bind to decide whether the extra icon is shown and clickable;
     * TextUtils.equals treats two nulls as equal, so a null id matches a null author id.
     */
    public String currentUserId;
    /**
     * A true value here or a non-empty replyId makes bind show the reply entry; bind never hides
     * that entry again.
     */
    public boolean showReply;
    public String replyId;
    public FragmentActivity activity;

    public CircleImageView avatarView;
    public ImageView badgeView;
    public TextView nameView;
    public ImageView moreView;

    public RelativeLayout contentLayout;
    public ExpressionTextView contentView;
    public FrameLayout imageContainer;
    public TextView replyEntryView;

    public TextView dateView;
    public LinearLayout likeLayout;
    public ShineButton likeButton;
    public TextView likeCountView;
    public CheckedTextView replyCountView;

    public ImageView pictureView;
    public RoundTextView labelView;

    /**
     * Formatter for relative dates; the constructor removes its just-now, millisecond and week
     * units so those units are never chosen.
     */
    public PrettyTimeFormatter prettyTime;
    /**
     * Captured once at construction, so each bind compares dates with the moment the view was
     * created, not the moment of binding.
     */
    public Date nowDate;

    public CommentItemView(FragmentActivity activity) {
        this.activity = activity;
        this.context = activity;
        prettyTime = new PrettyTimeFormatter(AppConfig.getLocale());
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Week.class);
        nowDate = DateUtils.now();
        // Inflated without a parent; the caller attaches getRootView() itself.
        rootView = View.inflate(context, R.layout.item_comment_third_head, null);
        avatarView = rootView.findViewById(R.id.author_icon_iv);
        badgeView = rootView.findViewById(R.id.author_header_tag_iv);
        nameView = rootView.findViewById(R.id.nick_name_tv);
        moreView = rootView.findViewById(R.id.developer_flag_iv);
        contentLayout = rootView.findViewById(R.id.cms_option_rl);
        contentView = rootView.findViewById(R.id.cms_comment_msg_tv);
        imageContainer = rootView.findViewById(R.id.comment_image_fl);
        replyEntryView = rootView.findViewById(R.id.original_comment_tv);
        dateView = rootView.findViewById(R.id.time_tv);
        likeLayout = rootView.findViewById(R.id.praise_parent_ll6);
        likeButton = rootView.findViewById(R.id.praise_sb6);
        likeCountView = rootView.findViewById(R.id.praise_tv6);
        replyCountView = rootView.findViewById(R.id.reply_count_ctv);
        pictureView = rootView.findViewById(R.id.comment_image_iv);
        labelView = rootView.findViewById(R.id.gif_view);
    }

    public View getRootView() {
        return rootView;
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    public void setShowReply(boolean show) {
        this.showReply = show;
    }

    public void setReplyId(String id) {
        this.replyId = id;
    }

    /**
     * The listener both builds the popup anchored on the view and handles its item clicks; the
     * callback set afterwards receives each action's outcome, which is forwarded with its menu id
     * and an error flag.
     */
    public final void showOptionsPopup(final View anchor, final CmsItem item) {
        CommentPopupMenuClickListener listener = new CommentPopupMenuClickListener(anchor.getContext(), item);
        listener.setFragmentActivity(activity);
        PopupMenu menu = listener.showCommentOptionDialog(anchor);
        menu.setOnMenuItemClickListener(listener);
        listener.setOnMenuItemClickListener(new CommentPopupMenuClickListener.MenuActionCallback() {
            @Override
            public void onSuccess(int actionId) {
                postMenuAction(actionId, item, false);
            }

            @Override
            public void onError(String errorCode, String displayMessage, int actionId) {
                postMenuAction(actionId, item, true);
            }
        });
        menu.show();
    }

    /**
     * Posting to the main looper makes the toast, the liked change and the finish run on the UI
     * thread whatever thread delivers the callback.
     */
    public final void postMenuAction(final int menuId, final CmsItem item, final boolean isError) {
        new Handler(Looper.getMainLooper()).post(() -> handleMenuAction(item, menuId, isError));
    }

    /**
     * Ids other than the three handled ones have no effect. For collect and uncollect only a
     * success changes info.liked; a failed delete shows nothing, while a successful one deletes
     * the comment, shows a toast and finishes the host activity.
     */
    private void handleMenuAction(CmsItem item, int menuId, boolean isError) {
        CommentInfo2 info = item.commentInfo;
        switch (menuId) {
            case R.id.action_collection:
                if (isError) {
                    Toast.makeText(context, R.string.comment_collect_failed, Toast.LENGTH_SHORT).show();
                } else {
                    info.liked = true;
                    Toast.makeText(context, R.string.comment_collected, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_cancel_collection:
                if (isError) {
                    Toast.makeText(context, R.string.comment_uncollect_failed, Toast.LENGTH_SHORT).show();
                } else {
                    info.liked = false;
                    Toast.makeText(context, R.string.comment_uncollected, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_delete:
                if (isError) {
                    break;
                }
                CommentActions.deleteComment(context, item);
                ToastUtils.showToast(context, R.string.comment_deleted);
                // Skips the finish when there is no activity or it is already finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
        }
    }

    public final void openComment(View view, CmsItem item) {
        AppNavigator.openComment(context, item);
    }

    private void openProfile(CmsItem item, View view) {
        AppNavigator.openUserDetailFromComment(context, item);
    }

    private void openBadgeLink(View view) {
        AppNavigator.openDeveloperBadge(context);
    }

    private void onContentClick(CmsItem item, View view) {
        showOptionsPopup(view, item);
    }

    private void onPictureClick(CommentImage image, CommentInfo2 info, View view) {
        AppNavigator.openPictureBrowseFor(context, image);
        // The browser receives only the first image; the popup gets the comment's popup info.
        PopupLauncher.showPopup(context, info.extraInfo, 24);
    }

    private void onReplyClick(CmsItem item, View view) {
        openComment(view, item);
    }

    /**
     * Returns false, so the long press is not reported as consumed after the copy dialog opens.
     */
    private boolean onItemLongClick(CommentInfo2 info, View view) {
        CommentListUtils.showCopyDialog(context, info);
        return false;
    }

    /**
     * Acts only when the comment has reply ids: it sets parentId to the first one before opening
     * the second-level screen, so the item passed on carries that reply as its parent. An empty
     * array does nothing.
     */
    private void onMoreRepliesClick(CmsItem item, View view) {
        CommentInfo2 info = item.commentInfo;
        if (info.replyIds.length > 0) {
            info.parentId = info.replyIds[0];
            AppNavigator.openCommentSecondByType(activity, item, CommentActionTarget.NORMAL, "");
        }
    }

    public void bind(CmsItem item) {
        ContentRecord content = item.content;
        CmsTopic topic = item.topic;
        CommentInfo2 info = item.commentInfo;
        Attachment[] attachments = info.attachments;
        CmsExtra tag = info.extraInfo;
        badgeView.setVisibility(info.showBadge ? View.VISIBLE : View.GONE);

        String avatar = info.user.avatarUrl;
        // A guest with no avatar URL gets the guest drawable; any other case, including a
        // non-guest with an empty URL, goes through the image loader with the logo as placeholder.
        if (TextUtils.isEmpty(avatar) && "GUEST".equals(info.user.loginType)) {
            avatarView.setImageResource(R.drawable.ic_guest_avator_md);
        } else {
            ImageLoader.loadWithOptions(context, avatar, avatarView,
                ImageLoader.placeholderOptions(R.drawable.logo));
        }
        avatarView.setOnClickListener(v -> openProfile(item, v));

        nameView.setText(info.user.displayName);
        nameView.requestLayout();

        if (TextUtils.equals(info.user.id, currentUserId)) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(this::openBadgeLink);
        } else {
            moreView.setVisibility(View.GONE);
        }

        contentLayout.setOnClickListener(v -> onContentClick(item, v));
        // Empty text hides the view instead of leaving a blank line in the card.
        CharSequence text = CommentListUtils.buildSpannedText(context, info, false);
        if (!TextUtils.isEmpty(text)) {
            contentView.setHtmlText(text);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Takes the first attachment whose type is exactly "image"; other attachments and any
        // later images are ignored.
        CommentImage image = null;
        if (attachments != null && attachments.length > 0) {
            for (Attachment att : attachments) {
                if (TextUtils.equals(att.type, "image")) {
                    image = att.image;
                    break;
                }
            }
        }

        if (image != null) {
            ViewGroup.LayoutParams params = pictureView.getLayoutParams();
            // The picture is half the screen width minus 16 dp; e.g. a 1080 px wide screen where
            // 16 dp is 48 px gives 540 - 48 = 492 px.
            params.width = ScreenUtils.getScreenWidth(context) / 2 - ViewUtils.dpToPx(context, 16.0F);

            String picUrl;
            // Animated URLs show the label; GIFs load their original URL while other animated
            // formats load the thumbnail URL. Static images load the original and hide the label.
            if (StringUtils.isAnimatedUrl(image.original.url)) {
                picUrl = StringUtils.isGifUrl(image.original.url)
                    ? image.original.url : image.thumbnail.url;
                labelView.setVisibility(View.VISIBLE);
            } else {
                picUrl = image.original.url;
                labelView.setVisibility(View.GONE);
            }
            ImageLoader.loadWithOptions(context, picUrl, pictureView,
                ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 4)));
            // Copied into a local that is never reassigned, because image is assigned in the loop
            // above and a lambda may only capture an effectively final variable.
            CommentImage selectedImage = image;
            pictureView.setOnClickListener(v -> onPictureClick(selectedImage, info, v));
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        Date publishDate = DateUtils.parse(info.createDate);
        String dateStr;
        // Dates after nowDate get the relative format; dates at or before it, and unparsable ones,
        // go to the fixed yyyy-MM-dd formatter, which receives null when parsing fails.
        if (publishDate != null && publishDate.after(nowDate)) {
            dateStr = this.prettyTime.format(publishDate);
        } else {
            dateStr = DateUtils.format(publishDate, "yyyy-MM-dd");
        }
        dateView.setText(dateStr);

        // The like button, its count and its container are wired by the shared list helper from
        // the same comment info.
        CommentListUtils.bindFavoriteButton(activity, likeButton, likeCountView, likeLayout, info, null);

        // The count is passed as its decimal string to the number formatter before it is shown.
        replyCountView.setText(NumberFormatUtils.format(String.valueOf(info.replyCount)));
        replyCountView.setOnClickListener(v -> onReplyClick(item, v));
        rootView.setOnLongClickListener(v -> onItemLongClick(info, v));

        // When neither condition holds, the entry keeps whatever visibility the layout or an
        // earlier bind gave it.
        if (!TextUtils.isEmpty(replyId) || showReply) {
            replyEntryView.setVisibility(View.VISIBLE);
            replyEntryView.setOnClickListener(v -> onMoreRepliesClick(item, v));
        }
    }
}
