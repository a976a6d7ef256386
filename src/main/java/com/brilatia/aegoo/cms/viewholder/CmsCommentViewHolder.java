/*
 * Binds one comment record into a list row: author, time, rating, text, first reply, an image or
 * video grid, an app or topic label, a recommended-app card, a shared-article card and a like
 * button. The setters for cmsType, developerId and youtubeHelper need to run before updateView,
 * because binding and the click handlers read those fields. Most views get a click listener from
 * setOnEventListener, which wraps a HeadlineClickListener and sends the click to onClickListener,
 * where the view id picks a navigation target. Options-menu results come back through a callback,
 * are posted to the main looper, and handlePopupMenuAction then shows a toast and updates the pin
 * flag or deletes the comment.
 */
package com.brilatia.aegoo.cms.viewholder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.cms.activity.HashtagDetailActivity;
import com.brilatia.aegoo.cms.activity.SpecialCommentActivity;
import com.brilatia.aegoo.cms.adapter.Comment9ImageAdapter;
import com.brilatia.aegoo.logevent.impl.CommentPopupMenuClickListener;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.brilatia.aegoo.widgets.textview.RoundLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.comment.source.CommentSourceType;
import app.comment.CommentActions;
import app.comment.list.CommentListUtils;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.eventlog.PopupLauncher;
import app.config.AppConfig;
import app.model.CommentImageItem;
import app.devicestats.ScreenUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.AppActionUtil;
import app.devicestats.ViewUtils;
import app.devicestats.DateUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.AppNavigator;
import app.widget.text.CommentHtmlText;
import app.main.client.video.YoutubeHelper;
import app.headline.cache.HeadlineClickListener;
import d.g.c.a.Attachment;
import d.g.c.a.ShareArticle;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentImage;
import d.g.c.a.CmsTopic;
import d.g.c.a.OpenConfig;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

/**
 * The holder is reused across rows, so updateView sets the visibility of every optional view on
 * each bind instead of relying on the layout defaults.
 */
public class CmsCommentViewHolder extends BaseViewHolder {
    private Context context;
    /**
     * May be null; it is passed to the grid adapter and stopped after a delete, and both uses
     * tolerate null.
     */
    private YoutubeHelper youtubeHelper;
    /**
     * Relative-time formatter for recent comments; the constructor removes the just-now,
     * millisecond and week units so its output never uses them.
     */
    private PrettyTime prettyTime;
    /**
     * Cutoff fixed when the holder is built: comments created after it get relative text, older
     * ones get a plain date; a long-lived holder keeps using the cutoff from its creation.
     */
    private Date day14BeforeDate;
    /**
     * "HeadLine" changes the divider and time layout, enables extra logging on grid clicks, and is
     * passed to the HTML text and the navigation calls.
     */
    private String cmsType;
    private View itemView;
    private FragmentActivity activity;
    /**
     * Compared with each comment author's id to show the developer badge, and forwarded to the
     * comment, web and second-level screens.
     */
    private String developerId;
    /**
     * Bound to the main looper so menu callbacks can be re-posted onto the UI thread.
     */
    private Handler mainLooperHandler;
    /**
     * One third of the screen width, used to size two-column grids; on a 1080 px wide screen this
     * is 360, so a 2x2 grid becomes 720 px wide.
     */
    private int singleImageWidth;
    private View viewSplitLine10;
    private LinearLayout cmsMainLayout;
    private LinearLayout cmsCommentHead;
    private CircleImageView cmsUserHeadIv;
    private TextView cmsCommentItemTitle;
    private ImageView cmsCommentItemDeveloperFlagIv;
    private RelativeLayout cmsListItemTimeStarRl;
    private RatingBar cmsCommentGradeRatingBar;
    private TextView cmsCommentTime;
    private TextView cmsCommentType;
    private RelativeLayout cmsOptionRl;
    private ExpressionTextView cmsCommentMsgTitle;
    private ExpressionTextView cmsCommentMsgTv;
    private RelativeLayout cmsIconInfoRl;
    private ImageView cmsApkIconIv;
    private TextView apkLabelTextView;
    private TextView appLabelPhoneTv;
    private LinearLayout praiseParentLl;
    private ShineButton praiseSb;
    private TextView praiseTv;
    private TextView cmsCommentReplyTv;
    private LinearLayout cmsCommentReplyBoth;
    private ExpressionTextView cmsCommentReplyOneTextView;
    private RecyclerView cmsImageRecyclerViewTop;
    private RecyclerView cmsImageRecyclerViewBottom;

