// Stand-in for android-youtube-player under its shrunk name: YouTubePlayerFullScreenListener with
// l() = exit and n() = enter, handed on to the real-named listener of the YouTubePlayerView stand-in.
package d.v.a.a.a.r;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

public interface c_2 extends YouTubePlayerFullScreenListener {
    void l();

    void n();

    @Override
    default void onYouTubePlayerEnterFullScreen() {
        n();
    }

    @Override
    default void onYouTubePlayerExitFullScreen() {
        l();
    }
}
