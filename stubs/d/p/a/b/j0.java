// Stand-in for ExoPlayer 2's Player under its shrunk name: a is its EventListener (z state changed,
// d loading changed, j error).
package d.p.a.b;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface j0 {
    interface a {
        default void z(boolean playWhenReady, int playbackState) {
        }

        default void d(boolean isLoading) {
        }

        default void j(ExoPlaybackException error) {
        }
    }
}
