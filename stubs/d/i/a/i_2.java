// Stand-in for Glide's RequestManager under its shrunk name: a is its Glide, b its context; the
// shrunk calls hand on to the real ones, and every builder it makes is an h_2.
package d.i.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import d.i.a.o.h_2;
import d.i.a.o.l_2;

@SuppressWarnings("unchecked")
public class i_2 extends RequestManager {
    protected final c_2 a;
    protected final Context b;

    public i_2(@NonNull c_2 glide, @NonNull h_2 lifecycle, @NonNull l_2 treeNode, @NonNull Context context) {
        super(glide.a, lifecycle.a, treeNode.a, context);
        a = glide;
        b = context;
    }

    @Override
    protected synchronized void setRequestOptions(@NonNull RequestOptions options) {
        p(options instanceof d.i.a.r.h_2 ? (d.i.a.r.h_2) options : (d.i.a.r.h_2) new d.i.a.r.h_2().apply(options));
    }

    public void p(@NonNull d.i.a.r.h_2 options) {
        super.setRequestOptions(options);
    }

    public <R> d.i.a.h_2<R> a(@NonNull Class<R> resourceClass) {
        return new d.i.a.h_2<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    public <R> RequestBuilder<R> as(@NonNull Class<R> resourceClass) {
        return a(resourceClass);
    }

    public d.i.a.h_2<Bitmap> b() { return (d.i.a.h_2<Bitmap>) asBitmap(); }
    public d.i.a.h_2<Drawable> c() { return (d.i.a.h_2<Drawable>) asDrawable(); }
    public d.i.a.h_2<GifDrawable> d() { return (d.i.a.h_2<GifDrawable>) asGif(); }
    public d.i.a.h_2<File> f() { return (d.i.a.h_2<File>) asFile(); }
    public d.i.a.h_2<Drawable> j(@Nullable Object model) { return (d.i.a.h_2<Drawable>) load(model); }
    public d.i.a.h_2<Drawable> k(@Nullable String string) { return (d.i.a.h_2<Drawable>) load(string); }
}
