// Stand-in for ExoPlayer 2's SimpleExoPlayer under its shrunk name: a real SimpleExoPlayer whose
// shrunk calls hand on: v setPlayWhenReady, y0 setVolume, r0 prepare, o addListener, t0 release.
package d.p.a.b;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import d.p.a.b.b1.r;

public class r0 extends SimpleExoPlayer {
    public r0(Context context) {
        super(new SimpleExoPlayer.Builder(context));
    }

    public void v(boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    public void y0(float volume) {
        setVolume(volume);
    }

    public void r0(r mediaSource) {
        setMediaSource(mediaSource.a);
        prepare();
    }

    @SuppressWarnings("deprecation")
    public void o(final j0.a listener) {
        addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                listener.z(playWhenReady, playbackState);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                listener.d(isLoading);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                listener.j(error);
            }
        });
    }

    public void t0() {
        release();
    }
}
