// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.common;

import android.os.Handler;
import android.os.Looper;

public class TaskUtils {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
