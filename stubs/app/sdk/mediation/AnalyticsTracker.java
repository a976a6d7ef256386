// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.glide.LoadCallback;

/** The SDK's entry point: init needs no server here and succeeds on the main looper. */
public class AnalyticsTracker {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static void initSdk(Activity activity, String appKey, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
