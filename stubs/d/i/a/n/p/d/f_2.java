// Stand-in for Glide's BitmapTransformation under its shrunk name: a(...) is updateDiskCacheKey,
// c(...) is transform.
package d.i.a.n.p.d;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import d.i.a.n.l_2;
import d.i.a.n.n.z.e_2;

public abstract class f_2 extends BitmapTransformation implements l_2<Bitmap> {
    public abstract void a(MessageDigest messageDigest);

    public abstract Bitmap c(e_2 pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return c(new e_2(pool), toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        a(messageDigest);
    }
}
