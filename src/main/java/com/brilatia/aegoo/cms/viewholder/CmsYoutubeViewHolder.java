/*
 * Binds a CMS row that shows a video cover together with either the linked app or the comment. It
 * plays the video inline in a YouTubePlayerView that is created once per holder and stays hidden
 * until the cover is tapped. A tap on the cover goes through clickStartYoutubePlayer, which shows
 * the player, waits for it to be ready, loads the video and stores the player as the view's tag.
 * Pause, mute and the sound button all reach the player through that tag. Player state callbacks
 * keep isVideoRunning and the mute icon in step, and a second listener records the playback second
 * and logs it on pause.
 */
package com.brilatia.aegoo.cms.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.brilatia.aegoo.R;

import app.comment.list.CommentListUtils;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.comment.source.CommentSourceType;
import app.eventlog.stats.StatisticsLogger;
import app.config.AppConfig;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.Attachment;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;
import d.g.c.a.Review;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Week;

public class CmsYoutubeViewHolder extends BaseViewHolder {
    private Context mContext;
    private FragmentActivity activity;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Last whole second reported by the player; it is sent with the pause event.
     */
    private long currentSecond;
    /**
     * Comment of the item bound last. The pause logger and the cover click read this field when
     * they fire, so they use whichever item is bound at that moment.
     */
    private CommentInfo2 commentInfo;
    private String developerId;
    /**
     * Passed to bindFavoriteButton; setCmsType has to run before updateView for it to apply.
     */
    private String cmsType;

    private Date day14BeforeDate;
    private PrettyTime prettyTime;

    private View itemView;
    private View viewSplitLine10_1;
    private FrameLayout youtubeViewFl;
    private ImageView bgImageView1;
    private ImageView videoView1;
    private RoundTextView videoTimeView1;

    private LinearLayout appDetailLl1;
    private RoundedImageView appIconRiv1;
    private TextView appTitleTv1;
    private TextView appScoreTv1;

    private LinearLayout appCommentLl1;
    private ExpressionTextView commentTitleEtv1;
    private TextView commentTimeTv1;
    private LinearLayout praiseParentLl10;
    private ShineButton praiseSb10;
    private TextView praiseTv10;
    private ImageView soundIv;
    /**
     * Set once the sound button has been inflated and added, so a holder never adds a second one.
     */
    private boolean isAddMutedBt = false;
    /**
     * Static, so one mute choice applies to every holder. It starts muted and survives rebinds.
     */
    private static boolean isMuted = true;
    /**
     * Set to true when a video is loaded or starts playing, and to false on pause or by
     * pauseYoutubeVideo. playerYoutubeVideo and pauseYoutubeVideo check it so that they do not
     * repeat themselves.
     */
    private boolean isVideoRunning;
    /**
     * Player that already has the logging listener, so prepareVideoPlayer adds that listener once
     * per player.
     */
    private YouTubePlayer listenedPlayer;

    public CmsYoutubeViewHolder(FragmentActivity activity, Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.activity = activity;
        this.itemView = itemView;
        prettyTime = new PrettyTime(AppConfig.getLocale());
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        prettyTime.removeUnit(Week.class);

        // Cutoff fixed at construction. Comments after it get relative time and older ones a date.
        day14BeforeDate = DateUtils.getDay14BeforeDate();

        viewSplitLine10_1 = itemView.findViewById(R.id.view_split_line_1_0_1);
//        -----------------tube-------------------
        youtubeViewFl = itemView.findViewById(R.id.youtube_view_fl);
        bgImageView1 = itemView.findViewById(R.id.bg_image_view_1);
        videoView1 = itemView.findViewById(R.id.cms_youtube_video_view_1);
        videoTimeView1 = itemView.findViewById(R.id.cms_youtube_video_time_view_1);
//        -----------------app-------------------
        appDetailLl1 = itemView.findViewById(R.id.app_game_detail_layout_1);
        appIconRiv1 = itemView.findViewById(R.id.app_game_icon_riv_1);
        appTitleTv1 = itemView.findViewById(R.id.app_game_title_tv_1);
        appScoreTv1 = itemView.findViewById(R.id.app_game_score_tv_1);
//        -----------------comment-------------------
        appCommentLl1 = itemView.findViewById(R.id.app_comment_detail_layout_1);
        commentTitleEtv1 = itemView.findViewById(R.id.cms_youtube_comment_title_tv_1);
        commentTimeTv1 = itemView.findViewById(R.id.cms_youtube_time_tv_1);
        praiseParentLl10 = itemView.findViewById(R.id.cms_youtube_praise_parent_ll_1);
        praiseSb10 = itemView.findViewById(R.id.cms_youtube_praise_sb_1);
        praiseTv10 = itemView.findViewById(R.id.cms_youtube_praise_tv_1);
    }

