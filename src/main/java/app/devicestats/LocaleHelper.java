/*
 * Reads the default locale and creates notification channels on Android 8.0 and later; all three
 * channel methods lead to the same code.
 */
package app.devicestats;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Creates the channel once (API 26+); alerting channels make sound, progress ones don't. */
    public static void createNotificationChannel(String channelId, String name, NotificationManager manager, boolean alert) {
        // Because an existing id returns early, a later call with a different name or alert flag
        // leaves the channel as it was first created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || manager == null || manager.getNotificationChannel(channelId) != null) {
            return;
        }
        // High importance is the level that plays sound, while low shows the notification
        // silently.
        manager.createNotificationChannel(new NotificationChannel(channelId, name,
                alert ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW));
    }

    public static void createChannel(String channelId, String name, NotificationManager manager, boolean alert) {
        createNotificationChannel(channelId, name, manager, alert);
    }

    public static void logNotification(String channelId, String name, NotificationManager manager, boolean alert) {
        createNotificationChannel(channelId, name, manager, alert);
    }
}