    private TextView bigLine;
    private RelativeLayout cmsRecommendIconInfoRl;
    private ImageView cmsRecommendIconIv;
    private TextView recommendLabelTextView;
    private LinearLayout cmsRecommendApkScoreLl;
    private TextView cmsRecommendApkScoreTv;
    private LinearLayout stickyTipTv;

    private AppCompatImageView stickyIv;
    private RoundLinearLayout shareArticleRll;
    private RoundedImageView shareArticleRiv;
    private TextView shareArticleTitleTv;
    private TextView shareArticleDescTv;
    private TextView shareArticleSourceTv;

    /**
     * Layout this holder expects; the constructor looks up all of its child views by id in it.
     */
    public static @LayoutRes
    int getLayoutId() {
        return R.layout.layout_cms_comment_item;
    }

    /**
     * The activity serves as the Context, is checked with instanceof for the sticky tip, and is
     * handed to the grid adapter; all view lookups happen once here and are reused on every bind.
     */
    public CmsCommentViewHolder(FragmentActivity activity, View itemView) {
        super(itemView);
        this.context = activity;
        this.activity = activity;
        this.itemView = itemView;
        this.mainLooperHandler = new Handler(Looper.getMainLooper());
        // Uses the app's configured locale, so relative strings follow the app language rather
        // than the system default.
        prettyTime = new PrettyTime(AppConfig.getLocale());
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Week.class);
        // Computed once; updateView compares each comment's creation date with this value.
        day14BeforeDate = DateUtils.get14DaysAgo();
        // Integer division truncates, e.g. a 1081 px screen still gives 360.
        int w = ScreenUtils.getScreenWidth(context);
        singleImageWidth = w / 3;

