// Stand-in for android-youtube-player under its shrunk name: AbstractYouTubePlayerListener, whose h(player) is
// told when the player is ready.
package d.v.a.a.a.r;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import d.v.a.a.a.p_2;

public abstract class a extends AbstractYouTubePlayerListener {
    public void h(p_2 youTubePlayer) {
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        h((p_2) youTubePlayer);
    }
}
