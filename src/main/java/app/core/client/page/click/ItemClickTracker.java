package app.core.client.page.click;

import android.content.Context;
import android.os.Bundle;

import app.devicestats.AnalyticsTracker;
import app.eventlog.stats.StatisticsLogger;

/** Logs a tap on an app's download button with the page and position it came from. */
public class ItemClickTracker {
    public static void trackClick(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("package_name", packageName);
        // Page and event id are the logger's values at the moment of the tap.
        bundle.putString("page", StatisticsLogger.getPageName());
        bundle.putString("event_id", StatisticsLogger.getEventId());
        AnalyticsTracker.logEvent(context, "item_download_click", bundle);
    }
}
