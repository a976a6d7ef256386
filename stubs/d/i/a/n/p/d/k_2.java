// Stand-in for Glide's DownsampleStrategy under its shrunk name: wraps the real strategy.
package d.i.a.n.p.d;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class k_2 {
    public final DownsampleStrategy a;

    public k_2(DownsampleStrategy strategy) {
        a = strategy;
    }
}
