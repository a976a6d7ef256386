/*
 * Builds and fills the header of a second-level comment screen from one CmsItem. The constructor
 * inflates the layout, looks up every view, configures a relative-time formatter and picks the
 * starting sort option; bind then copies the comment, author, attachments and counts into those
 * views and can be called again. Attachments are split between a vertical list and an image grid,
 * and each list's adapter is cached in its own view tag so later binds reuse it. Sort state lives
 * in selectedSortOption, is changed through a popup and is reported through SortChangeListener.
 * Follow and vote actions update the bound comment in place, and the activity owns their
 * subscriptions.
 */
package app.comment.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommentSecondActivity;
import com.brilatia.aegoo.cms.adapter.Comment9ImageAdapter;
import com.brilatia.aegoo.cms.adapter.SecondCommentHeadViewAdapter;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.button.FocusButton;
import com.brilatia.aegoo.widgets.dialog.OptionListPopupWindow;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.common.model.FocusStateHelper;
import app.comment.source.CommentSourceType;
import app.comment.list.CommentListUtils;
import app.glide.ImageLoader;
import app.eventlog.PopupLauncher;
import app.network.error.ApiError;
import app.api.FocusApi;
import app.config.AppConfig;
import app.config.account.UserSession;
import app.model.CommentImageItem;
import app.comment.CommentItem;
import app.devicestats.AppActionUtil;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.menu.option.SortOption;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.AppDetail;
import d.g.c.a.Attachment;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

import app.headline.cache.HeadlineClickListener;

public class SecondCommentViewHolder {
    public CommentSecondActivity activity;
    public RelativeLayout headerContainer;
    public LinearLayout tagContainer;
    public TextView titleText;
    public FrameLayout avatarFrame;
    public CircleImageView avatarView;
    public ImageView certifiedIcon;
    public TextView nameText;
    /**
     * Despite its name, it is shown only when the comment's author id equals the developer id
     * passed to bind, and tapping it opens the comment options.
     */
    public ImageView deleteIcon;
    public RatingBar ratingBar;
    public TextView timeText;
    public TextView sourceText;
    public FocusButton followButton;
    public ExpressionTextView contentText;
    /**
     * Vertical list of non-grid attachments; its SecondCommentHeadViewAdapter is cached in the
     * view tag between binds.
     */
    public RecyclerView mediaList;
    /**
     * Grid of image and video attachments when the comment is not a story; its
     * Comment9ImageAdapter is cached in the view tag.
     */
    public RecyclerView imageList;
    public TextView levelText;
    public LinearLayout actionLayout;
    public ShineButton likeButton;
    public TextView likeCountText;
    public TextView replyText;
    public View divider;
    public LinearLayout linkLayout;
    public ImageView linkIcon;
    public TextView linkText;
    public TextView sortText;
    public Context context;
    public View rootView;
    /**
     * Cutoff captured once at construction: comment dates after it get relative text, all others
     * get yyyy-MM-dd.
     */
    public Date commentTime;
    public PrettyTime prettyTime;
    /**
     * One third of the screen width in pixels; two-column image grids are made twice this wide.
     */
    public int itemWidth;
    public SortChangeListener sortListener;
    /**
     * Current sort choice; type -1 marks the hidden-header case, otherwise it is one of the
     * popup's types 2, 1 or 3.
     */
    public SortOption selectedSortOption;
    public YoutubeHelper youtubeHelper;