        viewSplitLine10 = getView(R.id.viewSplitLine);
        cmsCommentItemDeveloperFlagIv = getView(R.id.cms_comment_item_developer_iv);
        cmsMainLayout = getView(R.id.cms_main_layout);
        cmsCommentHead = getView(R.id.cms_comment_head);
        cmsUserHeadIv = getView(R.id.cms_user_head_iv);
        cmsCommentItemTitle = getView(R.id.cms_comment_item_title);
        cmsListItemTimeStarRl = getView(R.id.cms_list_item_time_star_rl);
        cmsCommentGradeRatingBar = getView(R.id.cms_comment_grade_rating_bar);
        cmsCommentTime = getView(R.id.cms_comment_time);
        cmsCommentType = getView(R.id.cms_comment_type);
        cmsOptionRl = getView(R.id.cms_option_rl);
        cmsCommentMsgTitle = getView(R.id.cms_comment_msg_title);
        cmsCommentMsgTv = getView(R.id.cms_comment_msg_tv);
        cmsIconInfoRl = getView(R.id.cms_icon_info_rl);
        cmsApkIconIv = getView(R.id.apk_icon_iv);
        apkLabelTextView = getView(R.id.apk_label_text_view);
        appLabelPhoneTv = getView(R.id.develop_cms_phone);
        praiseParentLl = getView(R.id.praiseParentLl);
        praiseSb = getView(R.id.praise_sb);
        praiseTv = getView(R.id.praise_num_tv);
        cmsCommentReplyTv = getView(R.id.cms_comment_reply_num_tv);
        cmsCommentReplyBoth = getView(R.id.cms_comment_reply_both);
        cmsCommentReplyOneTextView = getView(R.id.cms_comment_reply_tv);
        cmsImageRecyclerViewTop = getView(R.id.comment_iamge_recyclerview_top);
        cmsImageRecyclerViewBottom = getView(R.id.comment_iamge_recyclerview);
        bigLine = getView(R.id.big_line);
        cmsRecommendIconInfoRl = getView(R.id.cms_recommend_icon_info_rl);
        cmsRecommendIconIv = getView(R.id.cms_recommend_icon_iv);
        recommendLabelTextView = getView(R.id.recommend_label_text_view);
        cmsRecommendApkScoreLl = getView(R.id.cms_recommend_apk_score_ll);
        cmsRecommendApkScoreTv = getView(R.id.cms_recommend_apk_score_tv);
        stickyTipTv = getView(R.id.sticy_tip_ll);
        stickyIv = getView(R.id.sticy_iv);
        shareArticleRll = getView(R.id.share_article_rll);
        shareArticleRiv = getView(R.id.share_article_rv);
        shareArticleTitleTv = getView(R.id.share_article_title_tv);
        shareArticleDescTv = getView(R.id.share_article_desc_tv);
        shareArticleSourceTv = getView(R.id.share_article_source_tv);
    }

    /**
     * The error flag picks the toast text. Pin state on the comment changes only on success.
     * Report, not-recommend and delete act and toast only on success.
     */
    private void handlePopupMenuAction(
            CmsItem commentCmsItem, int actionId, boolean error) {
        // The comment object is shared with the list data, so setting pinned here changes the
        // model that later binds read; this method touches no view.
        final CommentInfo2 comment = commentCmsItem.commentInfo;
        switch (actionId) {
            case R.id.popup_action_pin_comment:
                if (error) {
                    ToastUtils.showToast(this.context, R.string.text_pinned);
                } else {
                    comment.pinned = true;
                    ToastUtils.showToast(this.context, R.string.text_pin_success);
                }
                break;
            case R.id.popup_action_unpin_comment:
                if (error) {
                    ToastUtils.showToast(this.context, R.string.text_unpin);
                } else {
                    comment.pinned = false;
                    ToastUtils.showToast(this.context, R.string.text_unpin_success);
                }
                break;
            case R.id.action_report:
                if (!error) {
                    ToastUtils.showToast(this.context, R.string.text_reported);
                }
                break;
            case R.id.popup_action_not_recommend_comment:
                if (!error) {
                    ToastUtils.showToast(this.context, R.string.text_not_recommended_completed);
                }
                break;

            // Deletion is skipped entirely on error, so no toast is shown and playback keeps
            // running.
            case R.id.action_delete:
                if (error) {
                    break;
                }
                // The whole CmsItem is passed, not just the comment, so the delete helper gets the
                // item it has to act on.
                CommentActions.deleteComment(this.context, commentCmsItem);
                ToastUtils.showToast(this.context, R.string.text_delete_success);
                // The helper is shared and may be unset, hence the null check before stopping
                // playback.
                if (youtubeHelper != null) {
                    youtubeHelper.stop(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Read during updateView and at click time, so set it before binding a row.
     */
    public void setCmsType(String cmsType) {
        this.cmsType = cmsType;
    }

    /**
     * Set before updateView; the badge decision and the navigation calls read it.
     */
    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Set before updateView; each bind hands it to the grid adapter.
     */
    public void setYoutubeHelper(YoutubeHelper youtubeHelper) {
        this.youtubeHelper = youtubeHelper;
    }

    /**
     * Expects an array with exactly one item; null, empty or longer arrays hide the row and
     * return. items[0].commentInfo, its user and its attachments array are dereferenced without
     * checks, so they must be non-null.
     */
    public void updateView(final CmsItem[] items, final CommentSourceType type) {
        if (items == null || items.length != 1) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        final OpenConfig config = items[0].config;
        final ContentRecord contentRecord = items[0].content;
        final CmsTopic cmsTopic = items[0].topic;
        final CommentInfo2 comment = items[0].commentInfo;
        Attachment[] attachments = comment.attachments;
        final String itemType = comment.itemType;
        // STORY comments put their story image in the top grid; the image and tube attachments
        // then appear only in the full-screen list.
        boolean showStory = TextUtils.equals(itemType, "STORY");

        // The options button opens the popup menu through the shared click routing (case
        // cms_option_rl).
        setOnEventListener(cmsOptionRl, items, type, R.string.text_logged_click_cms_option, null);
        // Headline rows always show the thin divider and hide the thick line and the time;
        // elsewhere only the first adapter position shows the thin divider.
        if (TextUtils.equals("HeadLine", this.cmsType)) {
            viewSplitLine10.setVisibility(View.VISIBLE);
            bigLine.setVisibility(View.GONE);
            cmsCommentTime.setVisibility(View.GONE);
        } else {
            viewSplitLine10.setVisibility(getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
            bigLine.setVisibility(View.VISIBLE);
            cmsCommentTime.setVisibility(View.VISIBLE);

        }
        // Both grids are hidden first; only the one chosen later is shown again, so the other
        // stays hidden after reuse.
        cmsImageRecyclerViewTop.setVisibility(View.GONE);
        cmsImageRecyclerViewBottom.setVisibility(View.GONE);
        // The sticky tip appears only inside these three screens, and only when comment.sticky is
        // set.
        if (activity instanceof AppDetailActivity || activity instanceof HashtagDetailActivity || activity instanceof SpecialCommentActivity) {
            stickyTipTv.setVisibility(comment.sticky ? View.VISIBLE : View.GONE);
        } else {
            stickyTipTv.setVisibility(View.GONE);
        }
        // A rating of zero or less hides the bar instead of showing empty stars.
        if (comment.rating > 0) {
            cmsCommentGradeRatingBar.setVisibility(View.VISIBLE);
            cmsCommentGradeRatingBar.setRating(comment.rating);
        } else {
            cmsCommentGradeRatingBar.setVisibility(View.GONE);
        }
        // Example: created three days ago gives a relative string from prettyTime; created twenty
        // days ago, or an unparseable date (null), goes to the yyyy-MM-dd branch.
        Date createdTime = DateUtils.parseDate(comment.createDate);
        String timeStr;
        if (createdTime != null && createdTime.after(day14BeforeDate)) {
            timeStr = prettyTime.format(createdTime);
        } else {
            timeStr = DateUtils.formatDate(createdTime, "yyyy-MM-dd");
        }

        cmsCommentItemTitle.setText(comment.user.userName);
        cmsCommentItemTitle.requestLayout();
        cmsCommentTime.setText(timeStr);
        cmsCommentType.setText(CommentListUtils.getTypeLabel(context, itemType));

        // The reply count is turned into a string first, because that is the form the number
        // formatter takes.
        cmsCommentReplyTv.setText(NumberFormatUtils.formatNumber(String.valueOf(comment.replyCount)));
        String content = comment.content;
        // Empty or null content hides the title view; otherwise it is shown as HTML tied to this
        // comment's id and extra info.
        if (TextUtils.isEmpty(content)) {
            cmsCommentMsgTitle.setVisibility(View.GONE);
        } else {
            cmsCommentMsgTitle.setVisibility(View.VISIBLE);
            cmsCommentMsgTitle.setHtmlText(
                    new CommentHtmlText(content, cmsType, comment.id, comment.extraInfo));
        }

        // Only a guest with no avatar URL gets the fixed drawable; a non-guest with an empty URL
        // still goes through the loader and shows its placeholder.
        String userIconUrl = comment.user.avatarUrl;
        if (TextUtils.isEmpty(userIconUrl) && "GUEST".equals(comment.user.userRole)) {
            cmsUserHeadIv.setImageResource(R.drawable.default_avatar_heading);
        } else {
            ImageLoader.loadWithOptions(context, userIconUrl, cmsUserHeadIv, ImageLoader.placeholderOptions(R.drawable.default_circle_app_icon));
        }

        setOnEventListener(cmsUserHeadIv, items, type, R.string.text_logged_click_cms_head_img, null);
        // Only the first reply is previewed. Its id is passed as the click extra, so the reply
        // screen receives it (case cms_comment_reply_tv opens with that extra).
        CommentInfo2[] commentReplies = comment.replies;
        if (commentReplies != null && commentReplies.length > 0) {
            cmsCommentReplyBoth.setVisibility(View.VISIBLE);
            cmsCommentReplyOneTextView.setVisibility(View.VISIBLE);
            cmsCommentReplyOneTextView.setHtmlText(
                    new CommentHtmlText(CommentListUtils.buildPlainText(context, commentReplies[0], true, true), cmsType, comment.id, comment.extraInfo));
            setOnEventListener(cmsCommentReplyOneTextView, items, type, R.string.text_logged_click_cms_reply, String.valueOf(commentReplies[0].id));
        } else {
            cmsCommentReplyBoth.setVisibility(View.GONE);
        }


        // The label choice depends on the source type: NORMAL, or RECOMMEND without a content
        // record, shows the app name with an icon (a different icon for the official name). APP,
        // or RECOMMEND with content, shows the content kind. TOPIC shows the topic name. Any other
        // type hides it. The appName.equals call needs a non-null appName in the first branch.
        if (type == CommentSourceType.NORMAL || (type == CommentSourceType.RECOMMEND && contentRecord == null)) {
            appLabelPhoneTv.setVisibility(View.VISIBLE);
            appLabelPhoneTv.setText(comment.appName);
            appLabelPhoneTv.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 5));
            if (comment.appName.equals(context.getString(R.string.text_aegoo_official))) {
                ViewUtils.setCompoundDrawables(context, appLabelPhoneTv, R.drawable.app_icon_on, 0, 0, 0);
            } else {
                ViewUtils.setCompoundDrawables(context, appLabelPhoneTv, R.drawable.app_icon, 0, 0, 0);
            }
        } else if (type == CommentSourceType.APP || (type == CommentSourceType.RECOMMEND && contentRecord != null)) {
            // Only reachable with type APP, because RECOMMEND enters this branch only when
            // contentRecord is non-null.
            if (contentRecord == null) {
                appLabelPhoneTv.setVisibility(View.GONE);
            } else {
                appLabelPhoneTv.setVisibility(View.VISIBLE);
                ViewUtils.setCompoundDrawables(context, appLabelPhoneTv, 0, 0, 0, 0);
                appLabelPhoneTv.setText(contentRecord.kind);
                setOnEventListener(appLabelPhoneTv, items, type, R.string.text_logged_click_cms_kind, null);
            }
        } else if (type == CommentSourceType.TOPIC) {
            if (cmsTopic == null) {
                appLabelPhoneTv.setVisibility(View.GONE);
            } else {
                appLabelPhoneTv.setVisibility(View.VISIBLE);
                ViewUtils.setCompoundDrawables(context, appLabelPhoneTv, 0, 0, 0, 0);
                appLabelPhoneTv.setText(cmsTopic.name);
                setOnEventListener(appLabelPhoneTv, items, type, R.string.text_logged_click_cms_kind, null);
            }
        } else {
            appLabelPhoneTv.setVisibility(View.GONE);
        }
        // TextUtils.equals treats two nulls as equal, so the badge also shows when the author id
        // and developerId are both null.
        if (TextUtils.equals(comment.user.userId, developerId)) {
            cmsCommentItemDeveloperFlagIv.setVisibility(View.VISIBLE);
            setOnEventListener(cmsCommentItemDeveloperFlagIv, items, type, R.string.text_logged_click_cms_developer, null);
        } else {
            cmsCommentItemDeveloperFlagIv.setVisibility(View.GONE);
        }

        // View.setForeground exists from API 23, hence the version guard; older devices get no
        // ripple on the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            appLabelPhoneTv.setForeground(ContextCompat.getDrawable(context, ViewUtils.getSelectableBackgroundRes(context)));
        }

        // items0 is what the inline grid shows; cells is the full ordered list handed to the
        // picture browser, and grid positions index into it.
        List<CommentImageItem> items0 = new ArrayList<>();
        List<CommentImageItem> cells = new ArrayList<>();

        ContentRecord apk = null;
        // Used as a flag: 1 once a story image was added, which keeps later attachments out of
        // items0 and picks the top grid.
        int hasStory = 0;
        // Item types: 1 image, 2 tube, 3 and 4 their single-item layouts
        if (showStory) {
            CommentImage image = comment.storyImage;
            if (image != null) {
                items0.add(new CommentImageItem(image, 3, itemType));
                hasStory = 1;
                cells.add(new CommentImageItem(comment.storyImage, 3, itemType));
            }
        }

        ShareArticle shareArticle = null;
        // The first apk or app attachment wins because of the apk == null guards; images and tubes
        // keep their order; if there are several shareUrl attachments, the last one wins.
        for (Attachment attachment : attachments) {
            if ("apk".equals(attachment.type) && attachment.apk != null && apk == null) {
                apk = attachment.apk;
            } else if ("app".equals(attachment.type) && attachment.app != null && apk == null) {
                apk = attachment.app;
            } else if ("image".equals(attachment.type) && attachment.image != null) {
                if (hasStory == 0) {
                    items0.add(new CommentImageItem(attachment, 1, itemType));
                }
                cells.add(new CommentImageItem(attachment, 1, itemType));
            } else if ("tube".equals(attachment.type) && attachment.tube != null) {
                if (hasStory == 0) {
                    items0.add(new CommentImageItem(attachment, 2, itemType));
                }
                cells.add(new CommentImageItem(attachment, 2, itemType));
            } else if (TextUtils.equals("shareUrl", attachment.type) && attachment.shareUrl != null) {
                shareArticle = attachment.shareUrl;
            }
        }

        // setOpenLookAll is applied before the text is set, and the view is hidden when the built
        // summary is empty.
        CharSequence charSequence = CommentListUtils.buildSpannedSummary(context, comment, false);
        cmsCommentMsgTv.setOpenLookAll(comment.openLookAll);
        if (charSequence.length() > 0) {
            cmsCommentMsgTv.setVisibility(View.VISIBLE);
            cmsCommentMsgTv.setHtmlText(
                    new CommentHtmlText(charSequence, cmsType, comment.id, comment.extraInfo));
        } else {
            cmsCommentMsgTv.setVisibility(View.GONE);
        }

        // The app card is suppressed when an article is shared, and for RECOMMEND rows, which use
        // the separate recommend card below. apk.thumbnail.thumbnail must be non-null.
        if (apk != null && shareArticle == null && type != CommentSourceType.RECOMMEND) {
            cmsIconInfoRl.setVisibility(View.VISIBLE);
            apkLabelTextView.setText(apk.kind);
            ImageLoader.loadWithOptions(context, apk.thumbnail.thumbnail.url, cmsApkIconIv, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
        } else {
            cmsIconInfoRl.setVisibility(View.GONE);
        }

        // Recommend card for RECOMMEND rows with content; the score line appears only for verified
        // records and shows contentRecord.latitude as text.
        if (type == CommentSourceType.RECOMMEND && contentRecord != null) {
            cmsRecommendIconInfoRl.setVisibility(View.VISIBLE);
            ImageLoader.loadWithOptions(context, contentRecord.thumbnail.thumbnail.url, cmsRecommendIconIv, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
            recommendLabelTextView.setText(contentRecord.kind);
            if (contentRecord.verified) {
                cmsRecommendApkScoreLl.setVisibility(View.VISIBLE);
                cmsRecommendApkScoreTv.setText(String.valueOf(contentRecord.latitude));
            } else {
                cmsRecommendApkScoreLl.setVisibility(View.GONE);
            }
        } else {
            cmsRecommendIconInfoRl.setVisibility(View.GONE);
        }


        int spanCount;
        RecyclerView recyclerView = hasStory != 0 ? cmsImageRecyclerViewTop : cmsImageRecyclerViewBottom;

        // Shared-article card: the image height is 22% of screen height, e.g. 2000 px gives 440.
        // The description shows only when there is no title, and the source shows whenever it is
        // non-empty.
        if (shareArticle != null) {
            shareArticleRll.setVisibility(View.VISIBLE);
            shareArticleRll.getDelegate().setBackgroundColor(ThemeUtils.getActivityTheme(activity));
            shareArticleRiv.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(context) * 0.22f);
            String title = shareArticle.title;
            String imageUrl = shareArticle.image != null && shareArticle.image.imageUrl != null ? shareArticle.image.imageUrl.url : null;
            String article = shareArticle.link;
            if (!TextUtils.isEmpty(imageUrl)) {
                shareArticleRiv.setVisibility(View.VISIBLE);
                ImageLoader.loadWithOptions(context, imageUrl, shareArticleRiv, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 2)));
            } else {
                shareArticleRiv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                shareArticleTitleTv.setText(title);
                shareArticleTitleTv.setVisibility(View.VISIBLE);
            } else {
                shareArticleTitleTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shareArticle.description) && TextUtils.isEmpty(title)) {
                shareArticleDescTv.setText(shareArticle.description);
                shareArticleDescTv.setVisibility(View.VISIBLE);
            } else {
                shareArticleDescTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(shareArticle.source)) {
                shareArticleSourceTv.setText(shareArticle.source);
                shareArticleSourceTv.setVisibility(View.VISIBLE);
            } else {
                shareArticleSourceTv.setVisibility(View.GONE);
            }
            // title and article are captured per bind, so a reused holder opens the link of the
            // row it is currently bound to.
            shareArticleRll.setOnClickListener(v -> openShareArticle(article, items, type, title, v));
        } else {
            shareArticleRll.setVisibility(View.GONE);
        }

        if (!items0.isEmpty()) {
            if (showStory) {
                if (items0.size() > 3)
                    items0 = items0.subList(0, 3);
            } else {
                if (items0.size() > 9)
                    items0 = items0.subList(0, 9);
            }
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            Comment9ImageAdapter adapter;
            if (recyclerView.getTag() == null || !(recyclerView.getTag() instanceof Comment9ImageAdapter)) {
                ArrayList<CommentImageItem> items1 = new ArrayList<>();
                adapter = new Comment9ImageAdapter(items1, activity);
                recyclerView.setAdapter(adapter);
            } else {
                adapter = (Comment9ImageAdapter) recyclerView.getTag();
            }
            // Helper, comment id and config are reset on every bind because the reused adapter
            // would otherwise keep the previous row's values.
            adapter.setYoutubeHelper(youtubeHelper);
            adapter.setCommentId(comment.id);
            adapter.setOpenConfig(config);
            recyclerView.setTag(adapter);
            // The listeners are replaced on every bind because the click lambda captures this
            // bind's cells, items and comment.
            adapter.setOnItemLongClickListener((adapter1, view, position) -> onCommentItemLongClick(adapter1, view, position));
            adapter.setOnItemClickListener((adapter12, view, position) -> onCommentItemClick(cells, items, type, comment, adapter12, view, position));
            recyclerView.setOnTouchListener((view, motionEvent) -> onCommentItemTouch(view, motionEvent));
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                recyclerView.removeItemDecorationAt(i);
            }
            // A single item is swapped for a copy with view type 3 (image) or 4 (tube), so the
            // adapter can use its one-item layout. Either the alternate source or the main source
            // is used, as hasAttachment decides.
            if (items0.size() == 1) {
                // Layout rule: 1 item gives one column, 2 or 4 give two columns, any other count
                // gives three. For example, 4 items form a 2x2 grid and 5 items a 3-column grid.
                spanCount = 1;
                CommentImageItem imageItem = items0.get(0);
                int viewType = imageItem.getItemType();
                if (imageItem.getItemType() == 1) {
                    viewType = 3;
                } else if (imageItem.getItemType() == 2) {
                    viewType = 4;
                }
                if (imageItem.hasAttachment())
                    items0.set(0, new CommentImageItem(imageItem.attachment, viewType, itemType));
                else
                    items0.set(0, new CommentImageItem(imageItem.commentImage, viewType, itemType));
                recyclerView.addItemDecoration(CommentListUtils.createItemDecoration(context, spanCount, recyclerView, 16));
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            } else if (items0.size() == 4 || items0.size() == 2) {
                spanCount = 2;
                recyclerView.addItemDecoration(CommentListUtils.createItemDecoration(context, spanCount, recyclerView, 16));
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            } else {
                spanCount = 3;
                recyclerView.addItemDecoration(CommentListUtils.createItemDecoration(context, spanCount, recyclerView, 16));
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            }

            // Two-column grids are narrowed to two thirds of the screen (e.g. 720 px on a 1080 px
            // screen) so the cells stay the size of a three-column grid; other grids fill the
            // width.
            if (items0.size() == 4 || items0.size() == 2) {
                recyclerView.getLayoutParams().width = singleImageWidth * 2;
            } else {
                recyclerView.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            // Marks hidden extras on the last visible cell, e.g. 12 cells with 9 shown gives +3.
            // items0 entries are separate objects from cells, so the caption never appears in the
            // picture browser.
            if (cells.size() > items0.size()) {
                items0.get(items0.size() - 1).caption = String.format("+%s", cells.size() - items0.size());
            }
            adapter.setNewData(items0);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // Tapping the reply count opens the full reply screen (case cms_comment_reply_num_tv).
        setOnEventListener(cmsCommentReplyTv, items, type, R.string.text_logged_click_cms_reply, null);
        final FragmentActivity activity = this.activity;
        ShineButton btPraise = this.praiseSb;
        TextView btPraiseNum = this.praiseTv;
        LinearLayout praiseParentLl = this.praiseParentLl;
        final String cmsType = this.cmsType;
        final CommentInfo2 commentInfo = comment;
        // The like button, its count and its container are wired by the shared helper, with the
        // comment and cmsType captured at this bind.
        CommentListUtils.bindFavoriteButton(activity, btPraise, btPraiseNum, praiseParentLl, commentInfo, cmsType);
        // Long-pressing the row opens the copy dialog; long presses on grid cells are forwarded
        // here through performLongClick.
        itemView.setOnLongClickListener(v -> onCommentContainerLongClick(commentInfo, v));
        // The row itself has no dedicated case in onClickListener, so a tap falls to the default
        // branch and opens the comment detail.
        setOnEventListener(itemView, items, type, R.string.text_logged_click_cms_item, null);

    }

    /**
     * Does nothing when the link is empty or null; otherwise opens it in the web screen with this
     * row's item, the types, title and developerId.
     */
    private void openShareArticle(String article, CmsItem[] items, CommentSourceType type, String title, View v) {
        if (!TextUtils.isEmpty(article)) {
            AppNavigator.openCommonWebWithSource(context, article, items[0], cmsType, type, title, developerId);
        }
    }

    /**
     * Returning true consumes the cell's long press after it has been forwarded to the row's copy
     * dialog.
     */
    private boolean onCommentItemLongClick(BaseQuickAdapter adapter1, View view, int position) {
        itemView.performLongClick();
        return true;
    }

    /**
     * position indexes cells, which starts with the same entries as items0, so a grid position
     * maps to the same attachment in the full list. Entries whose getType() is STORY act as a tap
     * on the row. Other entries open the browser at that position; headline rows also log a timed
     * event and pick 24 for item type 1 and 25 otherwise, using the unconverted types in cells.
     * Any exception is printed and swallowed.
     */
    private void onCommentItemClick(List<CommentImageItem> cells, CmsItem[] items, CommentSourceType type, CommentInfo2 commentInfo, BaseQuickAdapter adapter1, View view, int position) {
        try {
            if (position < cells.size()) {
                CommentImageItem imageItem = cells.get(position);
                if (TextUtils.equals(imageItem.getType(), "STORY")) {
                    itemView.performClick();
                } else {
                    AppNavigator.openPictureBrowseWithList(context, items[0], type, cells, cmsType, position);
                    if ("HeadLine".equals(cmsType)) {
                        EventLogger.logTimedEvent(context, context.getString(R.string.text_logged_show_news), commentInfo.id);
                        PopupLauncher.showPopup(context, commentInfo.extraInfo, imageItem.getItemType() == 1 ? 24 : 25);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On finger-up anywhere on the grid the row click fires; returning false leaves the event
     * unconsumed, so the RecyclerView still handles the touch itself.
     */
    private boolean onCommentItemTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            itemView.performClick();
        }
        return false;
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    private boolean onCommentContainerLongClick(CommentInfo2 comment, View v) {
        CommentListUtils.showCopyDialog(context, comment);
        return true;
    }

    /**
     * The view id selects the action. The label does nothing for NORMAL rows, and for topics it
     * also needs a non-null config. The reply preview passes extra (the first reply's id), while
     * the reply count passes null and true. Unmatched ids, including the row, open the comment
     * detail.
     */
    private void onClickListener(
            View v,
            final CmsItem[] items,
            final CommentSourceType type,
            @Nullable String extra) {
        CmsItem item = items[0];
        ContentRecord contentRecord = item.content;
        CmsTopic cmsTopic = item.topic;
        switch (v.getId()) {
            case R.id.develop_cms_phone:
                if (type == CommentSourceType.APP || type == CommentSourceType.RECOMMEND) {
                    if (contentRecord != null) {
                        AppActionUtil.openApp(context, item);
                    }
                } else if (type == CommentSourceType.TOPIC) {
                    if (cmsTopic != null && item.config != null) {
                        AppNavigator.openTopic(this.context, cmsTopic);
                    }
                }
                break;

            case R.id.cms_comment_item_developer_iv:
                AppNavigator.openDeveloperBadge(context);
                break;

            case R.id.cms_comment_reply_num_tv:
                AppNavigator.openCommentSecondFull(
                        context, item, type, null, null, true, developerId);
                break;

            case R.id.cms_comment_reply_tv:
                AppNavigator.openCommentSecondFull(
                        context, item, type, null, extra, false, developerId);
                break;
            case R.id.cms_option_rl:
                showCommentOptionDialog(v, item, type);
                break;
            case R.id.cms_user_head_iv:
                AppNavigator.openUserDetailFromComment(context, item);
                break;
            default:
                AppNavigator.openCommentSecond(context, item, type, developerId);
                break;
        }
    }

    /**
     * Builds one HeadlineClickListener per view per bind and hands the event to onClickListener
     * with the captured items, type and extra. The label string is resolved now, and cmsType is
     * read at wiring time as the source type. items is checked before items[0] is read.
     */
    private void setOnEventListener(
            View v,
            final CmsItem[] items,
            final CommentSourceType type,
            @StringRes final int itemViewClickEventLabelResId,
            @Nullable final String extra) {
        Context context = this.context;
        HeadlineClickListener listener =
                new HeadlineClickListener(
                        context, context.getString(itemViewClickEventLabelResId), false, false) {
                    @Override
                    public void onHeadlineClick(View v) {
                        onClickListener(v, items, type, extra);
                    }
                };
        if (items != null) {
            listener.setEventData(items[0].commentInfo.extraInfo);
            listener.setCommentItem(items[0]);
        }

        listener.setSourceType(cmsType);
        v.setOnClickListener(listener);
    }

    /**
     * The same listener object builds the menu, handles menu clicks and reports results. Its
     * result callback is attached before show(), so it is in place before the first click.
     */
    private void showCommentOptionDialog(View v, final CmsItem item, final CommentSourceType type) {
        CommentPopupMenuClickListener listener =
                new CommentPopupMenuClickListener(context, item, type);
        listener.setFragmentActivity(activity);
        listener.setCmsType(cmsType);
        PopupMenu menu = listener.showCommentOptionDialog(v);
        menu.setOnMenuItemClickListener(listener);

        listener.setOnMenuItemClickListener(
                new CommentPopupMenuClickListener.MenuActionCallback() {
                    @Override
                    public void onSuccess(int actionId) {
                        updatePopupMenu(actionId, item, false);
                    }

                    @Override
                    public void onError(String message, String from, int actionId) {
                        updatePopupMenu(actionId, item, true);
                    }
                });
        menu.show();
    }

    /**
     * Posting to the main looper runs handlePopupMenuAction on the UI thread for the toasts and
     * model changes, whatever thread the callback comes from.
     */
    private void updatePopupMenu(
            final int actionId, final CmsItem commentCmsItem, final boolean error) {
        mainLooperHandler.post(() -> handlePopupMenuAction(commentCmsItem, actionId, error));
    }

}
