/*
 * Glide bitmap transformation that redraws its input into a bitmap of the same size with rounded
 * corners. transform uses the radius fixed at construction, while the public static roundBitmap
 * uses the shared static radius. The per-instance radius also feeds the disk cache key, equals and
 * hashCode. Transforms with different radii therefore cache separately, while ones with equal
 * radii share entries.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brilatia.aegoo.application.AegonApplication;

import app.devicestats.ViewUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    public static final byte[] CACHE_KEY = "com.brilatia.aegoo.helper.glide.GlideRoundTransform".getBytes(com.bumptech.glide.load.Key.CHARSET);
    /**
     * Static, so every instance shares one value and the most recently constructed transform sets
     * it; only the static roundBitmap(pool, bitmap) draws with it.
     */
    public static float radius = 0;

    private final float ownRadius;

    public GlideRoundTransform() {
        this(5);
    }

    /**
     * radiusDish goes through ViewUtils.dpToPx with the application context, and the result sets
     * both the static radius and ownRadius; the no-arg constructor passes 5.
     */
    public GlideRoundTransform(int radiusDish) {
        this.radius = ViewUtils.dpToPx(AegonApplication.getContext(), radiusDish);
        this.ownRadius = radius;
    }

    public static Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {
        return roundBitmap(pool, bitmap, radius);
    }

    private static Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap, float cornerRadius) {
        // A null input gives a null result without touching the pool.
        if (bitmap == null)
            return null;
        // Reuses a pooled ARGB_8888 bitmap of the input's exact size when one is available,
        // otherwise allocates one; outWidth and outHeight from transform play no part, so the
        // output keeps the input's size.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        // The CLAMP shader paints source pixels only inside the rounded rectangle; e.g. a 100 by
        // 100 input with radius 10 keeps every pixel except the four corner areas outside the
        // arcs, which are not drawn.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY);
        // Appends the radius as four big-endian float bytes after the class key, so two transforms
        // give the same disk key exactly when equals holds.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(ownRadius).array());
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform, ownRadius);
    }

    @Override
    public boolean equals(Object object) {
        // Instances count as equal and share one cache key and hash only when built with the same
        // radius.
        return object instanceof GlideRoundTransform
                && Float.compare(((GlideRoundTransform) object).ownRadius, ownRadius) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same float bits that equals compares, so equal instances always hash alike.
        return -375107315 + 31 * Float.floatToIntBits(ownRadius);
    }
}
