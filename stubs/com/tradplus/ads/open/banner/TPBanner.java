// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;

/** An empty banner view: loading answers "no fill" on the main looper. */
public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private boolean destroyed;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !destroyed) {
                listener.onAdLoadFailed(new TPAdError(TPAdError.NO_FILL, "no fill"));
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
