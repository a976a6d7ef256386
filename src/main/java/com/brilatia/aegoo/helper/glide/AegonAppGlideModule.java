/*
 * Configures Glide for the app. It registers loaders that turn ImageModel and String models into
 * InputStreams, and sends GlideUrl fetches through an OkHttp client built when the module is
 * constructed. It also adds an SVG decode and transcode path that ends in a PictureDrawable.
 */
package com.brilatia.aegoo.helper.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import app.model.image.ImageModel;
import app.devicestats.NetworkUtils;
import app.glide.image.ImageModelFactory;
import app.glide.string.StringModelFactory;
import app.glide.svg.SvgDecoder;
import app.glide.svg.SvgDrawableTranscoder;
import com.bumptech.glide.load.model.GlideUrl;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class AegonAppGlideModule extends AppGlideModule {
    public OkHttpClient httpClient;

    public AegonAppGlideModule() {
        // The client is built in the constructor, so AegonApplication.getInstance() must already
        // return the application when Glide creates this module.
        this.httpClient = NetworkUtils.createHttpClient(AegonApplication.getInstance());
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Glide stores its request on views under this id rather than the plain view tag, which
        // leaves setTag free for other uses.
        ViewTarget.setTagId(R.id.glide_tag);
        OkHttpUrlLoader.Factory modelLoaderFactory = new OkHttpUrlLoader.Factory(httpClient);
        // append adds this loader after any loaders already registered for ImageModel.
        registry.append(ImageModel.class, InputStream.class, new ImageModelFactory());

        // prepend puts this loader ahead of Glide's built-in String loaders, so it is tried first.
        registry.prepend(String.class, InputStream.class, new StringModelFactory());
        // replace drops the default GlideUrl loaders, so every network fetch of a GlideUrl uses
        // httpClient.
        registry.replace(GlideUrl.class, InputStream.class, modelLoaderFactory);
        // Together with line 50 this forms a chain: the decoder turns an InputStream into SVG, and
        // this transcoder turns SVG into a PictureDrawable. Removing either line breaks the path
        // from stream to drawable.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder());
        registry.append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning the manifest for GlideModule entries.
        return false;
    }
}