    /**
     * Applies the opposite of the shared isMuted to this player, flips the flag and redraws the
     * icon. Other rows pick up the new state when their players next reach PLAYING.
     */
    private void toggleMute(YouTubePlayer youTubePlayer, View view) {
        if (isMuted){
            youTubePlayer.unMute();
        } else {
            youTubePlayer.mute();
        }
        isMuted = !isMuted;
        updateMutedView();
    }

    /**
     * Every call adds a new listener; prepareVideoPlayer calls it once per player, so pause events
     * are logged once.
     */
    private boolean addListener(CommentInfo2 commentInfo, YouTubePlayer youTubePlayer) {
        return youTubePlayer.addListener(new YouTubePlayerListener() {
            @Override
            public void onVideoDuration(YouTubePlayer youTubePlayer, float v) {

            }

            @Override
            public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlaybackRate playbackRate) {

            }

            @Override
            public void onReady(YouTubePlayer youTubePlayer) {

            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerError playerError) {

            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float v) {
                // Truncated to whole seconds; 12.9 becomes 12.
                currentSecond = (long) v;
            }

            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String s) {

            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerState playerState) {
                // Reads the holder's commentInfo field at pause time, not the commentInfo
                // argument, so after a rebind it logs the id of the newly bound comment. A null
                // comment logs an empty id.
                if (PlayerState.PAUSED == playerState) {
                    CommentInfo2 info = CmsYoutubeViewHolder.this.commentInfo;
                    String id = info != null ? info.id + "" : "";
                    EventLogger.logScreenEvent(mContext, id, "home_tube_details", "cms_tube_list", currentSecond);
                }
            }

            @Override
            public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float v) {

            }

