/*
 * Works out the on-screen size of a comment's single picture from its pixel size and the screen
 * width. getTargetSize writes that size into an ImageView's layout params and returns a Glide
 * transformation that scales the bitmap to the same width and crops from the top. The size is
 * fixed in the constructor, and the view and the bitmap share the same numbers, so they agree.
 */
package app.common.client.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Sizes a single large picture of a comment: at most two thirds of the screen wide, keeping its
 * aspect; a long picture (over three times as high as wide) shows only its top, 4:3 high.
 */
public class ImageSizeHelper {
    private static final float LONG_RATIO = 3f;
    private final int width;
    private final int height;
    private final boolean longImage;

    /**
     * The parameters come height first, then width.
     */
    public ImageSizeHelper(Context context, int height, int width) {
        // On a screen 1080 pixels wide the cap is 720.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        // Unknown sizes fall back: a missing width means the cap, and a missing height makes the
        // picture square.
        int w = width > 0 ? width : maxWidth;
        int h = height > 0 ? height : w;
        // This is judged on the original size: 300x1000 is long because 1000 > 900.
        longImage = h > w * LONG_RATIO;
        // The width is capped and the height follows the same scale, so 1440x1080 under a 720 cap
        // becomes 720x540.
        this.width = Math.min(w, maxWidth);
        // A long picture gets a height of 4/3 its width instead: 300 wide becomes 400 high.
        this.height = longImage ? this.width * 4 / 3 : Math.round(h * (this.width / (float) w));
    }

    public boolean isLongImage() {
        return longImage;
    }

    /** Gives the view its target size and returns the transformation that fits the picture to it. */
    public Transformation<Bitmap> getTargetSize(ImageView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params the view is left alone, but the transformation still gets the
        // size.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
        return new TopCrop(width, height);
    }

    /** Scales the picture to the target width and keeps its top. */
    static final class TopCrop extends BitmapTransformation implements Transformation<Bitmap> {
        private final int width;
        private final int height;

        TopCrop(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            // The scale comes only from the helper's width; Glide's outWidth and outHeight are not
            // used.
            float scale = width / (float) source.getWidth();
            // The height is kept at 1 pixel or more, so a very wide, thin picture still gives a
            // valid bitmap.
            int scaledHeight = Math.max(1, Math.round(source.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(source, width, scaledHeight, true);
            // A picture no taller than the target is returned whole; a taller one keeps rows 0 to
            // height. For example, a scaled 720x2400 picture is cut to 720x960.
            return scaledHeight <= height ? scaled : Bitmap.createBitmap(scaled, 0, 0, width, height);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest digest) {
            // The size is part of the key, so the same picture at different sizes is cached
            // separately.
            digest.update(("ImageSizeHelper.TopCrop" + width + "x" + height).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode use the same fields as the disk cache key, so equal instances
            // also share cached results.
            return o instanceof TopCrop && ((TopCrop) o).width == width && ((TopCrop) o).height == height;
        }

        @Override
        public int hashCode() {
            return width * 31 + height;
        }
    }
}
