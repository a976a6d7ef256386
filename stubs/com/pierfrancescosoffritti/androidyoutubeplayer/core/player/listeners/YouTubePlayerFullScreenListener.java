// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): full-screen changes.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
