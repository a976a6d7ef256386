/*
 * Handles TradPlus banner events for banners created in InterstitialAdManager.loadBanner. On load,
 * it gives the container to the AdController that the banner's context leads to. On load failure,
 * it empties a RelativeLayout container on the main thread. The other events only pass through to
 * the base listener.
 */
package d.g.a.a.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import ads.controller.AdController;
import ads.controller.AdManagerFactory;

public final class BannerAdCallback extends BannerAdListener {

    public final TPBanner banner;
    public final View adContainer;

    public BannerAdCallback(TPBanner banner, View adContainer) {
        this.banner = banner;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded(TPAdInfo info) {
        super.onAdLoaded(info);

        AdManagerFactory factory = AdController.managerFactory;
        // The controller is looked up from the banner view's own context, not from the activity
        // held by the manager.
        Context context = this.banner.getContext();
        AdController controller = (AdController) factory.forActivity(context);
        // The container is registered, not the TPBanner, so the controller sees the view that
        // holds the banner.
        controller.setNativeView(this.adContainer);
    }

    @Override
    public void onAdLoadFailed(TPAdError error) {
        // After the base handling, clearing is posted to the main looper. The views are therefore
        // removed on the UI thread, as Android requires, whatever thread reports the failure.
        super.onAdLoadFailed(error);
        (new Handler(Looper.getMainLooper())).post(() -> clearContainer(adContainer));
    }

    /**
     * Removes the banner view that loadBanner added. For any container that is not a
     * RelativeLayout, nothing happens.
     */
    public static final void clearContainer(View adContainer) {
        if (adContainer instanceof RelativeLayout) {
            ((RelativeLayout) adContainer).removeAllViews();
        }
    }

    @Override
    public void onAdImpression(TPAdInfo info) {
        super.onAdImpression(info);
    }

    @Override
    public void onAdClicked(TPAdInfo info) {
        super.onAdClicked(info);
    }

    @Override
    public void onAdClosed(TPAdInfo info) {
        super.onAdClosed(info);
    }

    @Override
    public void onAdShowFailed(TPAdError error, TPAdInfo info) {
        super.onAdShowFailed(error, info);
    }
}
