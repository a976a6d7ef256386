/*
 * A Glide bitmap transformation that shrinks the image by the sampling factor, then blurs it with
 * two box blur passes, first along rows and then along columns. The radius and sampling set in the
 * constructor drive both the work and the cache key, equals and hashCode, so instances with the
 * same pair share cached results.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Blurs the image: scales it down by sampling, then box-blurs it with the given radius. */
public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private static final String ID = "app.glide.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        // A sampling below 1 is raised to 1, which keeps the divisions below from dividing by
        // zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, 1000x600 at sampling 4 gives 250x150. Each side is kept at 1 pixel or more.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        // The output bitmap is taken from Glide's bitmap pool.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas scale draws the whole source into the smaller bitmap, and FILTER_BITMAP_FLAG
        // smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks with the image and stays at least 1: radius 25 at sampling 4 gives 6.
        int r = Math.max(1, radius / sampling);
        // A row pass followed by a column pass over the same array gives a two-dimensional box
        // blur.
        boxBlur(pixels, width, height, r, true);
        boxBlur(pixels, width, height, r, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One pass of a box blur, along rows or along columns. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean rows) {
        // In a row pass each line is one row of width pixels; in a column pass each line is one
        // column of height pixels.
        int lines = rows ? height : width, length = rows ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            // The line is copied out first, so the sums read the original values and not ones
            // already written in this pass.
            for (int i = 0; i < length; i++) line[i] = pixels[rows ? l * width + i : i * width + l];
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it. With
                // r of 2, pixel 0 averages pixels 0 to 2.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
                    int c = line[k];
                    // >>> keeps alpha unsigned, and the mask keeps each colour channel in 0 to
                    // 255.
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                // Integer division truncates each channel's average before the channels are packed
                // back together.
                pixels[rows ? l * width + i : i * width + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal instances hash alike.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
