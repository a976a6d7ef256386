// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): a listener that does
// nothing by default; onReady and onCurrentSecond answer the shrunk e and b.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    public void onReady(YouTubePlayer youTubePlayer) {
    }

    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
    }

    @Override
    public final void e(YouTubePlayer youTubePlayer) {
        onReady(youTubePlayer);
    }

    @Override
    public final void b(YouTubePlayer youTubePlayer, float second) {
        onCurrentSecond(youTubePlayer, second);
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality quality) {
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate rate) {
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
    }

    @Override
    public void t(YouTubePlayer youTubePlayer, float duration) {
    }

    @Override
    public void p(YouTubePlayer youTubePlayer, float loadedFraction) {
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
    }

    @Override
    public void h(YouTubePlayer youTubePlayer) {
    }
}
