// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.common.util;

import android.util.Log;

public class CustomLogUtils {
    public enum TradPlusLog { LOAD_START, UNITID_INIT_SUCCESS }

    private static final CustomLogUtils INSTANCE = new CustomLogUtils();

    public static CustomLogUtils getInstance() {
        return INSTANCE;
    }

    public void log(TradPlusLog event, String adUnitId) {
        Log.d("TradPlus", event + " " + adUnitId);
    }
}
