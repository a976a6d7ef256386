/*
 * Keeps a weak reference to the activity most recently created or resumed, for code that needs the
 * foreground activity, and logs download actions. The first trackActivity call registers the
 * single instance for the application's lifecycle callbacks. From then on those callbacks keep the
 * reference current, and a destroyed activity clears it only if it is still the one held.
 */
package app.devicestats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brilatia.aegoo.download.DownloadTask;

import java.lang.ref.WeakReference;

/** Keeps the activity that is in front; the first screen starts the tracking. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private boolean registered;
    /**
     * A weak reference lets a finished activity be garbage-collected even while this singleton
     * points at it, so getCurrentActivity may return null.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static void trackActivity(Activity activity, String screenName) {
        // registered is set only here, so the callbacks are registered once however many screens
        // call this.
        if (!INSTANCE.registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(INSTANCE);
            INSTANCE.registered = true;
        }
        INSTANCE.current = new WeakReference<>(activity);
    }

    public static void track(Activity activity, String screenName) {
        trackActivity(activity, screenName);
    }

    /** A user's act on a download (Start, Pause, Install, ...), written to the log. */
    public static void trackDownloadEvent(Context context, String action, DownloadTask task) {
        Log.i("ActivityTracker", "download " + action + ": " + (task != null ? task.getAsset() : null));
    }

    public static void trackDownloadFinish(Context context, DownloadTask task) {
        // task must not be null here. A task reporting both success and failure is logged as
        // Success, and one reporting neither as Canceled.
        trackDownloadEvent(context, task.isSuccess() ? "Success" : task.isFailed() ? "Failed" : "Canceled", task);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override public void onActivityCreated(Activity a, Bundle b) { current = new WeakReference<>(a); }
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) { current = new WeakReference<>(a); }
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    /**
     * Comparing first keeps a newer activity, already resumed when the previous one is destroyed,
     * from being cleared.
     */
    @Override public void onActivityDestroyed(Activity a) {
        if (current.get() == a) current = new WeakReference<>(null);
    }
}
