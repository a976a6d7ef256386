// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): the player, with the
// calls the app makes (loadVideo, seekTo, play, pause, unMute, mute, addListener).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void seekTo(float seconds);

    void play();

    void pause();

    void unMute();

    void mute();

    boolean addListener(YouTubePlayerListener listener);
}
