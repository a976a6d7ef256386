/*
 * Writes an 8×8 red PNG into the activity's cache folder, loads it into an ImageView through
 * ImageLoader.loadWithOptions with defaultOptions, and checks the shown drawable's first pixel is
 * red. NATIVE graphics mode makes Robolectric encode and decode real pixels, so the colour
 * survives the file round trip.
 */
package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void loadsALocalFileIntoTheImageView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView);

        ImageLoader.loadWithOptions(activity, file, imageView, ImageLoader.defaultOptions());
        // The load completes asynchronously and is delivered on the main looper; each round sleeps
        // and then idles the looper, up to 100 rounds, until a drawable is set.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        BitmapDrawable shown = (BitmapDrawable) imageView.getDrawable();
        assertNotNull(shown);
        // One pixel is enough because the whole bitmap was erased to a single colour.
        assertEquals(Color.RED, shown.getBitmap().getPixel(0, 0));
    }
}
