// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.common.util;

import android.content.Context;

/** The stand-in shows nothing, so no ad unit's show cap is ever reached. */
public class FrequencyUtils {
    private static final FrequencyUtils INSTANCE = new FrequencyUtils();

    public static FrequencyUtils getInstance() {
        return INSTANCE;
    }

    public void saveFrequency(Context context, int frequency, String adUnitId, int type) {
    }

    public boolean needFrequencyShow(Context context, String adUnitId, int type) {
        return true;
    }
}
