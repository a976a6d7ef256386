package app.downloader.icon;

import android.graphics.Bitmap;

/** The large icon the downloader's notifications show; the app sets it once, null shows none. */
public class AppIconHolder {
    /**
     * Held statically, so the bitmap lives as long as the process.
     */
    private static Bitmap icon;

    public static Bitmap getIcon() {
        return icon;
    }

    public static void setIcon(Bitmap bitmap) {
        icon = bitmap;
    }
}
