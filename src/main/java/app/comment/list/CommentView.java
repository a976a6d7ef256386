/*
 * Builds one comment card for a feed item and fills it from a CmsItem: the constructor inflates
 * the card layout and caches its child views, and bind() sets the text, images, tags, app, share
 * and recommend sections and every click listener. Setters such as setTipText, setCurrentUserId,
 * setDense, setBottomClickListener and the pageSource field only take effect on the next bind(),
 * because bind reads them at that time. Clicks on the avatar, tag and reply count go through
 * bindClickDialog into handleClick, which dispatches by view id. The card root opens the
 * second-level comment page, and touches on the image grid are forwarded to it. The image grid's
 * adapter is cached in the RecyclerView tag, so a rebind reuses it instead of creating a new one.
 */
package app.comment.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.Comment9ImageAdapter;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.brilatia.aegoo.widgets.textview.RoundLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.comment.source.CommentSourceType;
import app.config.AppConfig;
import app.model.CommentImageItem;
import app.widget.text.CommentHtmlText;
import d.g.c.a.Attachment;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;
import d.g.c.a.ShareArticle;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.devicestats.AppActionUtil;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.headline.cache.HeadlineClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.time.relative.PrettyTimeFormatter;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

public class CommentView {
    public CircleImageView avatarView;
    public TextView hintView;
    public View divider;
    public TextView bottomButton;
    public ImageView authorTag;
    public TextView nameView;
    public RatingBar ratingBar;
    public TextView timeView;
    public ExpressionTextView summaryView;
    public ExpressionTextView contentView;
    public RelativeLayout appCardLayout;
    public ImageView appIconView;
    public TextView appNameView;
    public TextView appInfoView;
    public TextView tagView;
    public LinearLayout likeLayout;
    public ShineButton likeButton;
    public TextView likeCountView;
    public TextView viewCountView;
    public LinearLayout quoteLayout;
    public ExpressionTextView quoteView;
    public RelativeLayout appRecommendLayout;
    public ImageView appRecommendIcon;
    public TextView appRecommendName;
    public LinearLayout downloadLayout;
    public TextView downloadCountView;
    public TextView locationView;
    /**
     * Holds whichever of storyImageList or imageList bind() chose most recently; the other list
     * stays hidden.
     */
    public RecyclerView imageList;
    public RecyclerView imageRecycler;
    public RecyclerView storyImageList;
    public View rootView;
    /**
     * When this is null at bind time the bottom button is hidden; otherwise the button is shown
     * and gets this listener.
     */
    public View.OnClickListener bottomClickListener;
    public PrettyTimeFormatter prettyTime;
    /**
     * One third of the screen width in pixels, e.g. 1080 px gives 360; the four-image grid is made
     * two of these wide.
     */
    public int imageSize;
    /**
     * Passed into every CommentHtmlText, click listener and navigation call; the value "HeadLine"
     * also turns on event logging for image views.
     */
    public String pageSource = "";
    /**
     * Chooses the divider height in bind(): 10 dp when true, 1 dp otherwise.
     */
    public boolean dense;
    public Context context;
    /**
     * Captured once in the constructor, so every later bind compares comment dates against that
     * same instant, not against the time of binding.
     */
    public Date now;
    public RoundLinearLayout shareLayout;
    public RoundedImageView shareImage;
    public TextView shareTitleView;
    public TextView shareSummaryView;
    public TextView shareTagView;
    /**
     * Compared with the comment author's id to decide whether the author tag shows; the click
     * handlers also read it when they fire.
     */
    public String currentUserId;
    public Activity activity;

    /**
     * Shown in hintView when non-empty, hidden otherwise.
     */
    public String tipText;

    public CommentView(Activity activity) {

        this.context = activity;
        this.activity = activity;

        // Relative time strings use the app's configured locale.
        prettyTime = new PrettyTimeFormatter(AppConfig.getLocale());

        // With these units removed, relative times are never phrased as "just now", in
        // milliseconds or in weeks.
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Week.class);
        now = DateUtils.getNow();
        // Integer division, so any remainder pixels are dropped.
        imageSize = ScreenUtils.getScreenWidth(context) / 3;

