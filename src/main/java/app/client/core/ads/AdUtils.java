package app.client.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

import d.g.c.a.AdConfig;

/**
 * Remembers when an ad was last shown and when the user last closed the floating ad icon.
 */
public class AdUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    /**
     * The show time goes to its own key, apart from the close time the interval check uses.
     */
    public static void markAdShown(Context context) {
        prefs(context).edit().putLong("last_shown", System.currentTimeMillis()).apply();
    }

    public static long lastClosed(Context context) {
        // 0 when never closed, so the interval check passes at once.
        return prefs(context).getLong("last_closed", 0);
    }

    public static void markAdClosed(Context context) {
        prefs(context).edit().putLong("last_closed", System.currentTimeMillis()).apply();
    }

    /** Ads may show: the config enables them and the user has not closed one within its intervalHours. */
    public static boolean isAdAvailable(AdConfig config, Context context) {
        // The interval is in milliseconds, as a long: for example, 24 hours means 86,400,000 ms
        // must pass after the last close.
        return config.adsEnabled && System.currentTimeMillis() - lastClosed(context) >= config.intervalHours * 3600_000L;
    }
}
