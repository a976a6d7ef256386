package app.core.client.ads;

import android.content.Context;

import com.tradplus.ads.open.TradPlusSdk;

import ads.controller.ChannelUtil;
import app.sdk.mediation.AnalyticsTracker;

/**
 * Ads are ready once the SDK of the build's channel has finished its init.
 */
public class AdsConfig {

    public static boolean isReady(Context context) {
        switch (ChannelUtil.getChannel()) {
            case "tradplus":
                return TradPlusSdk.getIsInit();
            case "adtming":
                return AnalyticsTracker.isInitialized();
            case "adtming_tradplus":
                // Either SDK having finished its init is enough.
                return TradPlusSdk.getIsInit() || AnalyticsTracker.isInitialized();
            default:
                // An unknown channel is never ready.
                return false;
        }
    }
}
