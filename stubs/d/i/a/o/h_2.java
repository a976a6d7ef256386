// Stand-in for Glide's manager Lifecycle under its shrunk name: wraps the real one.
package d.i.a.o;

import com.bumptech.glide.manager.Lifecycle;

public final class h_2 {
    public final Lifecycle a;

    public h_2(Lifecycle lifecycle) {
        a = lifecycle;
    }
}
