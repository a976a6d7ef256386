/*
 * Reads the screen size in pixels from the context's display metrics. Reads the status and
 * navigation bar heights from the platform's own dimension resources, and passes the right-to-left
 * check on to LanguageUtils.
 */
package app.devicestats;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static boolean isRtl() {
        return LanguageUtils.isRtl();
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the platform has no such dimension, so the height falls back
        // to 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
