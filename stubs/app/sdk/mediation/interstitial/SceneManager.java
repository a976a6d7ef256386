// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.interstitial;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The interstitial: loading answers "no fill", so it never becomes available. */
public class SceneManager {
    private static final List<SceneListener> listeners = new ArrayList<>();

    public static void addListener(SceneListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void init() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SceneListener listener : new ArrayList<>(listeners)) {
                listener.onSceneChanged(false);
            }
        });
    }

    public static boolean isAvailable() {
        return false;
    }

    /**
     * Shows nothing, unlike AdTiming, which shows a ready interstitial.
     */
    public static void showScene() {
    }
}
