// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.nativead;

import app.ads.adtiming.AdInfo;

public interface NativeAdListener {
    void onAdFailed(String error);

    void onAdClicked();

    void onAdReady(AdInfo adInfo);
}
