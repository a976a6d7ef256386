// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.mobileads.interstitial.show;

import com.tradplus.ads.mobileads.TradPlusInterstitial;

public class InterstitialShowHelper {
    /** The stand-in has no ad view to set up before a show. */
    public void prepareShow(TradPlusInterstitial interstitial) {
    }
}
