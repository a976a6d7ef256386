package app.glide.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import d.j.a.h_2;

/** Renders a parsed SVG into a PictureDrawable. */
public class SvgDrawableTranscoder implements ResourceTranscoder<h_2, PictureDrawable> {
    @Override
    public Resource<PictureDrawable> transcode(@NonNull Resource<h_2> toTranscode, @NonNull Options options) {
        // This renders at the document size set during decoding; the picture draws only in
        // software.
        Picture picture = toTranscode.get().a.renderToPicture();
        return new SimpleResource<>(new PictureDrawable(picture));
    }
}
