/*
 * Lets Glide load http and https address strings by wrapping each in a GlideUrl and passing it to
 * whatever GlideUrl loader the registry holds; every other string is left to other loaders.
 */
package app.glide.string;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/** Sends http(s) string models through the GlideUrl loader, so they share the app's HTTP client. */
public class StringModelFactory implements ModelLoaderFactory<String, InputStream> {
    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // The delegate is looked up once per build, not once per request.
        final ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
        return new ModelLoader<String, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
                return urlLoader.buildLoadData(new GlideUrl(model), width, height, options);
            }

            @Override
            public boolean handles(@NonNull String model) {
                return model.startsWith("http://") || model.startsWith("https://");
            }
        };
    }

    @Override
    public void teardown() {
    }
}
