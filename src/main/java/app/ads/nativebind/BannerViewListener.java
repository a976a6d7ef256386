/*
 * Receives the native ad events for the ad created by ShowBannerAction. When an ad is ready, it
 * makes the LinearLayout container visible, binds the ad into it through the manager's
 * NativeAdBinder and hands the bound view to the AdController. On failure, it collapses the
 * container through the manager.
 */
package app.ads.nativebind;

import android.view.View;
import android.widget.LinearLayout;

import ads.controller.AdController;

import app.ads.adtiming.AdInfo;
import app.sdk.mediation.nativead.AdTimingNativeAd;
import app.sdk.mediation.nativead.NativeAdListener;

public final class BannerViewListener implements NativeAdListener {

    public final View adView;
    public final BannerAdManager manager;

    public BannerViewListener(View view, BannerAdManager manager) {
        this.adView = view;
        this.manager = manager;
    }

    @Override
    public void onAdFailed(String error) {
        BannerAdManager.hideContainer(manager, adView);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        // A null AdInfo leaves the container hidden, as ShowBannerAction left it.
        if (adInfo == null) {
            return;
        }

        View view = adView;
        // Only a LinearLayout can receive the bound ad. Other container types get no visibility
        // change and no binding.
        if (!(view instanceof LinearLayout)) return;

        ((LinearLayout) view).setVisibility(View.VISIBLE);
        // This may be the first read of the lazy binder, which creates it with the manager's
        // activity.
        NativeAdBinder nativeAdBinder = BannerAdManager.interstitialManagerOf(manager);

        AdTimingNativeAd adTimingNativeAd = BannerAdManager.getBanner(manager);
        // The container is already visible at this point. If the manager holds no native ad, it
        // stays visible but empty.
        if (adTimingNativeAd == null) return;

        // The AdController receives the view returned by bindNativeAd, not the container.
        View bound = nativeAdBinder.bindNativeAd(adTimingNativeAd, adInfo, (LinearLayout) adView);
        AdController adController = AdController.managerFactory.forActivity(BannerAdManager.getActivity(manager));
        adController.setNativeView(bound);
    }
}
