// Stand-in for Glide's BitmapPool under its shrunk name: d(...) is get(...).
package d.i.a.n.n.z;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class e_2 {
    private final BitmapPool pool;

    public e_2(BitmapPool pool) {
        this.pool = pool;
    }

    public Bitmap d(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }
}
