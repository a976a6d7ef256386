// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): the player view. The
// YouTube page and its network are not here: the local player is ready at once, "plays" the loaded video id
// (state and listener events only) and shows no picture.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {
    private final LocalPlayer player = new LocalPlayer();
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private final LinearLayout controls;
    private final View youTubeButton;
    private boolean fullScreen;
    private boolean released;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controls = new LinearLayout(context);
        youTubeButton = new View(context);
        controls.addView(youTubeButton);
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        if (released) return false;
        boolean added = player.addListener(listener);
        // In this stub every listener added gets onReady posted to it, even one added later; the
        // library reports ready once, when its web player has loaded.
        post(() -> listener.onReady(player));
        return added;
    }

    public void getYouTubePlayerWhenReady(YouTubePlayerCallback callback) {
        if (!released) post(() -> callback.onYouTubePlayer(player));
    }

    public PlayerUiController getPlayerUiController() {
        return new PlayerUiController() {
            @Override
            public PlayerUiController showYouTubeButton(boolean show) {
                youTubeButton.setVisibility(show ? VISIBLE : GONE);
                return this;
            }

            @Override
            public PlayerUiController addView(View view) {
                controls.addView(view);
                return this;
            }
        };
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (fullScreen) return;
        // Here only the flag changes and listeners are told; the library's view also resizes
        // itself to fill its parent.
        fullScreen = true;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) l.onYouTubePlayerEnterFullScreen();
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) l.onYouTubePlayerExitFullScreen();
    }

    /**
     * This stub only clears listeners; the library's release also destroys its web view.
     */
    public void release() {
        released = true;
        player.listeners.clear();
        fullScreenListeners.clear();
    }

    private static final class LocalPlayer implements YouTubePlayer {
        final List<YouTubePlayerListener> listeners = new ArrayList<>();
        boolean muted;

        private void state(PlayerState state) {
            for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onStateChange(this, state);
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onVideoId(this, videoId);
            state(PlayerState.BUFFERING);
            for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onCurrentSecond(this, startSeconds);
            // Fires BUFFERING then PLAYING at once and never ENDED; in the library these states
            // arrive later from the web page.
            state(PlayerState.PLAYING);
        }

        @Override
        public void seekTo(float seconds) {
            for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onCurrentSecond(this, seconds);
        }

        @Override
        public void play() {
            state(PlayerState.PLAYING);
        }

        @Override
        public void pause() {
            state(PlayerState.PAUSED);
        }

        @Override
        public void unMute() {
            muted = false;
        }

        @Override
        public void mute() {
            // Only sets a flag here; no audio is affected.
            muted = true;
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            return listeners.add(listener);
        }
    }
}
