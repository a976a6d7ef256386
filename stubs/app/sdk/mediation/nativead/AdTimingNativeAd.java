// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.ads.adtiming.NativeAdView;

/** A native ad of one placement; loading answers "no fill" on the main looper. */
public class AdTimingNativeAd {
    private final String placementId;
    private NativeAdListener listener;

    public AdTimingNativeAd(Activity activity, String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailed("No Fill");
            }
        });
    }

    /**
     * Does nothing here; AdTiming binds the ad's views to it.
     */
    public void registerNativeAdView(NativeAdView view) {
    }

    public void destroy() {
        listener = null;
    }
}
