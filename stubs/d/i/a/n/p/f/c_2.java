// Stand-in for Glide's DrawableTransitionOptions under its shrunk name: h() is withCrossFade().
package d.i.a.n.p.f;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import d.i.a.j_2;

public final class c_2 extends j_2<c_2, Drawable> {
    public static c_2 h() {
        return new c_2().transition(new DrawableCrossFadeFactory.Builder().build());
    }
}
