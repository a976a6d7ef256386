// Stand-in for Glide's AppGlideModule under its shrunk name: a is applyOptions, b registerComponents,
// c isManifestParsingEnabled.
package d.i.a.p;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import d.i.a.c_2;
import d.i.a.d_2;

public abstract class a extends AppGlideModule {
    public void a(@NonNull Context context, @NonNull d_2 builder) {
    }

    public void b(@NonNull Context context, @NonNull c_2 glide, @NonNull Registry registry) {
    }

    public boolean c() {
        return true;
    }

    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        a(context, new d_2(builder));
    }

    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        b(context, new c_2(glide), registry);
    }

    @Override
    public final boolean isManifestParsingEnabled() {
        return c();
    }
}
