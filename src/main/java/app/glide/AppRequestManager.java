package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import d.i.a.o.l_2;

import java.io.File;

/**
 * Request manager whose builders are AppRequestBuilder instances, so chains started here keep the
 * narrowed type.
 */
public class AppRequestManager extends d.i.a.i_2 {
    public AppRequestManager(@NonNull d.i.a.c_2 glide, @NonNull d.i.a.o.h_2 requestTracker, @NonNull l_2 treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    @Override
    public void p(@NonNull d.i.a.r.h_2 requestOptions) {
        // Options already of the app type are passed on as they are; any other options are wrapped
        // in a new AppDisplayOptions merged with them, so the stored options always end up as
        // AppDisplayOptions.
        if (requestOptions instanceof AppDisplayOptions) {
            super.p(requestOptions);
        } else {
            super.p(new AppDisplayOptions().a(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Uses the inherited fields a and b as the glide instance and context, matching the
        // builder constructor order.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Bitmap> b() {
        return (AppRequestBuilder<Bitmap>) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> c() {
        return (AppRequestBuilder<Drawable>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<GifDrawable> d() {
        return (AppRequestBuilder<GifDrawable>) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<File> f() {
        return (AppRequestBuilder<File>) super.f();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Drawable> j(@Nullable Object model) {
        return (AppRequestBuilder<Drawable>) super.j(model);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> k(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.k(string);
    }
}
