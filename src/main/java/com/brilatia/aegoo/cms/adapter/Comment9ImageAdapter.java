/*
 * Binds each comment media item to one of five row layouts chosen by its item type: nine-image,
 * nine-video, title or large image, large video, and an empty type -1 that is inflated but never
 * filled in. convert reads the item type and routes the comment image, the attachment image or the
 * attachment's tube Review to the matching update method. That method picks a GIF or static URL
 * and loads it through ImageLoader. Large-video rows start playback in the shared YoutubeHelper
 * player and switch the activity's orientation and fullscreen flag from the player's fullscreen
 * listener. youtubeHelper must be set before type-4 rows bind for them to become clickable;
 * commentId and openConfig are read only when playback starts.
 */
package com.brilatia.aegoo.cms.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommentSecondActivity;
import com.brilatia.aegoo.widgets.SquareFrameLayout;
import com.brilatia.aegoo.widgets.imageview.MatrixScaleImageView;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.glide.ImageLoader;
import app.model.CommentImageItem;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.comment.list.CommentListUtils;
import app.devicestats.DateUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.common.client.widget.image.ImageSizeHelper;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.CommentImage;
import d.g.c.a.OpenConfig;
import d.g.c.a.Review;
import com.bumptech.glide.request.RequestOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

import java.util.List;

public class Comment9ImageAdapter extends BaseMultiItemQuickAdapter<CommentImageItem, BaseViewHolder> {

    /**
     * Used only as the page id in the playback page-action log, sent as a decimal string.
     */
    private long commentId;
    /**
     * Null when built with the one-argument constructor. It decides GIF autoplay in isGifAuto,
     * supplies logging strings, and receives the orientation and fullscreen-flag changes.
     */
    private Activity activity;
    /**
     * Read by setLogEvent when playback starts; while null, no statistics context is set.
     */
    private OpenConfig openConfig;
    /**
     * Shared player holder; while null or without a player view, large-video rows get no play
     * click.
     */
    private YoutubeHelper youtubeHelper;

    /**
     * Leaves activity null, so outside the two-argument path only the row at layout position 0 can
     * animate a GIF.
     */
    public Comment9ImageAdapter(List<CommentImageItem> data) {
        this(data, null);
    }