    /**
     * A non-empty toCommentId hides the sort header and stores a placeholder option with id -1; otherwise
     * the header shows and sorting starts at option id 2, the first entry of the sort popup.
     */
    public SecondCommentViewHolder(CommentSecondActivity activity, String toCommentId) {
        this.activity = activity;
        this.context = activity;
        PrettyTime prettyTimeFormatter = new PrettyTime(AppConfig.getLocale());
        this.prettyTime = prettyTimeFormatter;
        // With JustNow, Millisecond and Week removed, format expresses spans with the remaining
        // units, so recent times are not reduced to a vague now and spans are never given in
        // weeks.
        prettyTimeFormatter.removeUnit(JustNow.class);
        prettyTimeFormatter.removeUnit(Millisecond.class);
        prettyTimeFormatter.removeUnit(Week.class);
        this.commentTime = DateUtils.getRecentDate();
        this.rootView = View.inflate(this.context, R.layout.item_comment_second_head, null);
        this.headerContainer = this.rootView.findViewById(R.id.second_option);
        if (this.selectedSortOption == null) {
            if (!TextUtils.isEmpty(toCommentId)) {
                this.selectedSortOption = new SortOption(-1, "", 0);
                this.headerContainer.setVisibility(8);
            } else {
                this.selectedSortOption = new SortOption(2, this.context.getString(R.string.comment_sort_newest), 0);
                this.headerContainer.setVisibility(0);
            }
        }
        // For a 1080-pixel-wide screen this is 360, so a two-column grid later becomes 720 pixels
        // wide.
        this.itemWidth = ScreenUtils.getScreenWidth(this.context) / 3;
        this.tagContainer = this.rootView.findViewById(R.id.comment_info_top_ll);
        this.titleText = this.rootView.findViewById(R.id.comment_info_top_tv);
        this.avatarFrame = this.rootView.findViewById(R.id.author_fl);
        this.avatarView = this.rootView.findViewById(R.id.author_iv);
        this.certifiedIcon = this.rootView.findViewById(R.id.author_flag_iv);
        this.nameText = this.rootView.findViewById(R.id.nick_name_tv);
        this.deleteIcon = this.rootView.findViewById(R.id.developer_flag_iv);
        this.ratingBar = this.rootView.findViewById(R.id.score_rb);
        this.timeText = this.rootView.findViewById(R.id.time_tv);
        this.sourceText = this.rootView.findViewById(R.id.cms_comment_type);
        this.followButton = this.rootView.findViewById(R.id.focus_second_comment_fbt);
        this.contentText = this.rootView.findViewById(R.id.title_etv);
        this.mediaList = this.rootView.findViewById(R.id.msg_recycler_view);
        this.imageList = this.rootView.findViewById(R.id.nine_image_recycler_view);
        this.levelText = this.rootView.findViewById(R.id.iphone_model_tv);
        this.actionLayout = this.rootView.findViewById(R.id.praise_parent_ll4);
        this.likeButton = this.rootView.findViewById(R.id.praise_sb4);
        this.likeCountText = this.rootView.findViewById(R.id.praise_tv4);
        this.replyText = this.rootView.findViewById(R.id.replay_nums_tv);
        this.divider = this.rootView.findViewById(R.id.middle_big_line_view);
        this.linkLayout = this.rootView.findViewById(R.id.comment_info_bottom_ll);
        this.linkIcon = this.rootView.findViewById(R.id.comment_info_bottom_iv);
        this.linkText = this.rootView.findViewById(R.id.comment_info_bottom_tv);
        this.sortText = this.rootView.findViewById(R.id.menu_tv);
    }

    private void onAvatarClick(CommentInfo2 commentInfo2, View view) {
        openAuthorPage(view, commentInfo2);
    }

    private void onDeleteClick(CommentInfo2 commentInfo2, View view) {
        openUserProfile(view, commentInfo2);
    }

    private void onLinkClick(CmsItem cmsItem, View view) {
        openCommentDetail(view, cmsItem);
    }

    private void onMediaListClick(CommentInfo2 commentInfo2, View view) {
        performItemClick(mediaList, commentInfo2);
    }

    private void onImageListClick(CommentInfo2 commentInfo2, View view) {
        performItemClick(imageList, commentInfo2);
    }

    /**
     * Returning false leaves the long press unconsumed, so other long-click handling can still run
     * after the copy dialog is shown.
     */
    private boolean onContainerLongClick(CommentInfo2 commentInfo2, View view) {
        CommentListUtils.showCopyDialog(context, commentInfo2);
        return false;
    }

    /**
     * Copies the vote count and state from the server's result into the bound comment so later
     * reads see them, then asks the activity to refresh its bottom bar unless it is already
     * finishing.
     */
    private void syncCommentCounts(CommentInfo2 commentInfo2, CmsItem cmsItem, CommentInfo2 updated) {
        commentInfo2.voteCount = updated.voteCount;
        commentInfo2.voteState = updated.voteState;
        if (activity != null && !this.activity.isFinishing()) {
            this.activity.updateBottomLLInfo(cmsItem);
        }
    }

    private void onStoryClick(CmsTopic cmsTopic, View view) {
        openCmsUser(view, cmsTopic);
    }

    private void onTargetClick(CmsItem cmsItem, View view) {
        openCmsItem(view, cmsItem);
    }

