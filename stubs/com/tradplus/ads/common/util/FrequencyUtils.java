// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.common.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Keeps each ad unit's show cap; the stand-in shows nothing, so no cap is ever reached. */
public class FrequencyUtils {
    private static final FrequencyUtils INSTANCE = new FrequencyUtils();
    private final Map<String, Integer> caps = new HashMap<>();

    public static FrequencyUtils getInstance() {
        return INSTANCE;
    }

    public void saveFrequency(Context context, int frequency, String adUnitId, int type) {
        caps.put(adUnitId + "_" + type, frequency);
    }

    public boolean needFrequencyShow(Context context, String adUnitId, int type) {
        return true;
    }
}