    public Comment9ImageAdapter(List<CommentImageItem> data, @NonNull Activity activity) {
        super(data);
        this.activity = activity;
        // Item type to layout: -1 empty, 1 nine-image, 2 nine-video, 3 title or large image, 4
        // large video; convert switches on the same numbers.
        addItemType(-1, R.layout.item_comment_image_empty);
        addItemType(1, R.layout.item_comment_nine_image);
        addItemType(2, R.layout.item_comment_nine_video);
        addItemType(3, R.layout.item_comment_title_image);
        addItemType(4, R.layout.item_comment_large_video);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentImageItem item) {
        // Types without a case here, such as -1, bind nothing, so that layout shows as inflated.
        switch (item.getItemType()) {
            case 1: {
                if (item.isCommentImage()) {
                    // Binds only when a gif URL exists; staticImage must then be present too,
                    // because it supplies the URL whenever isGifAuto returns false.
                    if (item.commentImage != null && item.commentImage.gifImage != null && item.commentImage.gifImage.url != null) {
                        // isGifAuto reads the gif URL from item.commentImage on this path.
                        boolean isAuto = isGifAuto(helper, item);
                        String imageUrl = isAuto ? item.commentImage.gifImage.url : item.commentImage.staticImage.url;
                        // The video check is passed as update9Image's isGif argument, so the
                        // corner tag follows video URLs rather than GIF URLs.
                        boolean isVideo = StringUtils.isVideoUrl(item.commentImage.gifImage.url);
                        update9Image(helper, imageUrl, item.caption, isVideo);
                    }
                } else if (item.attachment != null && item.attachment.image != null
                        && item.attachment.image.gifImage != null && item.attachment.image.gifImage.url != null) {
                    boolean isAuto = isGifAuto(helper, item);
                    String imageUrl = isAuto ? item.attachment.image.gifImage.url : item.attachment.image.staticImage.url;
                    boolean isVideo = StringUtils.isVideoUrl(item.attachment.image.gifImage.url);
                    update9Image(helper, imageUrl, item.caption, isVideo);
                }
            }
            break;
            case 3: {
                if (item.isCommentImage()) {
                    // Comment images always use the fixed-height title layout; the gif URL is used
                    // only when it is a GIF URL, otherwise staticImage's.
                    if (item.commentImage != null && item.commentImage.gifImage != null) {
                        boolean isVideo = StringUtils.isVideoUrl(item.commentImage.gifImage.url);
                        boolean isGif = StringUtils.isGifUrl(item.commentImage.gifImage.url);
                        String imageUrl = isGif ? item.commentImage.gifImage.url : item.commentImage.staticImage.url;
                        updateTitleImage(helper, imageUrl, isVideo);
                    }
                } else if (item.attachment != null) {
                    CommentImage commentImage = item.attachment.image;
                    if (commentImage != null) {
                        // An attachment image without gifImage leaves the row unbound; return and
                        // break end convert the same way here.
                        if (commentImage.gifImage == null) {
                            return;
                        }
                        boolean isVideo = StringUtils.isVideoUrl(commentImage.gifImage.url);
                        String imageUrl;
                        boolean hasSize;
                        // Videos are sized by staticImage and may show the GIF URL; other media
                        // show the static URL but are sized by gifImage. Example: a video with
                        // staticImage 720x1280 has a size and goes to updateLargeImage, while a
                        // non-video whose gifImage width is 0 falls back to a title image 150dp
                        // tall.
                        if (isVideo) {
                            imageUrl = StringUtils.isGifUrl(commentImage.gifImage.url)
                                    ? commentImage.gifImage.url : commentImage.staticImage.url;
                            hasSize = commentImage.staticImage.width > 0 && commentImage.staticImage.height > 0;
                        } else {
                            imageUrl = commentImage.staticImage.url;
                            hasSize = commentImage.gifImage.width > 0 && commentImage.gifImage.height > 0;
                        }
                        if (hasSize) {
                            updateLargeImage(helper, commentImage);
                        } else {
                            updateTitleImage(helper, imageUrl, isVideo);
                        }
                    }
                }
            }
            break;
            case 4: {
                // Type 4 binds only the attachment's tube Review; a missing attachment or tube
                // leaves the row as inflated.
                if (item.attachment != null) {
                    Review review = item.attachment.tube;
                    if (review != null) {
                        updateLargeVideo(helper, review);
                    }
                }
            }
            break;
            case 2:
                if (item.attachment != null) {
                    Review review = item.attachment.tube;
                    if (review != null) {
                        update9Video(helper, review, item.caption);
                    }
                }
                break;
        }
    }

    /**
     * Shows the helper's shared player, marks the clicked view as the playing view, sets autoplay
     * on and mute off, loads the review, then logs. It does nothing when the helper has no player
     * view.
     */
    private void playYoutube(Review review, FrameLayout playerContainer, ImageView playIconImg, View itemView) {
        YouTubePlayerView playerView = youtubeHelper.getPlayerView();
        if (playerView == null) {
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        youtubeHelper.setPlayingView(itemView);

        youtubeHelper.setAutoPlay(true);
        youtubeHelper.setMuted(false);
        initYoutubePlayer(playerView, review, playerContainer, playIconImg);
        setLogEvent();
        // The comment id goes in as a decimal string, e.g. 42 becomes "42", alongside the review
        // title.
        EventLogger.logPageAction(activity, commentId + "", review.title, activity.getString(R.string.comment_head_video_category), activity.getString(R.string.comment_head_video_action));
    }


    private void initYoutubePlayer(@NonNull final YouTubePlayerView playerView,
                                   final Review review, final FrameLayout playerContainer, final ImageView playIconImg) {
        // The load waits until the player is ready and starts at second 0.
        playerView.getYouTubePlayerWhenReady(youTubePlayer -> youTubePlayer.loadVideo(review.videoId, 0f));

        // Entering fullscreen turns the activity landscape with the fullscreen flag set and the
        // player filling its parent; leaving turns it back to portrait with the flag cleared. Both
        // sides return early when activity is null.
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            // leaving full screen
            @Override
            public void onYouTubePlayerExitFullScreen() {
                if (activity == null) {
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Restores full width, content height and 16dp side margins.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(ViewUtils.dpToPx(activity, 16f), 0, ViewUtils.dpToPx(activity, 16f), 0);
                playerView.setLayoutParams(lp);
                youtubeHelper.getFullScreenHelper().exitFullScreen();
            }

            // entering full screen
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                if (activity == null) {
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                playerView.setLayoutParams(lp);
                // The null check comes after the layout change, so the player still fills its
                // parent when no fullscreen helper exists.
                if (youtubeHelper == null || youtubeHelper.getFullScreenHelper() == null) {
                    return;
                }
                youtubeHelper.getFullScreenHelper().enterFullScreen();
            }
        });
    }

