/*
 * Supplies Glide with app icons as PNG byte streams. build() returns a loader that accepts every
 * ImageModel and keys its cache entry on the package name alone, so two models of one package
 * share a cached image. Its IconFetcher draws the model's own drawable, or else the installed
 * app's icon looked up through the static context, into a bitmap, compresses it to PNG and hands
 * Glide an in-memory stream. init() must run before any model without a drawable is fetched, since
 * that lookup reads the context.
 */
package app.glide.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.model.image.ImageModel;

/** Loads an app icon (ImageModel) as PNG bytes. */
public class ImageModelFactory implements ModelLoaderFactory<ImageModel, InputStream> {
    /** The application context, set when Glide starts (GeneratedAppGlideModuleImpl). */
    static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    @NonNull
    @Override
    public ModelLoader<ImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<ImageModel, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height, @NonNull Options options) {
                return new LoadData<>(new ObjectKey(model.packageName), new IconFetcher(model));
            }

            @Override
            public boolean handles(@NonNull ImageModel model) {
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    private static class IconFetcher implements DataFetcher<InputStream> {
        private final ImageModel model;

        IconFetcher(ImageModel model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                Drawable icon = model.icon;
                if (icon == null) {
                    // Without a drawable of its own, the icon comes from PackageManager; an
                    // unknown package throws NameNotFoundException, which is reported below as a
                    // failed load.
                    icon = context.getPackageManager().getApplicationIcon(model.packageName);
                }
                // Drawables with no intrinsic size report -1, and createBitmap rejects a side
                // below 1, so each side is clamped: a -1 by -1 drawable becomes a 1 by 1 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                        Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds are set to the whole canvas so the drawable fills the bitmap instead of
                // drawing at whatever bounds it had before.
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
            } catch (PackageManager.NameNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        /**
         * The stream is in memory and loadData finishes before it returns, so there is nothing to
         * release or stop.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
