// Stand-in for Glide's DiskCacheStrategy under its shrunk name: a_4 is ALL, b is NONE.
package d.i.a.n.n;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class j_2 {
    public static final j_2 a_4 = new j_2(DiskCacheStrategy.ALL);
    public static final j_2 b = new j_2(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy s;

    private j_2(DiskCacheStrategy strategy) {
        s = strategy;
    }
}
