package app.shared.main.ads;

import android.content.Context;

import android.text.format.DateUtils;

import app.client.core.ads.AdUtils;
import app.shared.model.message.ActivityInfo;

/** The floating ad icon of the search screen. */
public class AdHelper {

    /** Shown while an activity is configured, unless the user closed it within the last day. */
    public static boolean shouldShow(ActivityInfo activityInfo, Context context) {
        // Needs strictly more than one day (86,400,000 ms) since the last close; at exactly one
        // day the icon stays hidden.
        return activityInfo != null && System.currentTimeMillis() - AdUtils.lastClosed(context) > DateUtils.DAY_IN_MILLIS;
    }

    public static void close(Context context) {
        AdUtils.markAdClosed(context);
    }
}
