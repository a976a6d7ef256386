// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A display ad of one placement; loading answers "no fill" on the main looper. */
public class InterstitialAd {
    private final String placementId;
    private BannerCallback callback;
    private AdType adType = AdType.INTERSTITIAL;

    public InterstitialAd(Activity activity, String placementId, BannerCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdFailed("No Fill");
            }
        });
    }

    public void destroy() {
        callback = null;
    }
}
