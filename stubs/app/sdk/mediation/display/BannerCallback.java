// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.display;

import android.view.View;

public interface BannerCallback {
    void onBannerLoaded(View view);

    void onAdFailed(String error);

    void onAdClicked();
}
