// Stand-in for Glide's Option under its shrunk name: wraps the real option.
package d.i.a.n;

import com.bumptech.glide.load.Option;

public final class g_2<T> {
    public final Option<T> a;

    public g_2(Option<T> option) {
        a = option;
    }
}
