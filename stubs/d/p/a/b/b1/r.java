// Stand-in for ExoPlayer 2's ProgressiveMediaSource under its shrunk name: b is its Factory,
// whose a(uri) is createMediaSource.
package d.p.a.b.b1;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class r {
    public final MediaSource a;

    private r(MediaSource source) {
        a = source;
    }

    public static final class b {
        private final ProgressiveMediaSource.Factory factory;

        public b(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public r a(Uri uri) {
            return new r(factory.createMediaSource(MediaItem.fromUri(uri)));
        }
    }
}
