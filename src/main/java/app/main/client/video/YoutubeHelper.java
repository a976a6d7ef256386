/*
 * Keeps one YouTubePlayerView laid over a RecyclerView and lined up with a single row, the playing
 * view. init must run first: it registers a player listener that stores the player when ready,
 * applies the muted flag, tracks the playing state and either restarts or stops on ENDED, and it
 * adds a scroll listener. On every scroll, and whenever the row is set or the owner resumes,
 * follow shifts the player vertically onto that row, or stops and hides the player once the row
 * has left the window. release undoes init and clears the stored player.
 */
package app.main.client.video;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.youtube.FullScreenHelper;

/**
 * Holds the one YouTube player of a list screen. The player lies over the list; the row that
 * plays (the playing view) carries it: the player follows that row while the list scrolls and
 * stops when the row leaves the screen.
 */
public class YoutubeHelper {
    private final YouTubePlayerView playerView;
    private final RecyclerView recyclerView;
    private final Activity activity;
    private FullScreenHelper fullScreenHelper;
    /**
     * Null until onReady has fired and again after release; pause and setMuted do nothing to the
     * player while it is null.
     */
    private YouTubePlayer player;
    /**
     * Null while no row holds the player; stop(true) clears it, so follow does nothing until a row
     * is set again.
     */
    private View playingView;
    private boolean autoPlay;
    /**
     * Starts true, so a player that becomes ready before any setMuted call comes up muted.
     */
    private boolean muted = true;
    private boolean looping;
    private boolean clickToPlay;
    /**
     * True only while the last reported state was PLAYING; stop also sets it false without waiting
     * for the player.
     */
    private boolean playing;

    /**
     * Kept as one instance so that release removes exactly the listener that init added.
     */
    private final RecyclerView.OnScrollListener followRow = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            follow();
        }
    };

    public YoutubeHelper(YouTubePlayerView playerView, RecyclerView recyclerView, Activity activity) {
        this.playerView = playerView;
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    /** Listens to the player and the list; call once the views exist. */
    public void init() {
        // Without a player view no listener is registered, player stays null, and the
        // player-dependent calls do nothing.
        if (playerView == null) return;
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                player = youTubePlayer;
                // Applies a setMuted call made before the player was ready, since setMuted alone
                // only stores the flag then.
                if (muted) youTubePlayer.mute(); else youTubePlayer.unMute();
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                // Every other state, such as BUFFERING, PAUSED or ENDED, makes isPlaying false.
                playing = state == PlayerConstants.PlayerState.PLAYING;
                if (state == PlayerConstants.PlayerState.ENDED) {
                    if (looping) {
                        youTubePlayer.seekTo(0f);
                        youTubePlayer.play();
                    } else {
                        // Without looping, a finished video hides the player and frees its row.
                        stop(true);
                    }
                }
            }
        });
        if (recyclerView != null) recyclerView.addOnScrollListener(followRow);
    }

    public YouTubePlayerView getPlayerView() {
        return playerView;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Ties the player to the row view that plays. */
    public void setPlayingView(View view) {
        playingView = view;
        follow();
    }

    public View getPlayingView() {
        return playingView;
    }

    private void follow() {
        if (playerView == null || playingView == null || recyclerView == null) return;
        // While full screen the player is left where it is, so the list scrolling behind it
        // neither moves nor stops it.
        if (fullScreenHelper != null && fullScreenHelper.isFullScreen()) return;
        // A row that the RecyclerView has detached, for example one scrolled out of view, ends
        // playback and hides the player.
        if (!playingView.isAttachedToWindow()) {
            stop(true);
            return;
        }
        int[] row = new int[2];
        int[] parent = new int[2];
        playingView.getLocationInWindow(row);
        ((View) playerView.getParent()).getLocationInWindow(parent);
        // Both positions are window coordinates, so their difference is the row's offset inside
        // the player's parent. With the player laid out at its parent's top, a row at y 640 and a
        // parent at y 200 give a translation of 440, which lines the two tops up.
        playerView.setTranslationY(row[1] - parent[1]);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            if (muted) player.mute(); else player.unMute();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setClickToPlay(boolean clickToPlay) {
        this.clickToPlay = clickToPlay;
    }

    public boolean isClickToPlay() {
        return clickToPlay;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setFullScreenHelper(FullScreenHelper fullScreenHelper) {
        this.fullScreenHelper = fullScreenHelper;
    }

    public FullScreenHelper getFullScreenHelper() {
        return fullScreenHelper;
    }

    public void pause() {
        // Only asks the player to pause while it is reported as playing.
        if (player != null && playing) player.pause();
    }

    /** Called from the owner's onResume (a fragment, activity or the player view itself). */
    public void resume(Object owner) {
        // Re-aligns the player with its row, because the row may have moved or been detached while
        // the owner was paused.
        follow();
    }

    /** Stops playback; with hide the player is hidden and let go of its row. */
    public void stop(boolean hide) {
        pause();
        // Cleared here and not left to the state callback, so isPlaying reads false at once after
        // stop.
        playing = false;
        if (hide && playerView != null) {
            // INVISIBLE keeps the view's layout space, and it stays invisible until caller code
            // shows it again.
            playerView.setVisibility(View.INVISIBLE);
            playingView = null;
        }
    }

    public void release() {
        // Runs first, while player is still set, so that pause still reaches the player before it
        // is cleared.
        stop(true);
        if (recyclerView != null) recyclerView.removeOnScrollListener(followRow);
        if (playerView != null) playerView.release();
        player = null;
    }
}
