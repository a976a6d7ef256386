package com.brilatia.aegoo.helper.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.application.AegonApplication;
import com.bumptech.glide.Registry;

import app.model.image.ImageModel;
import app.devicestats.NetworkUtils;
import app.glide.image.ImageModelFactory;
import app.glide.string.StringModelFactory;
import app.glide.svg.SvgDecoder;
import app.glide.svg.SvgDrawableTranscoder;
import d.i.a.c_2;
import d.i.a.d_2;
import com.bumptech.glide.load.model.GlideUrl;
import d.i.a.p.a;
import d.i.a.r.l.j_2;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * The HTTP client is created once per module instance and is reused by the loader factory built on
 * line 44.
 */
public class AegonAppGlideModule extends a {
    public OkHttpClient httpClient;

    public AegonAppGlideModule() {
        this.httpClient = NetworkUtils.createHttpClient(AegonApplication.getInstance());
    }

    @Override
    public void a(@NonNull Context context, @NonNull d_2 builder) {

    }

    @Override
    public void b(@NonNull Context context, @NonNull c_2 glide, @NonNull Registry registry) {
        j_2.setTagId(2131296939);
        d.i.a.m.a.c_2.a modelLoaderFactory = new d.i.a.m.a.c_2.a(httpClient);
        registry.append(ImageModel.class, InputStream.class, new ImageModelFactory());

        registry.prepend(String.class, InputStream.class, new StringModelFactory());
        registry.replace(GlideUrl.class, InputStream.class, modelLoaderFactory);
        // Together with line 50 this forms a chain: the decoder turns an InputStream into SVG, and
        // this transcoder turns SVG into a PictureDrawable. Removing either line breaks the path
        // from stream to drawable.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder());
        registry.append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public boolean c() {
        // This is a constant false. No configuration is read here.
        return false;
    }
}
