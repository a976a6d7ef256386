// Stand-in for ExoPlayer 2's DefaultDataSourceFactory under its shrunk name.
package d.p.a.b.f1;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class p_2 implements DataSource.Factory {
    private final DefaultDataSourceFactory factory;

    public p_2(Context context, String userAgent) {
        factory = new DefaultDataSourceFactory(context, userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
