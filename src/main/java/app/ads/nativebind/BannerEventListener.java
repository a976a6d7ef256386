/*
 * Receives the results of the banner-type InterstitialAd created by BannerAdManager.showBanner. A
 * loaded view goes to the activity's AdController, and a failure collapses the container through
 * BannerAdManager.hideContainer.
 */
package app.ads.nativebind;

import android.app.Activity;
import android.view.View;

import ads.controller.AdController;

import app.sdk.mediation.display.BannerCallback;

public final class BannerEventListener implements BannerCallback {

    public final BannerAdManager manager;
    public final View adView;

    public BannerEventListener(BannerAdManager manager, View adView) {
        this.manager = manager;
        this.adView = adView;
    }

    @Override
    public void onBannerLoaded(View view) {
        // The loaded view from the SDK is handed over as is. The container given to the
        // constructor is not touched on success.
        Activity activity = BannerAdManager.getActivity(manager);
        AdController.managerFactory.forActivity(activity).setNativeView(view);
    }

    @Override
    public void onAdFailed(String error) {
        // hideContainer acts only when adView is a LinearLayout. In that case it also destroys
        // both of the manager's ads.
        BannerAdManager.hideContainer(manager, adView);
    }

    @Override
    public void onAdClicked() {
    }
}
