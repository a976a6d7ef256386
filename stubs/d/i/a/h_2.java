// Stand-in for Glide's RequestBuilder under its shrunk name: each shrunk call hands on to the real one.
package d.i.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import d.i.a.n.l_2;
import d.i.a.r.g_2;


@SuppressWarnings("unchecked")
public class h_2<T> extends RequestBuilder<T> {
    public h_2(@NonNull c_2 glide, @NonNull i_2 requestManager, @NonNull Class<T> transcodeClass, @NonNull Context context) {
        super(glide.a, requestManager, transcodeClass, context);
    }

    /**
     * Each callback wraps the target in a new d.i.a.r.l.i_2, so it is never the same object twice;
     * Glide hands listeners the request's own target.
     */
    private static <R> RequestListener<R> real(@Nullable final g_2<R> listener) {
        if (listener == null) return null;
        return new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
                return listener.onLoadFailed(e, model, new d.i.a.r.l.i_2<>(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, model, new d.i.a.r.l.i_2<>(target), d.i.a.n.a.valueOf(dataSource.name()), isFirstResource);
            }
        };
    }

    public h_2<T> a(@NonNull d.i.a.r.a<?> options) { return (h_2<T>) apply((BaseRequestOptions<?>) options); }
    public h_2<T> c() { return (h_2<T>) centerCrop(); }
    @Override public h_2<T> clone() { return (h_2<T>) super.clone(); }
    public h_2<T> e(@NonNull Class<?> resourceClass) { return (h_2<T>) decode(resourceClass); }
    public h_2<T> f(@NonNull d.i.a.n.n.j_2 strategy) { return (h_2<T>) diskCacheStrategy(strategy.s); }
    public h_2<T> h() { return (h_2<T>) dontAnimate(); }
    public h_2<T> i(@NonNull d.i.a.n.p.d.k_2 strategy) { return (h_2<T>) downsample(strategy.a); }
    public h_2<T> j(int resourceId) { return (h_2<T>) error(resourceId); }
    public h_2<T> m0(@Nullable g_2<T> listener) { return (h_2<T>) addListener(real(listener)); }
    public h_2<T> z0(@Nullable g_2<T> listener) { return (h_2<T>) listener(real(listener)); }
    public h_2<T> A0(@Nullable Object model) { return (h_2<T>) load(model); }
    public h_2<T> B0(@Nullable String string) { return (h_2<T>) load(string); }
    public h_2<T> R() { return (h_2<T>) optionalCenterCrop(); }
    public h_2<T> S() { return (h_2<T>) optionalCenterInside(); }
    public h_2<T> T() { return (h_2<T>) optionalFitCenter(); }
    public h_2<T> X(int width, int height) { return (h_2<T>) override(width, height); }
    public h_2<T> Y(int resourceId) { return (h_2<T>) placeholder(resourceId); }
    public h_2<T> Z(@NonNull d.i.a.g_2 priority) { return (h_2<T>) priority(Priority.valueOf(priority.name())); }
    public <Y> h_2<T> d0(@NonNull d.i.a.n.g_2<Y> option, @NonNull Y value) { return (h_2<T>) set(option.a, value); }
    public h_2<T> e0(@NonNull d.i.a.n.f_2 signature) { return (h_2<T>) signature(signature); }
    public h_2<T> f0(float sizeMultiplier) { return (h_2<T>) sizeMultiplier(sizeMultiplier); }
    public h_2<T> g0(boolean skip) { return (h_2<T>) skipMemoryCache(skip); }
    public h_2<T> G0(@Nullable h_2<T> thumbnail) { return (h_2<T>) thumbnail(thumbnail); }
    public h_2<T> h0(@NonNull l_2<Bitmap> transformation) { return (h_2<T>) transform(transformation); }
    public h_2<T> H0(@NonNull j_2<?, ? super T> transition) { return (h_2<T>) transition(transition); }
    public h_2<T> l0(boolean enabled) { return (h_2<T>) useAnimationPool(enabled); }
    public ViewTarget<ImageView, T> x0(@NonNull ImageView view) { return into(view); }
    public FutureTarget<T> E0() { return submit(); }
}