        // Inflated with no parent, so the caller must attach rootView to a container itself.
        rootView = View.inflate(context, R.layout.layout_comment_content, null);
        hintView = rootView.findViewById(R.id.content_tip);
        divider = rootView.findViewById(R.id.comment_divider);
        bottomButton = rootView.findViewById(R.id.comment_card_bottom_button);
        authorTag = rootView.findViewById(R.id.comment_card_author_tag);
        LinearLayout featureLayout = rootView.findViewById(R.id.comment_card_layout_feature);
        LinearLayout authorLayout = rootView.findViewById(R.id.comment_card_layout_author);
        avatarView = rootView.findViewById(R.id.comment_card_avatar);
        nameView = rootView.findViewById(R.id.comment_card_name);
        RelativeLayout authorInfoLayout = rootView.findViewById(R.id.comment_card_layout_author_info);
        ratingBar = rootView.findViewById(R.id.comment_card_ratingbar);
        timeView = rootView.findViewById(R.id.comment_card_time);
        summaryView = rootView.findViewById(R.id.comment_card_summary);
        contentView = rootView.findViewById(R.id.comment_card_content);
        appCardLayout = rootView.findViewById(R.id.comment_card_app_short_info);
        appIconView = rootView.findViewById(R.id.item_app_icon);
        appNameView = rootView.findViewById(R.id.item_app_name);
        appInfoView = rootView.findViewById(R.id.item_app_info);
        tagView = rootView.findViewById(R.id.comment_card_tag);
        likeLayout = rootView.findViewById(R.id.comment_card_like_image_layout);
        likeButton = rootView.findViewById(R.id.comment_card_like_image);
        likeCountView = rootView.findViewById(R.id.comment_card_like_count);
        viewCountView = rootView.findViewById(R.id.comment_card_reply_count);
        quoteLayout = rootView.findViewById(R.id.comment_card_quote_layout);
        quoteView = rootView.findViewById(R.id.comment_card_quote);
        appRecommendLayout = rootView.findViewById(R.id.comment_card_app_recommend);
        appRecommendIcon = rootView.findViewById(R.id.comment_card_app_icon);
        appRecommendName = rootView.findViewById(R.id.comment_card_app_name);
        downloadLayout = rootView.findViewById(R.id.comment_card_app_recommend_layout_download);
        downloadCountView = rootView.findViewById(R.id.comment_card_app_recommend_download);
        locationView = rootView.findViewById(R.id.comment_card_location);
        storyImageList = rootView.findViewById(R.id.comment_card_story_image_view);
        imageList = rootView.findViewById(R.id.comment_card_image_list);
        shareLayout = rootView.findViewById(R.id.comment_card_share_layout);
        shareImage = rootView.findViewById(R.id.comment_card_share_image);
        shareTitleView = rootView.findViewById(R.id.comment_card_share_title);
        shareSummaryView = rootView.findViewById(R.id.comment_card_share_summary);
        shareTagView = rootView.findViewById(R.id.comment_card_share_tag);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Binds every section of the card from item. item.commentInfo, its attachments array and
     * comment.user are dereferenced without checks, so they must be non-null. Click listeners are
     * rebound on every call, replacing those from any earlier bind.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bind(CmsItem item) {
        rootView.setVisibility(View.VISIBLE);
        OpenConfig openConfig = item.config;

        ContentRecord record = item.content;
        CmsTopic cmsTopic = item.topic;
        final CommentInfo2 commentInfo = item.commentInfo;
        Attachment[] attachments = commentInfo.attachments;
        // The source type follows what the item carries: a content record makes it APP, otherwise
        // a topic makes it TOPIC, otherwise NORMAL.
        CommentSourceType sourceType =
                record != null ? CommentSourceType.APP :
                        cmsTopic != null ? CommentSourceType.TOPIC :
                                CommentSourceType.NORMAL;
        String type = commentInfo.type;

        divider.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = this.divider.getLayoutParams();
        // The new height is written into the existing layout params object.
        layoutParams.height = ViewUtils.dpToPx(context, dense ? 10.0f : 1.0f);
        if (!TextUtils.isEmpty(this.tipText)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(this.tipText);
        } else {
            hintView.setVisibility(View.GONE);
        }

        // A rating of zero or less hides the bar entirely.
        if (commentInfo.rating > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(commentInfo.rating);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        Date date = DateUtils.parseDate(commentInfo.createDate);
        // Only dates after the captured now get relative text from prettyTime; any other date goes
        // through the fixed "yyyy-MM-dd" pattern, e.g. a comment from last month shows as its
        // calendar date.
        final String time = date != null && date.after(now) ? prettyTime.format(date) : DateUtils.formatDate(date, "yyyy-MM-dd");

        nameView.setText(commentInfo.user.nickName);
        nameView.requestLayout();

        timeView.setText(time);

        // This view shows the label for the comment's type, not a place.
        locationView.setText(CommentListUtils.getTypeLabel(context, type));

        viewCountView.setText(NumberFormatUtils.formatNumber(String.valueOf(commentInfo.viewCount)));

        // summaryView shows the raw content, while contentView below shows the summary built by
        // CommentListUtils.
        String content = commentInfo.content;
        if (TextUtils.isEmpty(content)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setHtmlText(new CommentHtmlText(content, pageSource, commentInfo.id, commentInfo.images));
        }

        final String avatarUrl = commentInfo.user.avatarUrl;

        // The guest drawable is used only when the avatar URL is empty and the role is "GUEST"; a
        // non-guest with an empty URL still goes to the loader and gets its placeholder.
        if (TextUtils.isEmpty(avatarUrl) && "GUEST".equals(commentInfo.user.userRole)) {
            avatarView.setImageResource(R.drawable.comment_guest);
        } else {
            ImageLoader.loadWithOptions(context, avatarUrl, avatarView,
                    ImageLoader.placeholderOptions(R.drawable.vector_drawable_ic_account_gray_45dp));
        }

        // This avatar listener is replaced further down when the comment belongs to the current
        // user.
        bindClickDialog(avatarView, item, sourceType, R.string.headline_text_view_commentator);

        // Only the first reply is quoted, as plain text; no replies hides the whole quote block.
        if (commentInfo.replies != null && commentInfo.replies.length > 0) {
            quoteLayout.setVisibility(View.VISIBLE);
            quoteView.setVisibility(View.VISIBLE);
            quoteView.setHtmlText(new CommentHtmlText(CommentListUtils.buildPlainText(context, commentInfo.replies[0], true, true), pageSource, commentInfo.id, commentInfo.images));
        } else {
            quoteLayout.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads NORMAL, or RECOMMEND with no content record.
        // footerText is dereferenced below, so it must be non-null on this path.
        if (sourceType == CommentSourceType.NORMAL ||
                sourceType == CommentSourceType.RECOMMEND && record == null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(commentInfo.footerText);
            tagView.setTextColor(ViewUtils.getThemeColor(context, R.attr.textColorSecondary));
            tagView.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 5.0f));
            // The footer is compared with the localized article label: a match gets the article
            // icon and any other text gets the image icon.
            if (commentInfo.footerText.equals(context.getString(R.string.app_content_presentation_type_article))) {
                ViewUtils.setCompoundDrawables(context, tagView, R.drawable.vector_drawable_ic_new_article, 0, 0, 0);
            } else {
                ViewUtils.setCompoundDrawables(context, tagView, R.drawable.ic_image_black_24dp, 0, 0, 0);
            }
        } else if ((sourceType == CommentSourceType.APP || sourceType == CommentSourceType.RECOMMEND) && record != null) {
            tagView.setVisibility(View.VISIBLE);
            ViewUtils.setCompoundDrawables(context, tagView, 0, 0, 0, 0);
            tagView.setText(record.kind);
            // View.setForeground exists only from API 23, so older devices get no ripple on the
            // tag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tagView.setForeground(ContextCompat.getDrawable(context, ViewUtils.getSelectableBackgroundRes(context)));
            }
            bindClickDialog(tagView, item, sourceType, R.string.headline_text_view_app);
        } else if (sourceType == CommentSourceType.TOPIC && cmsTopic != null) {
            tagView.setVisibility(View.VISIBLE);
            ViewUtils.setCompoundDrawables(context, tagView, 0, 0, 0, 0);
            tagView.setText(cmsTopic.name);
            bindClickDialog(tagView, item, sourceType, R.string.headline_text_view_app);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // TextUtils.equals treats two nulls as equal, so the author tag also shows when both ids
        // are null.
        if (TextUtils.equals(commentInfo.user.userId, currentUserId)) {
            authorTag.setVisibility(View.VISIBLE);
            // This overrides the avatar listener set earlier, giving it a different label string
            // while still routing through handleClick.
            bindClickDialog(avatarView, item, sourceType, R.string.feature_mine);
        } else {
            authorTag.setVisibility(View.GONE);
        }

        // items holds what the grid displays, while allItems is the full list handed to the
        // picture browser on click.
        List<CommentImageItem> items = new ArrayList<>();
        List<CommentImageItem> allItems = new ArrayList<>();

        boolean hasStory = false;
        // A story image goes first with item type 3. Once it is present, image and tube
        // attachments are kept out of the displayed items but still added to allItems.
        if (TextUtils.equals(type, "STORY") && commentInfo.storyImage != null) {
            items.add(new CommentImageItem(commentInfo.storyImage, 3, type));
            allItems.add(new CommentImageItem(commentInfo.storyImage, 3, type));
            hasStory = true;
        }

        ContentRecord record1 = null;
        ShareArticle share = null;

        // Only the first usable apk or app attachment is kept; for share links the last non-null
        // one wins.
        for (Attachment attachment : attachments) {
            if ("apk".equals(attachment.type) && attachment.apk != null && record1 == null) {
                record1 = attachment.apk;
            } else if ("app".equals(attachment.type) && attachment.app != null && record1 == null) {
                record1 = attachment.app;
            } else if ("image".equals(attachment.type) && attachment.image != null) {
                if (!hasStory) {
                    items.add(new CommentImageItem(attachment, 1, type));
                }
                allItems.add(new CommentImageItem(attachment, 1, type));
            } else if ("tube".equals(attachment.type) && attachment.tube != null) {
                if (!hasStory) {
                    items.add(new CommentImageItem(attachment, 2, type));
                }
                allItems.add(new CommentImageItem(attachment, 2, type));
            } else if (TextUtils.equals("shareUrl", attachment.type)) {
                if (attachment.shareUrl != null) {
                    share = attachment.shareUrl;
                }
            }
        }

        // setOpenLookAll is applied before the text is set, so the expand state is in place when
        // the text is laid out.
        CharSequence spanned = CommentListUtils.buildSpannedSummary(context, commentInfo, false);
        this.contentView.setOpenLookAll(commentInfo.openLookAll);
        if (spanned.length() > 0) {
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setHtmlText(new CommentHtmlText(spanned, pageSource, commentInfo.id, commentInfo.images));
        } else {
            this.contentView.setVisibility(View.GONE);
        }

        // The app card is hidden whenever a share attachment exists, even if an app attachment was
        // also found. record1.thumbnail.image must be non-null when this branch runs.
        if (record1 != null && share == null && sourceType != CommentSourceType.RECOMMEND) {
            appCardLayout.setVisibility(View.VISIBLE);
            appNameView.setText(record1.kind);
            // The localized template is filled with the record's category.
            appInfoView.setText(String.format(context.getString(R.string.cms_app_info), record1.category));
            ImageLoader.loadWithOptions(context, record1.thumbnail.thumbnail.url, appIconView,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
        } else {
            appCardLayout.setVisibility(View.GONE);
        }

        // The recommend block appears only for RECOMMEND with a content record; when verified,
        // record.latitude is shown in the download count view.
        if (sourceType == CommentSourceType.RECOMMEND && record != null) {
            appRecommendLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadWithOptions(context, record.thumbnail.thumbnail.url, appRecommendIcon,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
            appRecommendName.setText(record.kind);
            if (record.verified) {
                downloadLayout.setVisibility(View.VISIBLE);
                downloadCountView.setText(String.valueOf(record.latitude));
            } else {
                downloadLayout.setVisibility(View.GONE);
            }
        } else {
            appRecommendLayout.setVisibility(View.GONE);
        }

        // Both lists are hidden first, so whichever one is not chosen below stays hidden after a
        // rebind.
        storyImageList.setVisibility(View.GONE);
        imageList.setVisibility(View.GONE);

        imageRecycler = hasStory ? storyImageList : imageList;

        if (share != null) {//share content
            shareLayout.setVisibility(View.VISIBLE);
            // The share image is 22% of the screen height, e.g. 2000 px gives 440.
            shareImage.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(context) * 0.22f);
            // Each link of the image chain is null-checked, so a missing image or URL gives null
            // and hides the image.
            String imgUrl = share.image != null && share.image.imageUrl != null ? share.image.imageUrl.url : null;
            String shareUrl = share.link;

            if (!TextUtils.isEmpty(imgUrl)) {
                shareImage.setVisibility(View.VISIBLE);
                ImageLoader.loadWithOptions(context, imgUrl, shareImage,
                        ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 2)));
            } else {
                shareImage.setVisibility(View.GONE);
            }
            String title = share.title;
            if (!TextUtils.isEmpty(title)) {
                shareTitleView.setText(title);
                shareTitleView.setVisibility(View.VISIBLE);
            } else {
                shareTitleView.setVisibility(View.GONE);
            }
            // The summary shows only when there is no title, so the card never shows both.
            if (!TextUtils.isEmpty(share.summary) && TextUtils.isEmpty(title)) {
                shareSummaryView.setText(share.summary);
                shareSummaryView.setVisibility(View.VISIBLE);
            } else {
                shareSummaryView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(share.tag)) {
                shareTagView.setText(share.tag);
                shareTagView.setVisibility(View.VISIBLE);
            } else {
                shareTagView.setVisibility(View.GONE);
            }

            // The link and title are captured now; openUrl ignores a null or empty link.
            shareLayout.setOnClickListener((v) -> openUrl(shareUrl, item, sourceType, title, v));
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        // Stories are capped at 3 displayed items and everything else at 9. subList returns a
        // view, so the later items.set writes through to it.
        if (!items.isEmpty()) {
            if (TextUtils.equals(type, "STORY")) {
                if (items.size() > 3) {
                    items = items.subList(0, 3);
                }
            } else {
                if (items.size() > 9) {
                    items = items.subList(0, 9);
                }
            }

            imageRecycler.setNestedScrollingEnabled(false);
            imageRecycler.setVisibility(View.VISIBLE);
            imageRecycler.setHasFixedSize(true);
            Comment9ImageAdapter adapter;

            // The adapter is kept in the view tag. Only on first use is a new adapter created, a
            // three-column decoration added and the adapter attached.
            if (imageRecycler.getTag() != null && imageRecycler.getTag() instanceof Comment9ImageAdapter)
                adapter = (Comment9ImageAdapter) imageRecycler.getTag();
            else {
                adapter = new Comment9ImageAdapter(new ArrayList<>());
                imageRecycler.addItemDecoration(CommentListUtils.createItemDecoration(context, 3, imageRecycler, 16));
                imageRecycler.setAdapter(adapter);
            }
            imageRecycler.setTag(adapter);

            // The click position indexes allItems, not the trimmed list. Without a story both
            // lists share the same first 9 entries. With a story, position 0 is the story in both
            // lists and leads to a card click.
            adapter.setOnItemClickListener((quickAdapter, view, position) -> onImageClick(allItems, item, sourceType, commentInfo, quickAdapter, view, position));

            for (int i = 0; i < imageRecycler.getItemDecorationCount(); i++) {
                imageRecycler.removeItemDecorationAt(i);
            }
            // A single item gets its enlarged type (1 becomes 3, 2 becomes 4, anything else is
            // kept) and a one-column grid.
            if (items.size() == 1) {
                CommentImageItem n = items.get(0);
                int type1;
                if (n.getItemType() == 1) {
                    type1 = 3;
                } else if (n.getItemType() == 2) {
                    type1 = 4;
                } else {
                    type1 = n.getItemType();
                }
                if (n.hasAttachment()) {
                    items.set(0, new CommentImageItem(n.attachment, type1, type));
                } else {
                    items.set(0, new CommentImageItem(n.commentImage, type1, type));
                }
                imageRecycler.setLayoutManager(new GridLayoutManager(context, 1));
            } else if (items.size() == 4) {
                imageRecycler.addItemDecoration(CommentListUtils.createItemDecoration(context, 2, imageRecycler, 16), 0);
                imageRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                imageRecycler.addItemDecoration(CommentListUtils.createItemDecoration(context, 3, imageRecycler, 16), 0);
                imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            }
            ViewGroup.LayoutParams layoutParams1 = imageRecycler.getLayoutParams();
            // With imageSize 360, a four-item grid is 720 px wide; other counts fill the parent
            // width.
            layoutParams1.width = items.size() == 4 ? (imageSize * 2) : ViewGroup.LayoutParams.MATCH_PARENT;
            adapter.setNewData(items);
        } else {
            // With nothing to show, the chosen list is hidden.
            imageRecycler.setVisibility(View.GONE);
        }

        bindClickDialog(viewCountView, item, sourceType, R.string.headline_comment_item_bottom_button_reply);

        // The touch listener is set even when the grid is empty; it forwards a finger lift to the
        // card root.
        imageRecycler.setOnTouchListener((v, event) -> onImageTouch(v, event));

        // Visibility of the bottom button depends only on whether a listener was set;
        // setBottomText changes just its text.
        if (this.bottomClickListener != null) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setOnClickListener(this.bottomClickListener);
        } else {
            bottomButton.setVisibility(View.GONE);
        }

