// Stand-in for Glide's GlideBuilder under its shrunk name: wraps the real builder.
package d.i.a;

import com.bumptech.glide.GlideBuilder;

public final class d_2 {
    public final GlideBuilder a;

    public d_2(GlideBuilder builder) {
        a = builder;
    }
}
