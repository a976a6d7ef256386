// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): player events, with
// the shrunk names the app overrides (e: onReady, h: onApiChange, b: onCurrentSecond, t: onVideoDuration,
// p: onVideoLoadedFraction).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public interface YouTubePlayerListener {
    void e(YouTubePlayer youTubePlayer);

    void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state);

    void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality quality);

    void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate rate);

    void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error);

    void b(YouTubePlayer youTubePlayer, float second);

    void t(YouTubePlayer youTubePlayer, float duration);

    void p(YouTubePlayer youTubePlayer, float loadedFraction);

    void onVideoId(YouTubePlayer youTubePlayer, String videoId);

    void h(YouTubePlayer youTubePlayer);
}
