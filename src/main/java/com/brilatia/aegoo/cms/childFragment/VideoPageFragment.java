/*
 * Shows one video item of a pager as a cover image with its duration. Tapping the cover, or
 * turning auto play on, hides the cover and shows an embedded YouTube player, which loads the
 * video once it is ready. onCreateView runs initView and then initData, and initData returns early
 * without wiring anything when no bean is found. The player reference is set only in onReady and
 * is used to pause playback on onPause and when the page is hidden; onDestroyView releases the
 * player view and clears both fields. Entering full screen turns finger handling off and forces
 * landscape and a full-screen window, and exiting restores portrait.
 */
package com.brilatia.aegoo.cms.childFragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.bean.PictureBean;
import com.brilatia.aegoo.cms.activity.PictureBrowseActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.widgets.layout.FingerFrameLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.comment.list.CommentListUtils;
import app.glide.ImageLoader;
import app.devicestats.ThemeUtils;
import app.devicestats.DateUtils;
import app.youtube.FullScreenManager;

public class VideoPageFragment extends PageFragment {

    private static final String DATA_KEY = "bundle_video_data";

    private FingerFrameLayout rootFingerFrameLayout;
    private FrameLayout bgFrameLayout;
    private ImageView bgImageView;
    private ImageView tubeIv;
    private TextView tubeTv;

    private YouTubePlayerView youTubePlayerView;
    /**
     * Null until the player reports onReady, and null again after onDestroyView, so each use
     * checks it first.
     */
    @Nullable
    private YouTubePlayer youTubePlayer1;
    private FullScreenManager fullScreenManager;

    private PictureBean pictureBean;
    /**
     * Read only in initData, so setAutoPlayVideo has to be called before the view is created.
     */
    private boolean isAutoPlayVideo;

    private PictureBrowseActivity.OnTapViewClickListener onTapViewClickListener;
    private FingerFrameLayout.AlphaChangeListener onAlphaChangedListener;

    private void onRootClick(View view) {
        onTapViewClickListener.onTapViewClick(view, pictureBean);
    }

    private void playVideo(View view) {
        // Swaps the cover for the player; the video itself loads only later, in onReady.
        bgFrameLayout.setVisibility(View.GONE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // Shows the cover again during the last second of the video
                if (!TextUtils.isEmpty(pictureBean.lengthSeconds) && second >= Float.parseFloat(pictureBean.lengthSeconds) - 1) {
                    bgImageView.setVisibility(View.VISIBLE);
                    tubeIv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Kept so that onPause and setUserVisibleHint can pause the player later.
                youTubePlayer1 = youTubePlayer;
                // Always starts the video from second 0.
                youTubePlayer.loadVideo(pictureBean.videoId, 0);
            }
        });
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerExitFullScreen() {
                // Exceptions here are printed and swallowed, including the NullPointerException
                // thrown when getActivity() returns null after detach.
                try {
                    rootFingerFrameLayout.setFinger(true);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                try {
                    rootFingerFrameLayout.setFinger(false);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // prepareFullScreen runs before the player view enters full screen.
                    fullScreenManager.prepareFullScreen();
                    youTubePlayerView.enterFullScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // When there are no arguments, pictureBean keeps whatever value it already had, which is
        // null on the first view.
        if (getArguments() != null) {
            pictureBean = getArguments().getParcelable(DATA_KEY);
        }
        // Without a bean, no click, duration or cover is set, and the view stays as initView left
        // it.
        if (pictureBean == null) {
            return;
        }

        if (onTapViewClickListener != null) {
            rootFingerFrameLayout.setOnClickListener(view ->
                    onRootClick(view));
        }

        rootFingerFrameLayout.setUpdateAlpha(false);
        if (onAlphaChangedListener != null) {
            rootFingerFrameLayout.setOnAlphaChangeListener(onAlphaChangedListener);
        }

        if (!TextUtils.isEmpty(pictureBean.lengthSeconds)) {
            // DateUtils.formatDuration receives the length as whole seconds.
            tubeTv.setText(DateUtils.formatDuration(Integer.parseInt(pictureBean.lengthSeconds)));
            tubeTv.setVisibility(View.VISIBLE);
        } else {
            tubeTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pictureBean.thumbnailUrl)) {
            // The cover loads only when a thumbnail URL exists, and the theme supplies the
            // placeholder.
            ImageLoader.loadWithOptions(context, pictureBean.thumbnailUrl, bgImageView,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 2)));
        }

        // Created only after the bean check, because the full-screen listener in playVideo uses
        // it.
        fullScreenManager = new FullScreenManager(activity, bgFrameLayout);
        bgImageView.setOnClickListener(view -> playVideo(view));

        // performClick runs playVideo at once, so an auto-played page starts loading the player
        // while its view is being built.
        if (isAutoPlayVideo) bgImageView.performClick();
    }

    private void initView(View rootView) {
        rootFingerFrameLayout = rootView.findViewById(R.id.finger_fl);
        bgFrameLayout = rootView.findViewById(R.id.bg_framelayout);
        bgImageView = rootView.findViewById(R.id.bg_image_view);
        tubeIv = rootView.findViewById(R.id.tube_time_icon_iv);
        tubeTv = rootView.findViewById(R.id.tube_time_text_tv);

        // A player view is created whenever the field is null, which includes after onDestroyView
        // has cleared it, so a recreated view gets a fresh player.
        if (youTubePlayerView == null) {
            youTubePlayerView = new YouTubePlayerView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            youTubePlayerView.setLayoutParams(layoutParams);
            youTubePlayerView.setBackgroundResource(R.color.black);
            youTubePlayerView.setVisibility(View.INVISIBLE);
            rootFingerFrameLayout.addView(youTubePlayerView);
        }

        // The cover and the player both get CommentListUtils.calcItemWidth as their height, so
        // swapping one for the other keeps the layout steady.
        bgImageView.getLayoutParams().height = CommentListUtils.calcItemWidth(context);
        youTubePlayerView.getLayoutParams().height = CommentListUtils.calcItemWidth(context);
        // Kept hidden until playVideo shows it.
        youTubePlayerView.setVisibility(View.GONE);
    }

    public static VideoPageFragment newInstance(PictureBean pictureBean) {
        VideoPageFragment fragment = new VideoPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, pictureBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false when this call has just left full screen, and true when there is no player or
     * it was not in full screen.
     */
    public boolean isExitFullScreen() {
        if (youTubePlayerView != null && youTubePlayerView.isFullScreen()) {
            youTubePlayerView.exitFullScreen();
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_page, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the view is torn down. Clearing both fields keeps onPause and
        // setUserVisibleHint away from the released player.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
            youTubePlayerView = null;
            youTubePlayer1 = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (youTubePlayer1 != null) {
            youTubePlayer1.pause();
        }
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        isAutoPlayVideo = autoPlayVideo;
    }

    public void setOnAlphaChangedListener(FingerFrameLayout.AlphaChangeListener onAlphaChangedListener) {
        this.onAlphaChangedListener = onAlphaChangedListener;
    }

    public void setOnTapViewClickListener(PictureBrowseActivity.OnTapViewClickListener onTapViewClickListener) {
        this.onTapViewClickListener = onTapViewClickListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses playback when the page is no longer visible to the user, if the player is ready.
        if (!isVisibleToUser) {
            if (youTubePlayer1 != null) {
                youTubePlayer1.pause();
            }
        }
    }
}
