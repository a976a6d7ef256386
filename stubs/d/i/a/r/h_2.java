// Stand-in for Glide's RequestOptions under its shrunk name: the shrunk calls hand on to the real ones.
package d.i.a.r;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import d.i.a.n.l_2;
import d.i.a.n.n.j_2;

public class h_2 extends RequestOptions implements a<h_2> {
    public h_2 a(a<?> options) {
        return (h_2) apply((BaseRequestOptions<?>) options);
    }

    public h_2 f(j_2 strategy) {
        return (h_2) diskCacheStrategy(strategy.s);
    }

    public h_2 h() {
        return (h_2) dontAnimate();
    }

    public h_2 h0(l_2<Bitmap> transformation) {
        return (h_2) transform(transformation);
    }

    public h_2 j(@DrawableRes int resourceId) {
        return (h_2) error(resourceId);
    }

    public h_2 Y(@DrawableRes int resourceId) {
        return (h_2) placeholder(resourceId);
    }
}
