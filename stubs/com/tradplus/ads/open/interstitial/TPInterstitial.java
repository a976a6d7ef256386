// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;

/** Loading answers "no fill" on the main looper, so the ad is never ready. */
public class TPInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String adUnitId, boolean autoLoad) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailed(new TPAdError(TPAdError.NO_FILL, "no fill"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Shows nothing, where the SDK's showAd shows a loaded ad.
     */
    public void showAd(Activity activity, String sceneId) {
    }

    public void entryAdScenario(String sceneId) {
    }
}
