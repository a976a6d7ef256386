// Stand-in for Glide's RequestListener under its shrunk name; d.i.a.h_2 adapts it to the real one.
package d.i.a.r;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

import d.i.a.r.l.i_2;

public interface g_2<R> {
    boolean onLoadFailed(@Nullable GlideException e, Object model, i_2<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, i_2<R> target, d.i.a.n.a dataSource, boolean isFirstResource);
}
