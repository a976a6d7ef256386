/*
 * A thin wrapper over the "usage_session" preferences with one process-wide instance, plus a
 * saver, getter and clearer for each stored value. Each write uses apply, so it reaches disk in
 * the background while reads in this process see it at once.
 */
package app.usage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the running session (start time, last seen time, current page) in preferences, so that a
 * session cut off by the process dying can be reported at the next launch.
 */
public class UsageStorage {
    private static final String PREFS = "usage_session";
    private static final String KEY_START = "start_time";
    private static final String KEY_END = "end_time";
    private static final String KEY_PAGE = "page";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile UsageStorage instance;

    private final SharedPreferences prefs;

    private UsageStorage(Context context) {
        // The application context is used, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UsageStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (UsageStorage.class) {
                if (instance == null) {
                    instance = new UsageStorage(context);
                }
            }
        }
        return instance;
    }

    public void saveTime(long startTime) {
        prefs.edit().putLong(KEY_START, startTime).apply();
    }

    public void saveEnd(long endTime) {
        prefs.edit().putLong(KEY_END, endTime).apply();
    }

    public void savePage(String page) {
        prefs.edit().putString(KEY_PAGE, page).apply();
    }

    public long getStartTime() {
        // 0 means no start time is stored, whether it was never saved or has been cleared.
        return prefs.getLong(KEY_START, 0);
    }

    public long getEndTime() {
        // 0 means no end time is stored, whether it was never saved or has been cleared.
        return prefs.getLong(KEY_END, 0);
    }

    public String getStoredPage() {
        // null when no page is stored.
        return prefs.getString(KEY_PAGE, null);
    }

    public void clearStart() {
        prefs.edit().remove(KEY_START).apply();
    }

    public void clearEnd() {
        prefs.edit().remove(KEY_END).apply();
    }

    public void clearPage() {
        prefs.edit().remove(KEY_PAGE).apply();
    }
}
