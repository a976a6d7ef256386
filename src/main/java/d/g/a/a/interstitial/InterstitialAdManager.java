/*
 * Drives TradPlus banner and interstitial ads for one activity. Every load first passes through
 * ensureSdkInit: it answers false when the AdController is disabled and true when the SDK is
 * ready. Otherwise it sets the privacy flags, starts init and queues the request until TradPlus
 * reports that init has finished. Banner loads attach a TPBanner to a RelativeLayout and report
 * through BannerAdCallback. An interstitial is created, loaded, and later shown only if it reports
 * ready.
 */
package d.g.a.a.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import ads.controller.AdController;
import app.client.core.ads.AdUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InterstitialAdManager {

    public final Activity activity;
    public TPInterstitial interstitialAd;
    public TPBanner bannerAd;
    /**
     * Static, so requests from every manager instance share one queue. It is filled only while
     * init is pending and emptied only by the init listener.
     */
    private static final List<Function1<? super Boolean, Unit>> initWaiters = new ArrayList<>();

    public InterstitialAdManager(final Activity activity) {
        this.activity = activity;
    }

    // Static accessors used by the loader callbacks.
    public static final Activity getActivity(InterstitialAdManager manager) {
        return manager.activity;
    }

    public static final TPInterstitial getInterstitialAd(InterstitialAdManager manager) {
        return manager.interstitialAd;
    }

    public static final TPBanner getBannerAd(InterstitialAdManager manager) {
        return manager.bannerAd;
    }

    public static final void setInterstitialAd(InterstitialAdManager manager, TPInterstitial interstitialAd) {
        manager.interstitialAd = interstitialAd;
    }

    public static final void setBannerAd(InterstitialAdManager manager, TPBanner bannerAd) {
        manager.bannerAd = bannerAd;
    }

    /**
     * Calls the entry-scenario method only when an interstitial has already been created.
     */
    public final void enterAdScenario() {
        TPInterstitial interstitial = this.interstitialAd;
        if (interstitial != null) {
            interstitial.entryAdScenario("");
        }
    }

    /**
     * Loads a banner into the given container after the SDK gate passes. A false answer creates
     * nothing.
     */
    public final void loadBanner(final View adContainer) {
        final class BannerLoader extends Lambda implements Function1 {
            public final View adContainer;

            public final void onReady(boolean ready) {
                if (!ready) {
                    return;
                }
                // Each successful call creates a new TPBanner and replaces the stored one.
                InterstitialAdManager.setBannerAd(InterstitialAdManager.this, new TPBanner(InterstitialAdManager.getActivity(InterstitialAdManager.this)));
                View view = adContainer;
                // Only a RelativeLayout receives the banner view. With another container type the
                // ad still loads, but it is not attached to the layout.
                if (view instanceof RelativeLayout) {
                    ((RelativeLayout) view).addView(InterstitialAdManager.getBannerAd(InterstitialAdManager.this));
                }
                TPBanner banner = InterstitialAdManager.getBannerAd(InterstitialAdManager.this);
                if (banner != null) {
                    // The callback gets the same container, so it can register it on load or clear
                    // it on failure.
                    banner.setAdListener(new BannerAdCallback(banner, adContainer));
                    banner.loadAd("");
                }
            }

            @Override
            public Object invoke(Object value) {
                onReady((Boolean) value);
                return Unit.INSTANCE;
            }

            public BannerLoader(View adContainer) {
                super(1);
                this.adContainer = adContainer;
            }
        }

        ensureSdkInit(new BannerLoader(adContainer));
    }

    /**
     * Creates and loads a new interstitial after the SDK gate passes. Its events go to
     * InterstitialListenerAdapter, which ignores all of them.
     */
    public final void loadInterstitial() {
        final class InterstitialLoader extends Lambda implements Function1 {
            public final void onReady(boolean ready) {
                if (!ready) {
                    return;
                }
                InterstitialAdManager manager = InterstitialAdManager.this;
                InterstitialAdManager.setInterstitialAd(manager, new TPInterstitial(InterstitialAdManager.getActivity(manager), "", true));
                TPInterstitial interstitial = InterstitialAdManager.getInterstitialAd(InterstitialAdManager.this);
                if (interstitial != null) {
                    interstitial.setAdListener(new InterstitialListenerAdapter());
                    interstitial.loadAd();
                }
            }

            @Override
            public Object invoke(Object value) {
                onReady((Boolean) value);
                return Unit.INSTANCE;
            }

            public InterstitialLoader() {
                super(1);
            }
        }
        ensureSdkInit(new InterstitialLoader());
    }

    /**
     * Calls the listener at most once. It answers false at once when the controller is disabled,
     * true at once when TradPlus is already initialised, and otherwise true after init completes.
     * For example, if loadBanner and loadInterstitial both run before init ends, both are queued,
     * and the single init callback answers both with true.
     */
    public final void ensureSdkInit(final Function1<? super Boolean, Unit> listener) {
        AdController controller = AdController.managerFactory.forActivity(activity);

        if (!controller.isEnabled()) {
            listener.invoke(false);
            return;
        }

        if (TradPlusSdk.getIsInit()) {
            listener.invoke(true);
            return;
        }

        Activity activity = this.activity;
        // The do-not-sell flag is set to the opposite of the California check, before init starts.
        TradPlusSdk.setCCPADoNotSell(activity, !TradPlusSdk.isCalifornia(activity));
        TradPlusSdk.setCOPPAIsAgeRestrictedUser(this.activity, false);
        // The GDPR listener is registered before initSdk, so it is in place when init triggers the
        // consent check.
        checkGdpr(this.activity);
        // Every pending call runs init again and replaces the init listener. The queue still keeps
        // each earlier listener, so none are lost.
        TradPlusSdk.initSdk(this.activity, "");
        // The SDK keeps one init listener: it answers every request made before the init ended.
        initWaiters.add(listener);
        TradPlusSdk.setTradPlusInitListener(() -> {
            // A copy of the queue is taken and the queue cleared before any waiter runs. A waiter
            // that calls ensureSdkInit again then adds to the empty list instead of changing the
            // list being iterated, which would throw ConcurrentModificationException.
            List<Function1<? super Boolean, Unit>> waiters = new ArrayList<>(initWaiters);
            initWaiters.clear();
            for (Function1<? super Boolean, Unit> waiter : waiters) {
                onSdkInitialized(waiter);
            }
        });
    }

    public final void destroyBanner() {
        TPBanner banner = this.bannerAd;
        if (banner != null) {
            banner.onDestroy();
        }
    }

    /**
     * Shows the stored interstitial only if it exists and reports ready. Otherwise nothing
     * happens.
     */
    public final void showInterstitial() {
        TPInterstitial interstitial = this.interstitialAd;
        Boolean ready = interstitial == null ? null : Boolean.valueOf(interstitial.isReady());
        // areEqual handles the null case: with no interstitial, ready is null, not TRUE, so
        // nothing is shown.
        if (Intrinsics.areEqual(ready, Boolean.TRUE)) {
            AdUtils.markAdShown(this.activity);
            TPInterstitial interstitial2 = this.interstitialAd;
            if (interstitial2 != null) {
                interstitial2.showAd(this.activity, "");
            }
        }
    }

    /**
     * Turns off test-device mode, debug mode and Chinese-language logging before answering true.
     * These settings are therefore applied before any queued load starts.
     */
    public static final void onSdkInitialized(Function1<? super Boolean, Unit> listener) {
        TestDeviceUtil.getInstance().setNeedTestDevice(false);
        TradPlusSdk.setDebugMode(false);
        TradPlusSdk.setIsCNLanguageLog(false);

        listener.invoke(true);
    }

    /**
     * The listener is registered only until the first GDPR showing is recorded, and
     * GdprConsentListener records it once its dialog closes.
     */
    public final void checkGdpr(final Context context) {
        if (!TradPlusSdk.isFirstShowGDPR(context)) {
            TradPlusSdk.setGDPRListener(new GdprConsentListener(context));
        }
    }
}
