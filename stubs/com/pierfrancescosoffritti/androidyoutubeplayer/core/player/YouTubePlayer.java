// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): the player, with the
// shrunk names the app calls (h: loadVideo, g: unMute, i: mute, e: addListener) beside the real ones.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void pause();

    void h(String videoId, float startSeconds);

    void g();

    void i();

    boolean e(YouTubePlayerListener listener);
}
