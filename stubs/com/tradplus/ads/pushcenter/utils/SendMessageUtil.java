// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.pushcenter.utils;

import android.content.Context;
import android.util.Log;

/** Event reports go to the log; there is no report server. */
public class SendMessageUtil {
    private static final SendMessageUtil INSTANCE = new SendMessageUtil();

    public static SendMessageUtil getInstance() {
        return INSTANCE;
    }

    public void sendLoadAdFailed(Context context, String adUnitId, String requestId) {
        Log.d("TradPlus", "load failed " + adUnitId + " " + requestId);
    }

    public void sendAllLoadNetworkAdEnd(Context context, String adUnitId, String status, String requestId) {
        Log.d("TradPlus", "all loaded " + adUnitId + " " + status + " " + requestId);
    }
}