    /**
     * Decides whether the animated URL is loaded. Inside CommentSecondActivity every GIF animates;
     * elsewhere only the row at layout position 0 does. Example: a GIF at position 2 in another
     * activity returns false, so case 1 loads staticImage's URL.
     */
    private boolean isGifAuto(BaseViewHolder helper, CommentImageItem item) {
        String gifUrl = item.isCommentImage() ? item.commentImage.gifImage.url : item.attachment.image.gifImage.url;
        boolean isGif = StringUtils.isGifUrl(gifUrl);
        if (activity instanceof CommentSecondActivity) {
            return isGif;
        }
        return isGif && helper.getLayoutPosition() == 0;
    }

    /**
     * Copies open-config extras into StatisticsLogger; with no openConfig or no extras nothing is
     * set. The event id is the CMS event-type string, while the extras' eventId is passed as extra
     * info; position and page pass through as read.
     */
    private void setLogEvent() {
        if (openConfig != null && openConfig.extras != null) {
            String eventId = openConfig.extras.get("eventId");
            String eventPosition = openConfig.extras.get("eventPosition");
            String currentPage = openConfig.extras.get("currentPage");
            StatisticsLogger.setEventId(activity.getString(R.string.event_type_cms));
            StatisticsLogger.setEventPosition(eventPosition);
            StatisticsLogger.setCurrentPage(currentPage);
            StatisticsLogger.setExtraInfo(eventId);
        }
    }

