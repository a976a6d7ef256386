// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.mobileads.util;

public class TradPlusInterstitialConstants {
    /** Waterfall sort type of a header-bidding source. */
    public static final int SORT_TYPE_HEADER_BIDDING = 1;

    public static boolean isHeaderBiddingType(int sortType) {
        return sortType == SORT_TYPE_HEADER_BIDDING;
    }
}