            @Override
            public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlaybackQuality playbackQuality) {

            }

            @Override
            public void onApiChange(YouTubePlayer youTubePlayer) {

            }
        });
    }

    /**
     * Does anything only after prepareVideoPlayer has stored the player as the view's tag. The
     * button is inflated and handed to the UI controller on the first call only, while the icon is
     * refreshed on every call.
     */
    private void addSoundView() {
        Object tag = youTubePlayerView.getTag();
        if (tag instanceof YouTubePlayer) {
            YouTubePlayer youTubePlayer = (YouTubePlayer) tag;
            if (!isAddMutedBt) {
                View soundView = View.inflate(activity, R.layout.layout_cms_offset_yoube_sound, null);
                soundIv = soundView.findViewById(R.id.cms_offset_video_sound_iv);
                // Captures the player from the first call; later calls never rebind this handler.
                soundIv.setOnClickListener(v -> toggleMute(youTubePlayer, v));

                isAddMutedBt = true;
                PlayerUiController playerUiController = youTubePlayerView.getPlayerUiController();
                if (playerUiController != null) {
                    playerUiController.addView(soundView);
                }
            }
            updateMutedView();
        }
    }

    /**
     * Marks the video as running before playback begins, so pauseYoutubeVideo can act while the
     * video is still loading. The tag lets other methods reach the player without keeping their
     * own reference.
     */
    private void prepareVideoPlayer(
            Review review,
            YouTubePlayerView youTubePlayerView,
            CommentInfo2 commentInfo,
            YouTubePlayer youTubePlayer
    ) {
        isVideoRunning=true;
        // Always starts from 0 seconds; currentSecond from an earlier play is not used to resume.
        youTubePlayer.loadVideo(review.videoId, 0F);
        youTubePlayerView.setTag(youTubePlayer);
        if (listenedPlayer != youTubePlayer) {
            listenedPlayer = youTubePlayer;
            addListener(commentInfo, youTubePlayer);
        }
    }

    /**
     * The view is shown and the mute listener added before the player is requested, so the first
     * PLAYING state already applies the shared mute choice. A page action is logged only when a
     * comment is present.
     */
    private void clickStartYoutubePlayer(
            YouTubePlayerView youTubePlayerView,
            Review review,
            OpenConfig openConfig,
            CommentInfo2 commentInfo
    ) {
        youTubePlayerView.setVisibility(View.VISIBLE);
        youTubePlayerView.addYouTubePlayerListener(abstractMutedYouTubePlayerListener);
        youTubePlayerView.getYouTubePlayerWhenReady(youTubePlayer ->
                prepareVideoPlayer(review, youTubePlayerView, commentInfo, youTubePlayer)
        );
        setLogEvent(openConfig);

        if (commentInfo != null) {
            EventLogger.logPageAction(activity, commentInfo.id + "", review.title, activity.getString(R.string.str_home), activity.getString(R.string.str_tube_details));
        }
    }

    private void onVideoClick(Review review, OpenConfig openConfig, View v) {
        clickStartYoutubePlayer(youTubePlayerView, review, openConfig, commentInfo);
    }

    private void onAppDetailClick(ContentRecord item, View v) {
        AppNavigator.openAppDetailFromBean(mContext, item);
    }

    private void onCommentClick(CmsItem items, View v) {
        AppNavigator.openCommentSecond(mContext, items, CommentSourceType.NORMAL, developerId);
    }

    /**
     * On PLAYING it adds the sound button, applies the shared mute choice and sets isVideoRunning.
     * BUFFERING only redraws the icon, and PAUSED clears the flag. Other states leave the flag as
     * it is.
     */
    private AbstractYouTubePlayerListener  abstractMutedYouTubePlayerListener=new AbstractYouTubePlayerListener() {

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerState playerState) {
            super.onStateChange(youTubePlayer, playerState);
            if (playerState == PlayerState.BUFFERING) {
                updateMutedView();
            } else if (playerState == PlayerState.PLAYING) {
                addSoundView();
                if (isMuted) {
                    youTubePlayer.mute();
                } else {
                    youTubePlayer.unMute();
                }
                isVideoRunning = true;
            }else if (playerState== PlayerState.PAUSED){
                isVideoRunning = false;
            }
        }
    };

    /**
     * Creates the player view once per holder, and later binds reuse it. It starts hidden, with
     * match-parent width, and is added to youtubeViewFl over the cover.
     */
    private void initYoutubeWebView() {
        if (youTubePlayerView != null) {
            return;
        }
        youTubePlayerView = new YouTubePlayerView(mContext);
        youTubePlayerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        youTubePlayerView.setVisibility(View.GONE);
        if (youTubePlayerView.getPlayerUiController() != null) {
            // Passes false to the controller's showYouTubeButton before the view is attached.
            youTubePlayerView.getPlayerUiController().showYouTubeButton(false);
        }
        youtubeViewFl.addView(youTubePlayerView);
    }

    /**
     * Copies the config's eventInfo map into StatisticsLogger. The event id slot gets the fixed
     * CMS event type string, and the config's own eventId goes to extraInfo. A missing config or
     * map leaves the logger unchanged.
     */
    private void setLogEvent(OpenConfig openConfig) {
        if (openConfig == null || openConfig.eventInfo == null) {
            return;
        }
        String id = openConfig.eventInfo.get("eventId");
        String position = openConfig.eventInfo.get("eventPosition");
        String currentPage = openConfig.eventInfo.get("currentPage");
        StatisticsLogger.setEventId(activity.getString(R.string.event_type_cms));
        StatisticsLogger.setEventPosition(position);
        StatisticsLogger.setCurrentPage(currentPage);
        StatisticsLogger.setExtraInfo(id);
    }

    /**
     * Shows the volume-off icon when muted and volume-up otherwise, tinted white. Before the
     * button exists soundIv is null and nothing happens.
     */
    private void updateMutedView() {
        if (soundIv != null) {
            int resId = isMuted ? R.drawable.ic_volume_off : R.drawable.ic_volume_up;
            VectorDrawableCompat drawableCompat = ViewUtils.getVectorDrawable(activity, resId);
            if (drawableCompat != null) {
                ViewUtils.setTintedDrawable(drawableCompat, soundIv, Color.WHITE);
            }
        }
    }


    public boolean isVideoRunning() {
        return isVideoRunning;
    }

    /**
     * Acts only when the view exists and a video is marked as running. It pauses the player taken
     * from the tag, clears the flag and hides the player so the cover shows again.
     */
    public void pauseYoutubeVideo() {
        if (youTubePlayerView != null && isVideoRunning) {
            Object youTubePlayerObject = youTubePlayerView.getTag();

            if (youTubePlayerObject instanceof YouTubePlayer) {
                if (isVideoRunning){
                    ((YouTubePlayer) youTubePlayerObject).pause();
                }
            }
            if (isVideoRunning) {
                isVideoRunning = false;
                youTubePlayerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replays the cover tap to restart playback. The flag is set before the click, so a second
     * call before the player reports a state is ignored. It has an effect only after updateView
     * has set the cover's click handler.
     */
    public void playerYoutubeVideo(){
        if (bgImageView1!=null&&!isVideoRunning){
            isVideoRunning=true;
            bgImageView1.performClick();
        }
    }

    public void setCmsType(String cmsType) {
        this.cmsType = cmsType;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Binds from items[0] only. The player view is created first so that its height can be set
     * below. With no tube attachment the method returns early, and the other views keep whatever
     * an earlier bind gave them.
     */
    public void updateView(CmsItem[] items) {
        initYoutubeWebView();
        if (getAdapterPosition() == 0) {
            viewSplitLine10_1.setVisibility(View.VISIBLE);
        } else {
            viewSplitLine10_1.setVisibility(View.GONE);
        }
        CmsItem  mHomeItem= items[0];
        OpenConfig openConfig = mHomeItem.config;
        commentInfo=mHomeItem.commentInfo;

        ContentRecord item = mHomeItem.content;

        Review review=null;
        if (commentInfo!=null&&commentInfo.attachments!=null&&commentInfo.attachments.length>0){
            Attachment[] attachments = commentInfo.attachments;
            for (int i = 0; i < attachments.length; i++) {
                Attachment object = attachments[i];
                // The first attachment of type tube is used; later ones are ignored.
                if (object.type.equals("tube")){
                    review=object.tube;
                    break;
                }
            }
        }

        if (review == null) {
            return;
        }

        // The cover, the frame and the player get one height, so the player covers the image
        // exactly when it is shown.
        int height = CommentListUtils.calcItemHeight(mContext);
        bgImageView1.getLayoutParams().height = height;
        youtubeViewFl.getLayoutParams().height = height;
        // Stores this holder on the frame as its tag, so code that has the frame can get back to
        // the holder.
        youtubeViewFl.setTag(this);
        youTubePlayerView.getLayoutParams().height = height;

        // review.duration must parse as an int, or Integer.parseInt throws NumberFormatException.
        int videoTotalTime = Integer.parseInt(review.duration);
        videoTimeView1.setText(DateUtils.formatDuration(videoTotalTime));
        if (null != review.cover) {
            ImageLoader.loadWithOptions(
                    mContext,
                    review.cover.thumbnail.url,
                    bgImageView1,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 2))
            );
        }
        // review is assigned inside the loop, so the lambda needs this effectively final copy.
        Review clickedReview = review;
        bgImageView1.setOnClickListener(v ->
                onVideoClick(clickedReview, openConfig, v)
        );

        // App details and the comment block exclude each other: the comment block shows only when
        // there is a comment and no app record.
        if (item != null) {
            appDetailLl1.setVisibility(View.VISIBLE);
            ImageLoader.loadWithOptions(
                    mContext,
                    item.thumbnail.thumbnail.url,
                    appIconRiv1,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 1))
            );
            appTitleTv1.setText(item.kind);
            appScoreTv1.setText(String.valueOf(item.latitude));
            appDetailLl1.setOnClickListener(v -> onAppDetailClick(item, v));
        } else {
            appDetailLl1.setVisibility(View.GONE);
        }
        if (commentInfo != null && item == null) {
            appCommentLl1.setVisibility(View.VISIBLE);
            // A non-empty title is used first. Otherwise a spanned summary is built, and if that
            // is empty as well, the text view is hidden.
            if (!TextUtils.isEmpty(commentInfo.title)) {
                commentTitleEtv1.setVisibility(View.VISIBLE);
                commentTitleEtv1.setHtmlText(commentInfo.title);
            } else {
                CharSequence txtSpan = CommentListUtils.buildSpannedSummary(mContext, commentInfo, false);
                if (!TextUtils.isEmpty(txtSpan)) {
                    commentTitleEtv1.setVisibility(View.VISIBLE);
                    commentTitleEtv1.setHtmlText(txtSpan);
                } else {
                    commentTitleEtv1.setVisibility(View.GONE);
                }
            }
            // A date after the cutoff gets PrettyTime text; a null or older date gets yyyy-MM-dd.
            Date commentTime = DateUtils.parseDate(commentInfo.createDate);
            String time = commentTime != null && commentTime.after(day14BeforeDate) ?
                    prettyTime.format(commentTime) :
                    DateUtils.formatDate(commentTime, "yyyy-MM-dd");
            commentTimeTv1.setText(time);

            // Passes this holder's cmsType, where the comment row passes null.
            CommentListUtils.bindFavoriteButton(
                    activity,
                    praiseSb10,
                    praiseTv10,
                    praiseParentLl10,
                    commentInfo,
                    cmsType
            );
            appCommentLl1.setOnClickListener(v -> onCommentClick(mHomeItem, v));
        } else {
            appCommentLl1.setVisibility(View.GONE);
        }
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.layout_cms_item_youtube_content_constraint;
    }
}
