/*
 * Runs as the readiness callback from BannerAdManager.loadBanner. invoke unboxes the Boolean and
 * passes it to showIfLoaded. On true, a native ad is created for the placement, stored in the
 * manager and loaded. BannerViewListener then shows or collapses the view when the SDK reports the
 * result.
 */
package app.ads.nativebind;

import android.view.View;

import app.sdk.mediation.nativead.AdTimingNativeAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ShowBannerAction extends Lambda implements Function1 {

    public final View view;
    public final BannerAdManager manager;
    public final String placementId;

    public ShowBannerAction(View view, BannerAdManager manager, String placementId) {
        super(1);
        this.view = view;
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public Object invoke(Object value) {
        this.showIfLoaded(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

    public final void showIfLoaded(boolean ready) {
        if (!ready) {
            return;
        }

        // The view stays hidden while loading, and BannerViewListener makes it visible only once
        // an ad is ready.
        this.view.setVisibility(View.GONE);

        // Each call replaces the manager's stored native ad, and the listener keeps the same view
        // and manager for the later callbacks.
        AdTimingNativeAd nativeAd = new AdTimingNativeAd(BannerAdManager.getActivity(this.manager), this.placementId, new BannerViewListener(this.view, this.manager));
        BannerAdManager.setBanner(this.manager, nativeAd);

        AdTimingNativeAd loaded = BannerAdManager.getBanner(this.manager);
        if (loaded != null) {
            loaded.load();
        }
    }
}
