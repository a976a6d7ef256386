/*
 * Binds a comment's header items into seven row layouts, one per item type: unknown, image, video,
 * text, APK, app and shared article. convert sends each item to a per-type binder that fills views
 * and sets click listeners. Image and video taps go through browseImageOrVideo, which collects the
 * image and video items and then either opens a picture browser at the tapped item or plays the
 * video through the injected YoutubeHelper. The setters should run before rows are tapped, because
 * click handlers read cmsItemList, commentSourceType, developerId and youtubeHelper. APK rows
 * share three lazily registered event receivers that re-style every tracked download button, and
 * unRegisterReceiver releases them.
 */
package com.brilatia.aegoo.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.config.AppConfig;
import app.core.receiver.AppUpdateEvents;
import app.core.receiver.DownloadEventNotifier;
import app.core.receiver.PackageEvents;
import app.store.core.data.config.ActivityLaunchHelper;
import app.glide.ImageLoader;
import app.comment.CommentItem;
import app.comment.source.CommentSourceType;
import app.comment.list.CommentListUtils;
import app.eventlog.EventLogger;
import app.eventlog.PopupLauncher;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentImage;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;
import d.g.c.a.Review;
import d.g.c.a.ShareArticle;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SecondCommentHeadViewAdapter extends BaseMultiItemQuickAdapter<CommentItem, BaseViewHolder> {

  private CmsItem cmsItemList;
  private CommentSourceType commentSourceType;
  private Activity activity;

  /**
   * Layout positions of GIF rows already played in place; entries are only ever added, and a later
   * tap on a recorded position opens the browser instead of reloading the GIF.
   */
  private HashSet<Integer> gifPositions = new HashSet<>();
  private String developerId;
  /**
   * Copied from cmsItemList in setCmsItemList; when null, tap popups and the video event log are
   * skipped.
   */
  private CommentInfo2 commentInfo;
  private YoutubeHelper youtubeHelper;
  private PackageEvents.PackageEventReceiver packageEventReceiver;
  private AppUpdateEvents.AppUpdateReceiver appUpdateEventReceiver;
  private DownloadEventNotifier.DownloadEventReceiver downloadEventReceiver;
  /**
   * Weak keys let a button the list no longer holds drop out once it is collected, and binding the
   * same button again replaces its record, so a refresh uses each button's latest content.
   */
  private final Map<Button, ContentRecord> apkButtons = new WeakHashMap<>();

  /**
   * The type ids registered here are the same ids that convert switches on, so a new item type
   * needs both a layout entry and a case.
   */
  public SecondCommentHeadViewAdapter(List<CommentItem> data, Activity activity) {
    super(data);
    this.activity = activity;
    addItemType(-1, R.layout.item_comment_head_unknown);
    addItemType(1, R.layout.item_comment_head_image);
    addItemType(2, R.layout.item_comment_head_video);
    addItemType(3, R.layout.item_comment_head_text);
    addItemType(4, R.layout.item_comment_head_apk);
    addItemType(5, R.layout.item_comment_head_app);
    addItemType(6, R.layout.item_comment_head_article);
  }

  /**
   * cmsItemList must be non-null; its commentInfo is copied now, so a later change to
   * cmsItemList.commentInfo is not seen here.
   */
  public void setCmsItemList(CmsItem cmsItemList) {
    this.cmsItemList = cmsItemList;
    this.commentInfo = cmsItemList.commentInfo;
  }

  public void setCommentSourceType(CommentSourceType commentSourceType) {
    this.commentSourceType = commentSourceType;
  }

  public void setDeveloperId(String developerId) {
    this.developerId = developerId;
  }

  public void setYoutubeHelper(YoutubeHelper youtubeHelper) {
    this.youtubeHelper = youtubeHelper;
  }

  /**
   * Each receiver is created only by registerReceiver, so the null checks let this run even when
   * no APK row was ever bound.
   */
  public void unRegisterReceiver() {
    if (packageEventReceiver != null) {
      packageEventReceiver.unregister();
    }
    if (appUpdateEventReceiver != null) {
      appUpdateEventReceiver.unregister();
    }
    if (downloadEventReceiver != null) {
      downloadEventReceiver.unregister();
    }
  }

  /**
   * Types 3 to 6 bind only when their payload is present; otherwise the recycled view keeps what
   * it showed before. The type 1 and 2 binders do their own null checks.
   */
  @Override public void convert(BaseViewHolder helper, CommentItem item) {
    switch (item.getItemType()) {
      case 1:
        updateImageView(helper, item);
        break;
      case 2:
        updateVideoView(helper, item);
        break;
      case 3:
        String kind = item.getContent().value;
        if (!TextUtils.isEmpty(kind)) {
          updateTextView(helper, kind);
        }
        break;
      case 4:
        ContentRecord source = item.getContent().apk;
        if (source != null) {
          updateApkView(helper, source);
        }
        break;
      case 5:
        ContentRecord content = item.getContent().app;
        if (content != null) {
          updateAppView(helper, content);
        }
        break;
      case 6:
        ShareArticle shareArticle = item.getContent().shareUrl;
        if (shareArticle != null) {
          updateArticleView(shareArticle, helper);
        }
        break;
      case -1:
        updaterUnKnowView(helper);
        break;
      default:
        break;
    }
  }

  private void updateArticleView(ShareArticle shareArticle, BaseViewHolder helper) {
    BaseViewHolder viewHolder = helper;

    View itemView = viewHolder.itemView;
    RoundedImageView articleImage = viewHolder.getView(R.id.article_image);
    TextView articleTitle = viewHolder.getView(R.id.article_title);
    TextView articleSummery = viewHolder.getView(R.id.article_summery);
    TextView articleTime = viewHolder.getView(R.id.article_time);

    // The cover is 22% of the screen height, so a screen 2000 high gives a cover 440 high.
    articleImage.getLayoutParams().height =
        (int) (ScreenUtils.getScreenHeight(mContext) * 0.22f);

    String imageSrc = null;
    String url = shareArticle.url;
    CommentImage coverImage = shareArticle.image;
    if (coverImage != null && coverImage.thumbnail != null) {
      imageSrc = coverImage.thumbnail.url;
    }
    // Without a thumbnail url the cover is removed from the layout rather than left as an empty
    // box.
    if (!TextUtils.isEmpty(imageSrc)) {
      articleImage.setVisibility(View.VISIBLE);
      ImageLoader.loadWithOptions(mContext, imageSrc, articleImage,
          ImageLoader.placeholderOptions(
              ThemeUtils.getPlaceholderRes(mContext, 2)));
    }
    else {
      articleImage.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(shareArticle.title)) {
      articleTitle.setText(shareArticle.title);
      articleTitle.setVisibility(View.VISIBLE);
    }
    else {
      articleTitle.setVisibility(View.GONE);
    }

    // The summary shows only when there is no title, so at most one of the two texts is visible.
    if (!TextUtils.isEmpty(shareArticle.summary) &&
        TextUtils.isEmpty(shareArticle.title)) {
      articleSummery.setText(shareArticle.summary);
      articleSummery.setVisibility(View.VISIBLE);
    }
    else {
      articleSummery.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(shareArticle.extra)) {
      articleTime.setText(shareArticle.extra);
      articleTime.setVisibility(View.VISIBLE);
    }
    else {
      articleTime.setVisibility(View.GONE);
    }

    // The url is captured at bind time, and openArticle ignores the tap when it is empty.
    itemView.setOnClickListener(v -> openArticle(url, shareArticle, v));
  }

  private void openArticle(String url, ShareArticle shareArticle, View v) {
    if (!TextUtils.isEmpty(url)) {
      AppNavigator.openCommonWebWithSource(mContext, url, cmsItemList, null, commentSourceType,
          shareArticle.title, developerId);
    }
  }

  private void updaterUnKnowView(BaseViewHolder helper) {
    TextView updateButton = helper.getView(R.id.update_button);
    // The unknown-type row offers only this button, which opens the install settings screen for
    // the host activity.
    updateButton.setOnClickListener(v -> openInstallSettings(v));
  }

  private void openInstallSettings(View v) {
    ActivityLaunchHelper.launchInstallSettings(activity);
  }

  private void updateImageView(BaseViewHolder helper, @NonNull CommentItem item) {
    CommentImage commentImage = item.getContent().image;
    if (commentImage == null) return;
    View rootView = helper.itemView;
    rootView.setVisibility(View.VISIBLE);
    FrameLayout frameLayout = helper.getView(R.id.frame_layout);
    ImageView imageView = helper.getView(R.id.content_image_view);
    TextView gifImage = helper.getView(R.id.gif_flag_image);

    // isGif decides the badge and the sizing, while isAnimatedImage below decides which url is
    // loaded first.
    boolean isGif = StringUtils.isGifUrl(commentImage.original.url);
    gifImage.setVisibility(isGif ? View.VISIBLE : View.GONE);
    setImageViewSize(isGif, frameLayout, imageView, commentImage);

    boolean isAnimatedImage = StringUtils.isAnimatedUrl(commentImage.original.url);
    // original must be non-null here, and thumbnail too unless the url counts as animated, or this
    // line throws.
    String url = isAnimatedImage ? commentImage.original.url : commentImage.thumbnail.url;
    RequestOptions displayOptionsBuilder =
        ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext));
    ImageLoader.loadWithOptions(mContext, url, imageView, displayOptionsBuilder);

    imageView.setOnClickListener(
        v -> onImageClick(isAnimatedImage, item, rootView, helper, commentImage, imageView, v));
  }

  /**
   * For example, for a GIF that is not animated: the first tap at position 3 loads the original
   * into the same view and records 3, and a second tap finds 3 in gifPositions and opens the
   * browser.
   */
  private void onImageClick(boolean isAnimatedImage, CommentItem item, View rootView,
      BaseViewHolder helper, CommentImage commentImage, ImageView imageView, View v) {
    if (isAnimatedImage) {
      browseImageOrVideo(item, rootView);
    }
    else if (gifPositions.contains(helper.getLayoutPosition())
        || !StringUtils.isGifUrl(commentImage.original.url)) {
      browseImageOrVideo(item, rootView);
    }
    else {
      gifAuto(commentImage.original.url, imageView);
      gifPositions.add(helper.getLayoutPosition());
    }
    // Image taps pass 24 to showPopup, and video taps pass 25.
    if (commentInfo != null) {
      PopupLauncher.showPopup(mContext, commentInfo.extraInfo, 24);
    }
  }

  /**
   * GIF rows get an explicit pixel size with a stretched image, and other images fill the width
   * and keep their aspect ratio through adjustViewBounds.
   */
  private void setImageViewSize(boolean isGif, FrameLayout frameLayout, ImageView imageView,
      CommentImage cover) {
    if (isGif) {
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // With a zero dimension the method returns before any params are applied, so the views keep
      // the sizes from their previous bind.
      if (cover.original.width == 0 || cover.original.height == 0) return;

      FrameLayout.LayoutParams imageLayoutParams;
      // For example, a screen 1080 wide with original 200 wide and 100 high gives a height of
      // 540; the height divides by the width, not the other way round.
      int height = (int) ((ScreenUtils.getScreenWidth(activity) * cover.original.height)
          / cover.original.width);
      // The GIF is shown at double size when that fits within the screen width minus 32. For
      // example, on a 1080 screen a 300x150 original fits (1048 > 600) and gets 600x300. A 600x400
      // original does not fit (1048 < 1200) and gets 1048 wide and 720 high.
      if (ScreenUtils.getScreenWidth(activity) - 32 > cover.original.width * 2L) {
        imageLayoutParams = new FrameLayout.LayoutParams((int) (cover.original.width * 2L),
            (int) cover.original.height * 2);
      }
      else {
        imageLayoutParams =
            new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(activity) - 32, height);
      }
      // FIT_XY stretches the image to exactly the computed box, which is why adjustViewBounds is
      // switched off.
      imageView.setAdjustViewBounds(false);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      layoutParams.gravity = Gravity.CENTER;
      frameLayout.setLayoutParams(layoutParams);
      imageView.setLayoutParams(imageLayoutParams);
    }
    else {
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      imageView.setAdjustViewBounds(true);
      frameLayout.setLayoutParams(layoutParams);
      imageView.setLayoutParams(imageLayoutParams);
    }
  }

  /**
   * A video row shows a cover and a duration, and a tap plays the video through
   * browseImageOrVideo.
   */
  private void updateVideoView(BaseViewHolder helper, @NonNull CommentItem item) {
    Review hint = item.getContent().tube;
    if (hint == null) return;
    View rootView = helper.itemView;
    FrameLayout frameLayout = helper.getView(R.id.player_container_view);
    FrameLayout containerView = helper.getView(R.id.detail_container_view);
    ImageView imageView = helper.getView(R.id.video_thumb);
    ImageView playButton = helper.getView(R.id.item_video_play);
    TextView updateTime = helper.getView(R.id.post_update_info);

    // A hidden player view is added once per container and reused when the holder is rebound.
    FrameLayout youTubePlayerView = (FrameLayout) frameLayout.getTag(R.id.player_container_view);
    boolean newPlayerView = youTubePlayerView == null;
    if (newPlayerView) {
      youTubePlayerView = getPlayerView();
      frameLayout.setTag(R.id.player_container_view, youTubePlayerView);
    }
    // The thumbnail and the player get the same height from calcItemWidth, so switching between
    // them keeps the row size.
    imageView.getLayoutParams().height = CommentListUtils.calcItemWidth(mContext);
    youTubePlayerView.getLayoutParams().height = CommentListUtils.calcItemWidth(mContext);

    // The per-row player view is hidden on every bind, so a recycled row starts with the cover
    // showing.
    youTubePlayerView.setVisibility(View.GONE);
    if (newPlayerView) {
      // Added as the last child, it is drawn above the container's earlier children.
      frameLayout.addView(youTubePlayerView, frameLayout.getChildCount());
    }

    // duration must hold a decimal integer string; otherwise parseInt throws NumberFormatException
    // and the bind fails.
    updateTime.setText(DateUtils.formatDuration(Integer.parseInt(hint.duration)));
    // Without a cover url no image is loaded, and the view keeps its previous drawable.
    if (hint.cover != null && hint.cover.original != null &&
        hint.cover.original.url != null) {
      String url = hint.cover.original.url;
      ImageLoader.loadWithOptions(mContext, url, imageView,
          ImageLoader.placeholderOptions(
              ThemeUtils.getPlaceholderRes(mContext, 2)));
    }

    // The player container, not the row, is passed on and becomes the view handed to the helper as
    // the playing view.
    rootView.setOnClickListener(v -> onVideoClick(item, frameLayout, v));
  }

  /**
   * The new view ends up GONE, filling the width at wrap-content height.
   */
  private YouTubePlayerView getPlayerView() {
    YouTubePlayerView youtubeView = new YouTubePlayerView(activity);
    youtubeView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    youtubeView.setVisibility(View.INVISIBLE);
    youtubeView.setBackgroundColor(R.color.comment_head_video_background);
    youtubeView.setVisibility(View.GONE);

    return youtubeView;
  }

  /**
   * Plays through the helper's own player view, not the per-row view from getPlayerView. It
   * returns without effect when no helper or helper view has been set.
   */
  private void initYoutube(Review videoInfo, View parentView) {
    if (youtubeHelper == null) return;
    if (youtubeHelper.getPlayerView() == null) return;

    YouTubePlayerView youTubePlayerView = youtubeHelper.getPlayerView();
    if (youTubePlayerView == null) return;
    youTubePlayerView.setVisibility(View.VISIBLE);

    // The row's container and the play flags go to the helper before the listeners are added.
    youtubeHelper.setPlayingView(parentView);
    youtubeHelper.setAutoPlay(true);
    youtubeHelper.setLooping(false);

    initYoutubePlayer(youTubePlayerView, videoInfo);

    if (commentInfo != null) {
      // The empty-string concatenation turns the numeric id into the String that logPageAction
      // takes.
      EventLogger.logPageAction(activity, commentInfo.id + "", videoInfo.title,
          activity.getString(R.string.comment_head_video_category),
          activity.getString(R.string.comment_head_video_action));
    }
  }

  private void initYoutubePlayer(YouTubePlayerView youTubePlayerView, Review videoInfo) {
    // Once the player reports ready, the video loads from 0 seconds.
    youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
      @Override
      public void onReady(YouTubePlayer youTubePlayer) {
        super.onReady(youTubePlayer);
        youTubePlayer.loadVideo(videoInfo.videoId, 0.0f);
      }
    });

    youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
      // 退出全屏
      @Override public void onYouTubePlayerExitFullScreen() {
        // With no activity there is no window to restore, so the listener does nothing.
        if (activity == null) return;

        //返回时自动切换横竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Leaving full screen restores portrait, the status bar and the inline size with 16dp side
        // margins, and then the helper's own exit runs.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ViewUtils.dpToPx(activity, 16.0f), 0,
            ViewUtils.dpToPx(activity, 16.0f), 0);
        youTubePlayerView.setLayoutParams(layoutParams);
        youtubeHelper.getFullScreenHelper().exitFullScreen();
      }

      // 进入全屏
      @Override public void onYouTubePlayerEnterFullScreen() {
        if (activity == null) return;

        // Entering full screen forces landscape, hides the status bar and makes the player fill
        // its parent with no margins before the helper's enter runs.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        youTubePlayerView.setLayoutParams(layoutParams);
        youtubeHelper.getFullScreenHelper().enterFullScreen();
      }
    });
  }

  private void onVideoClick(CommentItem item, FrameLayout frameLayout, View v) {
    // For videos the container passed here becomes the playing view in initYoutube.
    browseImageOrVideo(item, frameLayout);
    if (commentInfo != null) {
      PopupLauncher.showPopup(mContext, commentInfo.extraInfo, 25);
    }
  }

  /**
   * 浏览图片或视频列表
   */
  private void browseImageOrVideo(CommentItem mCommentItem, View v) {
    // Only image (1) and video (2) items join the browse list, so the index found below counts
    // positions within that list, not within the adapter data.
    List<CommentItem> commentItemList = getData();
    List<CommentItem> imgList = new ArrayList<>();
    for (CommentItem item : commentItemList) {
      if (item.getItemType() == 1 ||
          item.getItemType() == 2) {
        imgList.add(item);
      }
    }

    // index stays -1 when the tapped item is not found, and then nothing opens. Content is
    // compared by reference, so items with equal but separate content objects do not match.
    int index = -1;
    for (int i = 0; i < imgList.size(); i++) {
      CommentItem item = imgList.get(i);
      // 判断相同需要检测三个因素：
      // 1. 评论id相同
      // 2. 评论类型相同
      // 3. 二级评论内容相同（匹配多个二级评论）
      if (TextUtils.equals(item.getIndex(), mCommentItem.getIndex()) &&
          mCommentItem.getItemType() == item.getItemType() &&
          mCommentItem.getContent() == item.getContent()) {
        index = i;
        break;
      }
    }

    if (index != -1) {
      // For example, with data [text, image A, video B, image C], imgList is [A, B, C]. Tapping C
      // gives index 2 and opens the browser at C with all three items, while tapping B plays B
      // instead.
      if (imgList.get(index).getItemType() == 2) {
        initYoutube(imgList.get(index).getContent().tube, v);
      }
      else {
        AppNavigator.openPictureBrowseWithList(mContext, cmsItemList, commentSourceType,
            imgList, null, index);
      }
    }
  }

  private void updateTextView(BaseViewHolder helper, String text) {
    // An empty text hides the whole row; a non-empty one is rendered as HTML in the expression
    // view.
    if (!TextUtils.isEmpty(text)) {
      helper.itemView.setVisibility(View.VISIBLE);
      ExpressionTextView contentTextView = helper.getView(R.id.tv_reply_content);
      contentTextView.setHtmlText(text);
    }
    else {
      helper.itemView.setVisibility(View.GONE);
    }
  }

  /**
   * An APK row shows icon, name, category, weight and rating. Its download button is styled from
   * the record and kept current by the shared receivers.
   */
  private void updateApkView(BaseViewHolder helper, @NonNull ContentRecord contentRecord) {
    View rootView = helper.itemView;
    rootView.setVisibility(View.VISIBLE);
    ImageView iconImageView = helper.getView(R.id.image_view);
    TextView nameTextView = helper.getView(R.id.tv_app_name);
    ImageView infoImageView = helper.getView(R.id.image_view_info);
    TextView infoTextView = helper.getView(R.id.tv_app_info_format);
    TextView ratingTextView = helper.getView(R.id.tv_rating);
    Button downloadButton = helper.getView(R.id.download_button);
    TextView weightTextView = helper.getView(R.id.tv_weight);

    // thumbnail.original must be non-null; a missing icon throws here.
    ImageLoader.loadWithOptions(mContext, contentRecord.thumbnail.original.url, iconImageView,
        ImageLoader.placeholderOptions(
            ThemeUtils.getPlaceholderRes(mContext, 1)));
    // The kind field supplies the name shown on the row.
    nameTextView.setText(contentRecord.kind);
    infoTextView.setText(
        String.format(mContext.getString(R.string.comment_head_app_category), contentRecord.category));
    weightTextView.setText(
        String.format(mContext.getString(R.string.comment_head_app_weight), contentRecord.weight));

    // The info icon shows only for a locked record that has a position to open.
    if (contentRecord.locked && contentRecord.position != null) {
      infoImageView.setVisibility(View.VISIBLE);
    }
    else {
      infoImageView.setVisibility(View.GONE);
    }
    // The listener is set even when the icon is hidden, and onLinkButtonClick ignores a null
    // position.
    infoImageView.setOnClickListener(v -> onLinkButtonClick(contentRecord, v));

    // Without summary info the rating is blanked and the button disabled, so a recycled row shows
    // neither an old rating nor an active button.
    if (contentRecord.summaryInfo == null) {
      ratingTextView.setText("");
      downloadButton.setEnabled(false);
    }
    else {
      ratingTextView.setText(NumberFormatUtils.formatDecimal(contentRecord.summaryInfo.rating,
          "%.1f"));
      downloadButton.setEnabled(true);
      ViewUtils.setupRoundButton(mContext, downloadButton, contentRecord);
    }

    // A tap on the row opens the app detail page for this record.
    rootView.setOnClickListener(v -> openAppDetail(contentRecord, v));

    // Each APK row's button and its current record are tracked, so these events refresh every
    // bound row.
    registerReceiver(downloadButton, contentRecord);
  }

  /**
   * The row shows icon and name, and a rating only for verified records. The open button and a tap
   * on the row both open the detail page.
   */
  private void updateAppView(BaseViewHolder helper, @NonNull ContentRecord contentRecord) {
    View rootView = helper.itemView;
    rootView.setVisibility(View.VISIBLE);
    ImageView iconImageView = helper.getView(R.id.image_view);
    TextView nameTextView = helper.getView(R.id.tv_app_title);
    LinearLayout ratingDetailLinearLayout = helper.getView(R.id.ll_rating_detail);
    TextView ratingTextView = helper.getView(R.id.tv_app_rating);
    Button downloadButton = helper.getView(R.id.open_button);

    // thumbnail.original must be non-null, as in the APK row.
    ImageLoader.loadWithOptions(mContext, contentRecord.thumbnail.original.url, iconImageView,
        ImageLoader.placeholderOptions(
            ThemeUtils.getPlaceholderRes(mContext, 1)));
    nameTextView.setText(contentRecord.kind);

    // The button forwards to the row's click, so both go through openAppDetailFromItem.
    downloadButton.setOnClickListener(v -> rootView.performClick());

    rootView.setOnClickListener(v -> openAppDetailFromItem(contentRecord, v));

    if (contentRecord.verified) {
      ratingDetailLinearLayout.setVisibility(View.VISIBLE);
      ratingTextView.setText(
          String.format(AppConfig.getRatingTemplate(), "%.1f", contentRecord.latitude));
    }
    else {
      // INVISIBLE rather than GONE keeps the rating row's space, so verified and unverified rows
      // line up.
      ratingDetailLinearLayout.setVisibility(View.INVISIBLE);
    }
  }

  private void openAppDetailFromItem(ContentRecord contentRecord, View v) {
    AppNavigator.openAppDetailFromBean(mContext, contentRecord);
  }

  private void onLinkButtonClick(ContentRecord contentRecord, View view) {
    OpenConfig openConfig = contentRecord.position;
    if (openConfig != null) {
      AppNavigator.openCommonPageDefault(mContext, openConfig);
    }
  }

  /**
   * Tracks the button with its record and, on the first APK bind only, creates and registers the
   * three shared receivers.
   */
  private void registerReceiver(Button downloadButton, ContentRecord contentRecord) {
    if (downloadButton == null || contentRecord == null) return;
    apkButtons.put(downloadButton, contentRecord);

    // Every package, update or download event re-styles all tracked buttons, not only the one
    // whose app changed.
    if (packageEventReceiver == null) {
      packageEventReceiver =
          new PackageEvents.PackageEventReceiver(mContext, new PackageEvents.PackageListener() {
            @Override public void onPackageAdded(Context context, String packageName) {
              refreshApkButtons(context);
            }

            @Override public void onPackageRemoved(Context context, String packageName) {
              refreshApkButtons(context);
            }
          });
      packageEventReceiver.register();
    }

    if (appUpdateEventReceiver == null) {
      appUpdateEventReceiver = new AppUpdateEvents.AppUpdateReceiver(mContext,
          ((context, appUpdateEvent) -> {
            refreshApkButtons(context);
          }));
      appUpdateEventReceiver.register();
    }

    if (downloadEventReceiver == null) {
      downloadEventReceiver =
          new DownloadEventNotifier.DownloadEventReceiver(mContext,
              new DownloadEventNotifier.DownloadListener() {

                @Override public void onTaskAdded(Context context, DownloadTask task) {
                  refreshApkButtons(context);
                }

                @Override public void onTaskProgress(Context context, DownloadTask task) {
                  refreshApkButtons(context);
                }

                @Override public void onTaskStatusChanged(Context context, DownloadTask task) {
                  refreshApkButtons(context);
                }

                @Override public void onTaskRemoved(Context context, DownloadTask task) {
                  refreshApkButtons(context);
                }
              });
      downloadEventReceiver.register();
    }
  }

  private void refreshApkButtons(Context context) {
    // The weak map is read when each event arrives, so only buttons still held by the list are
    // refreshed.
    for (Map.Entry<Button, ContentRecord> entry : apkButtons.entrySet()) {
      ViewUtils.setupRoundButton(context, entry.getKey(), entry.getValue());
    }
  }

  private void openAppDetail(ContentRecord contentRecord, View v) {
    AppNavigator.openAppDetailFromBean(mContext, contentRecord);
  }

  /**
   * 加载并播放 gif
   */
  private void gifAuto(String url, ImageView imageView) {
    // The original url is loaded into the same view in place of the thumbnail, and onImageClick
    // records the position afterwards.
    ImageLoader.loadWithOptions(mContext, url, imageView,
        ImageLoader.placeholderOptions(
            ThemeUtils.getPlaceholderRes(mContext, 2)));
  }
}
