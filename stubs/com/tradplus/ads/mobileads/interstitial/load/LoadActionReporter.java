// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.mobileads.interstitial.load;

import com.tradplus.ads.mobileads.TradPlusInterstitial;

public class LoadActionReporter {
    public interface LoadActionListener {
        void onLoadAction(String action, String requestId);
    }

    public void load(TradPlusInterstitial interstitial) {
        interstitial.load();
    }
}
