/*
 * Manages one activity's ads through two paths. loadBanner creates a native ad, which
 * BannerViewListener binds into a LinearLayout using a NativeAdBinder created lazily. showBanner
 * creates an InterstitialAd set to the banner type, and BannerEventListener reports its result.
 * Both paths wait on checkAdReady, which answers a Boolean callback only after the AdController
 * allows ads and the mediation SDK has been initialised. Any load failure calls hideLayout, which
 * collapses the container and destroys both stored ads. initAds and showIfReady work separately
 * with the SceneManager, and the static accessors let the callback classes read and set this
 * manager's fields.
 */
package app.ads.nativebind;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import ads.controller.AdController;
import app.client.core.ads.AdUtils;

import app.sdk.mediation.AnalyticsTracker;
import app.sdk.mediation.display.AdType;
import app.sdk.mediation.display.InterstitialAd;
import app.sdk.mediation.interstitial.SceneManager;
import app.sdk.mediation.nativead.AdTimingNativeAd;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BannerAdManager {

    /**
     * Holds the NativeAdBinder. Nothing is built until getInterstitialManager first reads it, and
     * at that point the binder receives this manager's activity.
     */
    public final Lazy interstitialManager;
    public final Activity activity;
    /**
     * Set by ShowBannerAction on every loadBanner and read back by BannerViewListener when the ad
     * is ready. destroyAds destroys it, but the field is never cleared.
     */
    public AdTimingNativeAd banner;
    /**
     * Replaced by showBanner's callback each time that callback runs with true, and destroyed by
     * destroyAds.
     */
    public InterstitialAd interstitial;

    public BannerAdManager(Activity activity) {
        this.activity = activity;
        // Creates the native ad binder lazily on first use.
        final class NativeAdManager extends Lambda<NativeAdBinder> implements Function0<NativeAdBinder> {
            @Override
            public final NativeAdBinder invoke() {
                return new NativeAdBinder(BannerAdManager.getActivity(BannerAdManager.this));
            }

            public NativeAdManager() {
                super(0);
            }
        }
        this.interstitialManager = LazyKt.lazy(new NativeAdManager());
    }

    // Static accessors used by the ad callback classes.
    public static final Activity getActivity(BannerAdManager manager) {
        return manager.activity;
    }

    public static final NativeAdBinder interstitialManagerOf(BannerAdManager manager) {
        return manager.getInterstitialManager();
    }

    public static final AdTimingNativeAd getBanner(BannerAdManager manager) {
        return manager.banner;
    }

    public static final InterstitialAd getInterstitial(BannerAdManager manager) {
        return manager.interstitial;
    }

    public static final void hideContainer(BannerAdManager manager, View view) {
        manager.hideLayout(view);
    }

    public static final void setBanner(BannerAdManager manager, AdTimingNativeAd banner) {
        manager.banner = banner;
    }

    public static final void setInterstitial(BannerAdManager manager, InterstitialAd interstitial) {
        manager.interstitial = interstitial;
    }

    public static final void initAdsFor(BannerAdManager manager) {
        manager.initAds();
    }

    public final NativeAdBinder getInterstitialManager() {
        return (NativeAdBinder) this.interstitialManager.getValue();
    }

    /**
     * Runs ShowBannerAction only after checkAdReady answers. When the answer is false, no ad is
     * created and the view is left as it was.
     */
    public final void loadBanner(String placementId, View view) {
        this.checkAdReady(new ShowBannerAction(view, this, placementId));
    }

    /**
     * Follows the same readiness gate as loadBanner, but loads an InterstitialAd set to the banner
     * type. BannerEventListener receives the result.
     */
    public final void showBanner(final String placementId, final View viewContainer) {
        final class BannerShowCallback extends Lambda implements Function1 {
            public final String placementId;
            public final View viewContainer;

            public final void onReady(boolean ready) {
                if (!ready) {
                    return;
                }
                BannerAdManager manager = BannerAdManager.this;
                Activity activity = BannerAdManager.getActivity(manager);
                BannerEventListener listener = new BannerEventListener(BannerAdManager.this, viewContainer);
                // The listener keeps viewContainer, so a failed load collapses that container
                // through hideContainer.
                BannerAdManager.setInterstitial(manager, new InterstitialAd(activity, placementId, listener));
                // The type is set before load(), so the request is made with AdType.BANNER already
                // in place.
                InterstitialAd first = BannerAdManager.getInterstitial(BannerAdManager.this);
                if (first != null) {
                    first.setAdType(AdType.BANNER);
                }
                InterstitialAd second = BannerAdManager.getInterstitial(BannerAdManager.this);
                if (second != null) {
                    second.load();
                }
            }

            @Override
            public Object invoke(Object value) {
                onReady((Boolean) value);
                return Unit.INSTANCE;
            }

            public BannerShowCallback(String placementId, View viewContainer) {
                super(1);
                this.placementId = placementId;
                this.viewContainer = viewContainer;
            }
        }
        this.checkAdReady(new BannerShowCallback(placementId, viewContainer));
    }

    /**
     * Calls the listener exactly once on every path. It answers false right away when the
     * controller is disabled, true when the SDK is already initialised, and otherwise reports the
     * init result later through SdkInitCallback.
     */
    public final void checkAdReady(final Function1<? super Boolean, Unit> listener) {
        AdController adController = AdController.managerFactory.forActivity(activity);

        // A disabled controller short-circuits here, so no SDK initialisation is attempted.
        if (!adController.isEnabled()) {
            listener.invoke(false);
            return;
        }

        if (AnalyticsTracker.isInitialized()) {
            listener.invoke(true);
        } else {
            // The tracker's initialised flag is reset to false before init starts. SdkInitCallback
            // maps success to true and error to false for the waiting listener.
            AnalyticsTracker.setInitialized(false);
            AnalyticsTracker.initSdk(adController.getActivity(), "", new SdkInitCallback(listener));
        }
    }

    /**
     * Uses the readiness check only as a trigger: initAds runs whatever Boolean comes back.
     */
    public final void ensureReady() {
        final class RetryInitCallback extends Lambda implements Function1 {
            public final void onReady(boolean ready) {
                // The ready value is ignored, so scene setup also runs when the controller is
                // disabled or the SDK init fails.
                BannerAdManager.initAdsFor(BannerAdManager.this);
            }

            @Override
            public Object invoke(Object value) {
                onReady((Boolean) value);
                return Unit.INSTANCE;
            }

            public RetryInitCallback() {
                super(1);
            }
        }
        this.checkAdReady(new RetryInitCallback());
    }

    /**
     * Destroys each ad that exists and skips any that was never created.
     */
    public final void destroyAds() {
        AdTimingNativeAd banner = this.banner;
        if (banner != null) {
            banner.destroy();
        }
        InterstitialAd interstitial = this.interstitial;
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    /**
     * Only a LinearLayout is emptied, hidden and has its ads destroyed. For any other view type,
     * nothing happens, including the destroy step.
     */
    public final void hideLayout(View view) {
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
            destroyAds();
        }
    }

    /**
     * The listener is registered before init(), so it is in place for any scene events that init
     * produces.
     */
    public final void initAds() {
        SceneManager.addListener(new NoOpSceneListener());
        SceneManager.init();
    }

    /**
     * The ad is marked as shown before showScene runs. When no scene is available, neither call
     * happens.
     */
    public final void showIfReady() {
        if (SceneManager.isAvailable()) {
            AdUtils.markAdShown(activity);
            SceneManager.showScene();
        }
    }

    public final void onPause() {
    }

    public final void prepareCheck(final Function1<? super Boolean, Unit> listener) {
    }
}