        CommentListUtils.bindFavoriteButton(activity, likeButton, likeCountView, likeLayout, commentInfo, pageSource);

        // A card click opens the second-level comment page, and a long press opens the copy
        // dialog.
        rootView.setOnClickListener(v -> onCardClick(item, sourceType, v));
        rootView.setOnLongClickListener(v -> onCardLongClick(commentInfo, v));
    }

    /**
     * Returning true consumes the long press, so releasing it does not also click the card.
     */
    private boolean onCardLongClick(CommentInfo2 commentInfo, View v) {
        // The dialog is built from the comment itself, so it shows whatever CommentListUtils
        // extracts from it.
        CommentListUtils.showCopyDialog(context, commentInfo);
        return true;
    }

    private void onCardClick(CmsItem item, CommentSourceType sourceType, View v) {
        // currentUserId is read when the click fires, not when the card was bound.
        AppNavigator.openCommentSecond(context, item, sourceType, currentUserId);
    }

    /**
     * Returning false leaves the event to the RecyclerView, so scrolling and item clicks still
     * work while a finger lift also clicks the card root.
     */
    private boolean onImageTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.rootView.performClick();
        }
        return false;
    }

    /**
     * Any exception is caught and printed, so a bad image click never crashes the list.
     */
    private void onImageClick(List<CommentImageItem> items, CmsItem item, CommentSourceType sourceType, CommentInfo2 commentInfo, BaseQuickAdapter adapter1, View v, int position) {
        try {
            int index = position;
            // Positions beyond allItems are ignored.
            if (index < items.size()) {
                int preIndex = position;
                boolean isStory = false;
                if (TextUtils.equals(items.get(position).getType(), "STORY")) {
                    isStory = true;
                }
                // A story item opens the card instead of the picture browser; any other item opens
                // the browser over the full list, starting at the tapped index.
                if (isStory) {
                    this.rootView.performClick();
                } else {
                    AppNavigator.openPictureBrowseWithList(context, item, sourceType, items, pageSource, preIndex);
                    // The timed view event is logged only for the "HeadLine" page source, keyed by
                    // the comment id.
                    if ("HeadLine".equals(this.pageSource)) {
                        EventLogger.logTimedEvent(context, context.getString(R.string.event_sm_feed_image_view), commentInfo.id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUrl(String url, CmsItem item, CommentSourceType sourceType, String name, View view) {
        // Both a null and an empty link are ignored by TextUtils.isEmpty.
        if (!TextUtils.isEmpty(url)) {
            AppNavigator.openCommonWebWithSource(context, url, item, pageSource, sourceType, name, currentUserId);
        }
    }

    /**
     * Routes a click by view id. Any view without its own case, including the card root, opens the
     * second-level comment page. A tag click that matches neither the app nor the topic rule does
     * nothing; the topic case also needs item.config to be set.
     */
    public final void handleClick(View view, CmsItem item, CommentSourceType sourceType) {

        ContentRecord record = item.content;
        CmsTopic cmsTopic = item.topic;

        switch (view.getId()) {
            case R.id.comment_card_tag:
                if ((sourceType == CommentSourceType.APP || sourceType == CommentSourceType.RECOMMEND) && record != null) {
                    // App and recommend tags hand the whole item to AppActionUtil rather than
                    // opening a page directly.
                    AppActionUtil.handleAction(context, item);
                } else if (sourceType == CommentSourceType.TOPIC && cmsTopic != null && item.config != null) {
                    AppNavigator.openTopic(context, cmsTopic);
                }
                break;
            case R.id.comment_card_reply_count:
                AppNavigator.openComment(context, item);
                break;
            case R.id.comment_card_avatar:
                AppNavigator.openUserDetailFromComment(context, item);
                break;
            case R.id.comment_card_author_tag:
                AppNavigator.openDeveloperBadge(context);
                break;
            default:
                AppNavigator.openCommentSecond(context, item, sourceType, currentUserId);
                break;
        }
    }

    /**
     * This sets only the label; whether the button shows is decided in bind() by
     * bottomClickListener.
     */
    public void setBottomText(@NonNull String text) {
        bottomButton.setText(text);
    }

    /**
     * Affects the author tag on the next bind and any click handled after this call.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Takes effect on the next bind(); null or empty hides the hint.
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Wraps handleClick in a HeadlineClickListener labelled with the given string resource. Each
     * call replaces the view's existing click listener, and item.commentInfo must be non-null
     * because its extraInfo is read here.
     */
    public final void bindClickDialog(
            View view,
            CmsItem item,
            CommentSourceType sourceType,
            @StringRes int resId) {
        final CommentSourceType source = sourceType; // the listener's own sourceType field hides the parameter
        HeadlineClickListener headLineClickListener = new HeadlineClickListener(context, context.getString(resId), false, false) {
            @Override
            public void onHeadlineClick(View v) {
                handleClick(v, item, source);
            }
        };
        headLineClickListener.setEventData(item.commentInfo.extraInfo);
        headLineClickListener.setCommentItem(item);
        // This receives the page source string, not the CommentSourceType passed to this method.
        headLineClickListener.setSourceType(pageSource);
        view.setOnClickListener(headLineClickListener);
    }

    /**
     * Read only in bind(), so the card must be rebound for a change to show.
     */
    public void setBottomClickListener(View.OnClickListener listener) {
        this.bottomClickListener = listener;
    }

    /**
     * Read only in bind(), where it sets the divider height.
     */
    public void setDense(boolean dense) {
        this.dense = dense;
    }
}