    /**
     * The tapped view is ignored; the popup is always anchored to sortText.
     */
    private void onSortClick(View view) {
        showSortPopup(sortText);
    }

    /**
     * Forwards long presses on attachment rows to the root view, whose listener from bind opens
     * the copy dialog, and consumes the event.
     */
    private boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        rootView.performLongClick();
        return true;
    }

    public void setSortListener(SortChangeListener sortChangeListener) {
        this.sortListener = sortChangeListener;
    }

    /**
     * Does nothing when false; when true it restores the newest option and shows the sort header,
     * undoing the hidden state chosen for a non-empty toCommentId.
     */
    public void resetSortOption(boolean reset) {
        if (reset) {
            this.selectedSortOption = new SortOption(2, this.context.getString(R.string.comment_sort_newest), 0);
            this.headerContainer.setVisibility(0);
        }
    }

    public void setYoutubeHelper(YoutubeHelper youtubeHelper) {
        this.youtubeHelper = youtubeHelper;
    }

    /**
     * Only a SecondCommentHeadViewAdapter is told to unregister its receiver; with no adapter or
     * another adapter type nothing happens.
     */
    public void releaseReceiver() {
        RecyclerView recyclerView = this.mediaList;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerView.Adapter adapter = this.mediaList.getAdapter();
            if (adapter instanceof SecondCommentHeadViewAdapter) {
                ((SecondCommentHeadViewAdapter) adapter).unRegisterReceiver();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(final String developerId, final CommentSourceType commentSourceType, final CmsItem cmsItem) {
        String timeLabel;
        SortOption sortOption;
        // Nothing is bound when the comment, its attachments, user or extraInfo is null, so the
        // views keep whatever the last bind left.
        final CommentInfo2 commentInfo2 = cmsItem.commentInfo;
        if (commentInfo2 != null) {
            final OpenConfig openConfig = cmsItem.config;
            final ContentRecord contentRecord = cmsItem.content;
            CmsTopic cmsTopic = cmsItem.topic;
            Attachment[] attachments = commentInfo2.attachments;
            final AppDetail appDetail = commentInfo2.user;
            final CmsExtra cmsExtra = commentInfo2.extraInfo;
            String commentType = commentInfo2.type;
            if (!(attachments == null || appDetail == null || cmsExtra == null)) {
                // Story comments keep images and videos inline in the vertical list; other
                // comments move them to the grid.
                boolean equals = TextUtils.equals(commentType, "STORY");
                if (cmsTopic != null) {
                    this.tagContainer.setVisibility(0);
                    this.titleText.setText(cmsTopic.title);
                    this.tagContainer.setOnClickListener(view -> onStoryClick(cmsTopic, view));
                } else {
                    this.tagContainer.setVisibility(8);
                }
                if (contentRecord != null) {
                    this.linkLayout.setVisibility(0);
                    this.linkText.setText(contentRecord.name);
                    // Expects the content record to carry a thumbnail with a nested thumbnail
                    // whose url is loaded into the link icon.
                    ImageLoader.loadWithOptions(this.context, contentRecord.thumbnail.thumbnail.url, this.linkIcon, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(this.context, 1)));
                    this.linkLayout.setOnClickListener(view -> onTargetClick(cmsItem, view));
                } else {
                    this.linkLayout.setVisibility(8);
                }
                // The divider shows only when at least one of the topic row or the link row above
                // is visible.
                this.divider.setVisibility((contentRecord != null || cmsTopic != null) ? 0 : 8);
                String avatarUrl = appDetail.avatarUrl;
                // A guest with no avatar URL gets the built-in guest image; every other case,
                // including an empty URL for a registered user, goes through the loader with the
                // logo as placeholder.
                if (TextUtils.isEmpty(avatarUrl) && "GUEST".equals(appDetail.regType)) {
                    this.avatarView.setImageResource(R.drawable.ic_guest_avator_md);
                } else {
                    ImageLoader.loadWithOptions(this.context, avatarUrl, this.avatarView, ImageLoader.placeholderOptions(R.drawable.logo));
                }
                this.certifiedIcon.setVisibility(commentInfo2.certified ? 0 : 8);
                this.avatarFrame.setOnClickListener(view -> onAvatarClick(commentInfo2, view));
                this.nameText.setText(appDetail.nickName);
                // The rating is still written when hidden, so a rating of 0 leaves the bar gone
                // but set to zero.
                this.ratingBar.setVisibility(commentInfo2.rating > 0 ? 0 : 8);
                this.ratingBar.setRating(commentInfo2.rating);
                if (TextUtils.equals(commentInfo2.user.id, developerId)) {
                    this.deleteIcon.setVisibility(0);
                    this.deleteIcon.setOnClickListener(view -> onDeleteClick(commentInfo2, view));
                } else {
                    this.deleteIcon.setVisibility(8);
                }
                Date date = DateUtils.parseDate(commentInfo2.createDate);
                // A missing date or one at or before commentTime is shown as an absolute date;
                // only newer dates get PrettyTime text.
                if (date == null || !date.after(this.commentTime)) {
                    timeLabel = DateUtils.formatDate(date, "yyyy-MM-dd");
                } else {
                    timeLabel = this.prettyTime.format(date);
                }
                this.timeText.setText(timeLabel);
                this.sourceText.setText(CommentListUtils.getTypeLabel(this.context, commentType));
                String authorId = appDetail.id;
                LoginUser.User user = UserSession.getUser(this.context);
                // The follow button is hidden only when a user is logged in and is the comment's
                // author; with no login it is always shown.
                if (user == null || !TextUtils.equals(authorId, String.valueOf(user.getId()))) {
                    this.followButton.setVisibility(0);
                    this.followButton.setFocusState(FocusStateHelper.from(appDetail));
                    this.followButton.setOnTouchListener(new UserSession.FocusTouchListener(this.activity));
                    // A tap ends in toggleFollow for this comment's author, using the button's
                    // current checked state to decide the request.
                    this.followButton.setOnClickListener(new HeadlineClickListener(this.context, cmsExtra, true, true) {
                        @Override
                        public void onHeadlineClick(View view) {
                            SecondCommentViewHolder.this.toggleFollow(SecondCommentViewHolder.this.followButton, commentInfo2);
                        }
                    });
                } else {
                    this.followButton.setVisibility(8);
                }
                if (!TextUtils.isEmpty(commentInfo2.content)) {
                    this.contentText.setHtmlText(commentInfo2.content);
                    this.contentText.setVisibility(0);
                } else {
                    this.contentText.setVisibility(8);
                }
                // Compares the level text with the localized developer label to choose the icon,
                // so the comment's level must be non-null.
                if (commentInfo2.level.equals(this.context.getResources().getString(R.string.comment_level_developer))) {
                    ViewUtils.setCompoundDrawables(this.context, this.levelText, R.drawable.ic_level_developer, 0, 0, 0);
                } else {
                    ViewUtils.setCompoundDrawables(this.context, this.levelText, R.drawable.ic_level_user, 0, 0, 0);
                }
                this.levelText.setText(commentInfo2.level);
                ShineButton voteButton = this.likeButton;
                TextView favoriteButton = this.likeCountText;
                final CmsItem cmsItem2 = cmsItem;
                // The vote listener reports the server's updated comment back through
                // syncCommentCounts, which keeps the model and the activity's bottom bar in step.
                CommentListUtils.bindFavoriteButtonWithListener(this.activity, this.likeButton, this.likeCountText, this.actionLayout, commentInfo2, null, new ViewUtils.VoteClickListener(voteButton, favoriteButton, commentInfo2, updated -> syncCommentCounts(commentInfo2, cmsItem2, updated)));
                this.replyText.setText(NumberFormatUtils.formatCount(String.valueOf(commentInfo2.replyCount)));
                // Tapping the reply count opens the comment detail screen for this item.
                this.replyText.setOnClickListener(view -> onLinkClick(cmsItem2, view));
                TextView textView = this.sortText;
                sortOption = this.selectedSortOption;
                // Shows an empty label when no sort option is set.
                textView.setText(sortOption == null ? "" : sortOption.label);
                this.sortText.setOnClickListener(view -> onSortClick(view));
                ArrayList headItems = new ArrayList();
                ArrayList imageItems = new ArrayList();
                if (equals) {
                    // Running index shared by images and videos, starting at 1; for attachments
                    // text, image, tube, image the image gets 1, the video 2 and the second image
                    // 3.
                    int i = 0;
                    for (Attachment attachment : attachments) {
                        if ("apk".equals(attachment.type) && attachment.apk != null) {
                            headItems.add(new CommentItem(attachment, 4));
                        } else if ("app".equals(attachment.type) && attachment.app != null) {
                            headItems.add(new CommentItem(attachment, 5));
                        } else if ("image".equals(attachment.type) && attachment.image != null) {
                            i++;
                            CommentItem commentItem = new CommentItem(attachment, 1);
                            commentItem.setIndex(String.valueOf(i));
                            headItems.add(commentItem);
                        } else if ("tube".equals(attachment.type) && attachment.tube != null) {
                            i++;
                            CommentItem commentItem2 = new CommentItem(attachment, 2);
                            commentItem2.setIndex(String.valueOf(i));
                            headItems.add(commentItem2);
                        } else if ("text".equals(attachment.type) && !TextUtils.isEmpty(attachment.value)) {
                            headItems.add(new CommentItem(attachment, 3));
                        } else if ("shareUrl".equals(attachment.type) && attachment.shareUrl != null) {
                            headItems.add(new CommentItem(attachment, 6));
                        } else {
                            // Unrecognised types, or known types missing their payload, are still
                            // added with type -1 so the list keeps one row per attachment.
                            headItems.add(new CommentItem(attachment, -1));
                        }
                    }
                } else {
                    // Same type mapping as the story branch, except images and videos become
                    // CommentImageItem entries in the grid list and get no index.
                    for (Attachment attachment2 : attachments) {
                        if ("apk".equals(attachment2.type) && attachment2.apk != null) {
                            headItems.add(new CommentItem(attachment2, 4));
                        } else if ("app".equals(attachment2.type) && attachment2.app != null) {
                            headItems.add(new CommentItem(attachment2, 5));
                        } else if ("image".equals(attachment2.type) && attachment2.image != null) {
                            imageItems.add(new CommentImageItem(attachment2, 1, commentType));
                        } else if ("tube".equals(attachment2.type) && attachment2.tube != null) {
                            imageItems.add(new CommentImageItem(attachment2, 2, commentType));
                        } else if ("text".equals(attachment2.type) && !TextUtils.isEmpty(attachment2.value)) {
                            headItems.add(new CommentItem(attachment2, 3));
                        } else if ("shareUrl".equals(attachment2.type) && attachment2.shareUrl != null) {
                            headItems.add(new CommentItem(attachment2, 6));
                        } else {
                            headItems.add(new CommentItem(attachment2, -1));
                        }
                    }
                }
                if (!headItems.isEmpty()) {
                    this.mediaList.setVisibility(0);
                    this.mediaList.setHasFixedSize(true);
                    this.mediaList.setNestedScrollingEnabled(false);
                    SecondCommentHeadViewAdapter commentHeadViewAdapter = null;
                    // The adapter and its divider are created only when the tag holds no
                    // SecondCommentHeadViewAdapter, so repeated binds reuse one adapter and do not
                    // stack dividers.
                    if (this.mediaList.getTag() == null || !(this.mediaList.getTag() instanceof SecondCommentHeadViewAdapter)) {
                        commentHeadViewAdapter = new SecondCommentHeadViewAdapter(new ArrayList(), this.activity);
                        this.mediaList.addItemDecoration(CommentListUtils.createListDivider(this.context));
                        this.mediaList.setAdapter(commentHeadViewAdapter);
                    } else {
                        commentHeadViewAdapter = (SecondCommentHeadViewAdapter) this.mediaList.getTag();
                    }
                    // Long presses on rows are routed to the root view so they open the same copy
                    // dialog as the header.
                    commentHeadViewAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
                    this.mediaList.setLayoutManager(new LinearLayoutManager(this.context));
                    commentHeadViewAdapter.setNewData(headItems);
                    // Storing the adapter in the tag is what lets the next bind find and reuse it.
                    this.mediaList.setTag(commentHeadViewAdapter);
                    commentHeadViewAdapter.setCmsItemList(cmsItem2);
                    commentHeadViewAdapter.setCommentSourceType(commentSourceType);
                    commentHeadViewAdapter.setYoutubeHelper(this.youtubeHelper);
                    commentHeadViewAdapter.setDeveloperId(developerId);
                } else {
                    this.mediaList.setVisibility(8);
                }
                if (!imageItems.isEmpty()) {
                    this.imageList.setVisibility(0);
                    this.imageList.setHasFixedSize(true);
                    this.imageList.setNestedScrollingEnabled(false);
                    this.imageList.setHasFixedSize(true);
                    Comment9ImageAdapter comment9ImageAdapter = null;
                    // As with the vertical list, a Comment9ImageAdapter already in the tag is
                    // reused instead of creating a new one.
                    if (this.imageList.getTag() == null || !(this.imageList.getTag() instanceof Comment9ImageAdapter)) {
                        comment9ImageAdapter = new Comment9ImageAdapter(new ArrayList(), this.activity);
                        this.imageList.setAdapter(comment9ImageAdapter);
                    } else {
                        comment9ImageAdapter = (Comment9ImageAdapter) this.imageList.getTag();
                    }
                    comment9ImageAdapter.setYoutubeHelper(this.youtubeHelper);
                    comment9ImageAdapter.setCommentId(commentInfo2.id);
                    applyOpenConfig(comment9ImageAdapter, openConfig);
                    comment9ImageAdapter.setOnItemClickListener((adapter, view, position) -> onImageItemClick(imageItems, cmsItem, commentSourceType, commentInfo2, adapter, view, position));
                    for (int index = 0; index < this.imageList.getItemDecorationCount(); index++) {
                        this.imageList.removeItemDecorationAt(index);
                    }
                    // Column count follows the item count: 1 item gives one column, 2 or 4 give
                    // two columns, any other count gives three, so 5 images fill a row of 3 and a
                    // row of 2.
                    if (imageItems.size() == 1) {
                        CommentImageItem commentImageItem = (CommentImageItem) imageItems.get(0);
                        // A lone item is re-wrapped with its single-item layout type
                        int itemType = 3;
                        // Type 1 becomes 3, type 2 becomes 4, and any other type keeps its value.
                        if (commentImageItem.getItemType() != 1) {
                            if (commentImageItem.getItemType() == 2) {
                                itemType = 4;
                            } else {
                                itemType = commentImageItem.getItemType();
                            }
                        }
                        if (commentImageItem.isTube()) {
                            imageItems.set(0, new CommentImageItem(commentImageItem.attachment, itemType, commentType));
                        } else {
                            imageItems.set(0, new CommentImageItem(commentImageItem.attachment, itemType, commentType));
                        }
                        this.imageList.addItemDecoration(CommentListUtils.createItemDecoration(this.context, 1, this.imageList, 16));
                        this.imageList.setLayoutManager(new GridLayoutManager(this.context, 1));
                    } else if (imageItems.size() == 4 || imageItems.size() == 2) {
                        this.imageList.addItemDecoration(CommentListUtils.createItemDecoration(this.context, 2, this.imageList, 16));
                        this.imageList.setLayoutManager(new GridLayoutManager(this.context, 2));
                    } else {
                        this.imageList.addItemDecoration(CommentListUtils.createItemDecoration(this.context, 3, this.imageList, 16));
                        this.imageList.setLayoutManager(new GridLayoutManager(this.context, 3));
                    }
                    // Two- and four-item grids are two thirds of the screen wide so their cells
                    // match the three-column size; all other grids use -1, match-parent width.
                    this.imageList.getLayoutParams().width = (imageItems.size() == 4 || imageItems.size() == 2) ? this.itemWidth * 2 : -1;
                    comment9ImageAdapter.setNewData(imageItems);
                    this.imageList.setTag(comment9ImageAdapter);
                } else {
                    this.imageList.setVisibility(8);
                }
                // Taps on the list backgrounds are forwarded to the root view through
                // performItemClick.
                this.mediaList.setOnClickListener(view -> onMediaListClick(commentInfo2, view));
                this.imageList.setOnClickListener(view -> onImageListClick(commentInfo2, view));
                this.rootView.setOnLongClickListener(view -> onContainerLongClick(commentInfo2, view));
            }
        }
    }

    public final void openAuthorPage(View view, CommentInfo2 commentInfo2) {
        AppActionUtil.openUserPage(this.context, commentInfo2.user);
    }

    public final void openCmsItem(View view, CmsItem cmsItem) {
        if (cmsItem != null) {
            AppActionUtil.openCmsItem(this.context, cmsItem);
        }
    }

    public final void openUserProfile(View view, CommentInfo2 commentInfo2) {
        AppActionUtil.openCommentOptions(this.context, commentInfo2);
    }

    public final void toggleFollow(final FocusButton focusButton, final CommentInfo2 commentInfo2) {
        // Requests the opposite of the button's current checked state. The subscription is handed
        // to the activity when it starts, and results arrive on the main thread.
        FocusApi.setFocus(this.context, String.valueOf(commentInfo2.user.id), !focusButton.isChecked()).doOnSubscribe(disposable -> addDisposable(disposable)).compose(RxSchedulers.ioToMain()).compose(RxSchedulers.bindContext(this.context)).subscribe(new ResultObserver<AppDetail>() {
            @Override
            public void onError(@NonNull ApiError apiError) {
                // On failure only a toast is shown; the button and the model keep their old focus
                // state.
                ToastUtils.show(SecondCommentViewHolder.this.context, R.string.submit_failed);
            }

            @Override
            public void onSuccess(@NonNull AppDetail appDetail) {
                // The server's answer, not the requested value, decides the new state of the
                // button and of the comment's author.
                FocusStateHelper state = FocusStateHelper.from(appDetail);
                ToastUtils.show(SecondCommentViewHolder.this.context, state.isFocused() ? R.string.app_followed : R.string.app_unfollowed);
                commentInfo2.user.focus = state.isFocused();
                focusButton.setFocusState(state);
            }
        });
    }

    public final void showSortPopup(final TextView textView) {
        // A fresh list is built on each open, so popup positions 0, 1 and 2 always map to types 2,
        // 1 and 3.
        final List options = new ArrayList(Arrays.asList(new SortOption[]{new SortOption(2, this.context.getString(R.string.comment_sort_newest), 0), new SortOption(1, this.context.getString(R.string.comment_sort_oldest), 0), new SortOption(3, this.context.getString(R.string.comment_sort_best), 0)}));
        final OptionListPopupWindow optionListPopupWindow = new OptionListPopupWindow(this.context, options, textView);
        optionListPopupWindow.setOnItemClickListener((parent, view, position, id) -> onSortOptionSelected(options, textView, optionListPopupWindow, parent, view, position, id));
        optionListPopupWindow.show();
    }

    public final void applyOpenConfig(Comment9ImageAdapter adapter, OpenConfig config) {
        adapter.setOpenConfig(config);
    }

    private void onSortOptionSelected(List<SortOption> options, TextView label, OptionListPopupWindow popup, android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // A choice is applied only when a listener exists, the position is in range, a current
        // option exists and its type differs, so picking the current type just closes the popup.
        // For example, with type 2 selected, position 1 switches to type 1, updates the label and
        // notifies the listener.
        if (!(this.sortListener == null || position >= options.size())) {
            SortOption option = (SortOption) options.get(position);
            if (this.selectedSortOption != null && this.selectedSortOption.type != option.type) {
                this.selectedSortOption = option;
                label.setText(option.label);
                this.sortListener.onSortChanged(this.selectedSortOption);
            }
        }
        // The popup is dismissed in every case, even when the choice was ignored.
        popup.dismiss();
    }

    private void onImageItemClick(List<Object> items, CmsItem cmsItem, CommentSourceType type, CommentInfo2 commentInfo, BaseQuickAdapter adapter, android.view.View view, int position) {
        // Opens the picture browser at the tapped position with the whole grid list, then reports
        // 24 for an item of type 1 and 25 otherwise; a lone image was re-wrapped as type 3 in
        // bind, so it reports 25.
        if (items.size() > position) {
            AppNavigator.openPictureBrowseWithList(this.context, cmsItem, type, items, null, position);
            PopupLauncher.showPopup(this.context, commentInfo.extraInfo, ((CommentImageItem) items.get(position)).getItemType() == 1 ? 24 : 25);
        }
    }

    public final void openCommentDetail(View view, CmsItem cmsItem) {
        AppNavigator.openComment(this.context, cmsItem);
    }

    public final void openCmsUser(View view, CmsTopic cmsTopic) {
        if (cmsTopic != null) {
            AppNavigator.openTopic(this.context, cmsTopic);
        }
    }

    /**
     * Both arguments are ignored; the tap is simply passed on to the root view.
     */
    public final void performItemClick(RecyclerView recyclerView, CommentInfo2 commentInfo2) {
        rootView.performClick();
    }

    public View getHeaderView() {
        return headerContainer;
    }

    public SortOption getSortOption() {
        return selectedSortOption;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The activity holds the subscription so its lifetime follows the activity rather than this
     * holder.
     */
    private void addDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
        activity.addDisposable(disposable);
    }
}