    /**
     * Fills the square nine-image cell: padding reset, corner tag toggled by isGif, caption shown
     * only when non-empty.
     */
    private void update9Image(BaseViewHolder helper, String imageUrl, String caption, boolean isGif) {
        SquareFrameLayout container = helper.getView(R.id.image_square_fl);
        container.setPadding(0, 0, 0, 0);
        ImageView coverImg = helper.getView(R.id.image_iv);
        RoundTextView playIconImg = helper.getView(R.id.image_gif_tag_rtv);
        RoundTextView captionTxt = helper.getView(R.id.surplus_image_rtv);
        playIconImg.setVisibility(isGif ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(caption)) {
            captionTxt.setVisibility(View.VISIBLE);
            captionTxt.setText(caption);
        } else {
            captionTxt.setVisibility(View.GONE);
        }
        ImageLoader.loadWithOptions(mContext, imageUrl, coverImg, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 4)));
    }


    /**
     * Same cell as update9Image, but the cover is the review's gif URL and the corner tag's
     * visibility is not touched.
     */
    private void update9Video(BaseViewHolder helper, Review review, String caption) {
        SquareFrameLayout container = helper.getView(R.id.image_square_fl);
        // Assumes review.cover and its gifImage are set; only review itself is null-checked
        // by the caller.
        String imageUrl = review.cover.gifImage.url;
        ImageView coverImg = helper.getView(R.id.image_iv);
        RoundTextView captionTxt = helper.getView(R.id.surplus_image_rtv);

        if (!TextUtils.isEmpty(caption)) {
            captionTxt.setVisibility(View.VISIBLE);
            captionTxt.setText(caption);
        } else {
            captionTxt.setVisibility(View.GONE);
        }
        ImageLoader.loadWithOptions(mContext, imageUrl, coverImg, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 4)));
    }


    /**
     * Fixed-size fallback: the long-strip view fills the width at 150dp tall, the scaling view and
     * long tag are hidden, and the gif tag follows isGif, which callers fill with the video flag.
     */
    private void updateTitleImage(BaseViewHolder helper, String imageUrl, boolean isGif) {
        MatrixScaleImageView imgCover = helper.getView(R.id.short_scale_image_iv);
        ImageView normalImg = helper.getView(R.id.long_strip_iv);
        RoundTextView gifIcon = helper.getView(R.id.image_gif_tag_rtv);
        RoundTextView longIcon = helper.getView(R.id.image_long_tag_rtv);
        FrameLayout container = helper.getView(R.id.image_fl);
        normalImg.setVisibility(View.VISIBLE);
        imgCover.setVisibility(View.GONE);
        longIcon.setVisibility(View.GONE);
        gifIcon.setVisibility(isGif ? View.VISIBLE : View.GONE);
        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = ViewUtils.dpToPx(mContext, 150f);
        ImageLoader.loadWithOptions(mContext, imageUrl, normalImg, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 2)));
    }

    /**
     * Sizes the scaling view from the media's own dimensions, choosing URL and size source by the
     * same rule as case 3.
     */
    private void updateLargeImage(BaseViewHolder helper, CommentImage item) {
        MatrixScaleImageView imgCover = helper.getView(R.id.short_scale_image_iv);
        ImageView normalImg = helper.getView(R.id.long_strip_iv);
        RoundTextView gifIcon = helper.getView(R.id.image_gif_tag_rtv);
        RoundTextView longIcon = helper.getView(R.id.image_long_tag_rtv);
        FrameLayout container = helper.getView(R.id.image_fl);

        boolean isVideo = StringUtils.isVideoUrl(item.gifImage.url);
        String imageUrl;
        ImageSizeHelper sizeHelper;
        if (isVideo) {
            imageUrl = StringUtils.isGifUrl(item.gifImage.url) ? item.gifImage.url : item.staticImage.url;
            // ImageSizeHelper takes height before width.
            sizeHelper = new ImageSizeHelper(mContext, item.staticImage.height, item.staticImage.width);
        } else {
            imageUrl = item.staticImage.url;
            sizeHelper = new ImageSizeHelper(mContext, item.gifImage.height, item.gifImage.width);
        }

        // The long tag marks only non-video images that ImageSizeHelper reports as long; videos
        // get the gif tag instead.
        longIcon.setVisibility(sizeHelper.isLongImage() && !isVideo ? View.VISIBLE : View.GONE);
        normalImg.setVisibility(View.GONE);
        imgCover.setVisibility(View.VISIBLE);
        // The container wraps content so the transformed image sets the row size.
        container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RequestOptions displayOptions = ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext)).transform(sizeHelper.getTargetSize(imgCover));
        ImageLoader.loadWithOptions(mContext, imageUrl, imgCover, displayOptions);
        gifIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the cover, duration and click-to-play for a tube Review.
     */
    private void updateLargeVideo(BaseViewHolder helper, Review item) {
        FrameLayout playerContainer = helper.getView(R.id.bg_frame_layout);
        ImageView coverImg = helper.getView(R.id.bg_image_view);
        ImageView playIconImg = helper.getView(R.id.video_view);
        TextView durationTxt = helper.getView(R.id.video_time_view);
        // The cover's height is set to the computed item width.
        coverImg.getLayoutParams().height = CommentListUtils.calcItemWidth(mContext);
        // duration must be a decimal integer string; Integer.parseInt throws on null or
        // non-numeric text and the bind fails.
        durationTxt.setText(DateUtils.formatDuration(Integer.parseInt(item.duration)));
        if (item.cover != null) {
            ImageLoader.loadWithOptions(mContext, item.cover.staticImage.url, coverImg, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 2)));
        }
        // Without a helper or player view no click listener is attached here, so the cover only
        // displays.
        if (youtubeHelper == null) {
            return;
        }
        if (youtubeHelper.getPlayerView() == null) {
            return;
        }
        youtubeHelper.setClickToPlay(true);
        coverImg.setOnClickListener(v -> {
            // The clicked cover view is passed as itemView and becomes the helper's playing view.
            playYoutube(item, playerContainer, playIconImg, v);
        });
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setOpenConfig(OpenConfig openConfig) {
        this.openConfig = openConfig;
    }

    public void setYoutubeHelper(YoutubeHelper youtubeHelper) {
        this.youtubeHelper = youtubeHelper;
    }
}
