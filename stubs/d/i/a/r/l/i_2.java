// Stand-in for Glide's Target under its shrunk name, as listeners see it: wraps the real target.
package d.i.a.r.l;

import com.bumptech.glide.request.target.Target;

public final class i_2<R> {
    public final Target<R> a;

    public i_2(Target<R> target) {
        a = target;
    }
}
