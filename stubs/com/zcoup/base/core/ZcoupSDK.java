// Stand-in for the Zcoup ad SDK (com.zcoup.base): only the members the app calls; it never fills an ad.
package com.zcoup.base.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.enums.AdSize;
import com.zcoup.base.utils.HttpRequester;

/** There is no Zcoup server: the consent upload fails and banners answer "no fill", on the main looper. */
public class ZcoupSDK {
    private static boolean schema;

    public static void uploadConsent(Context context, boolean consent, String type, HttpRequester.Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetDataFailed("no consent server"));
    }

    /** Whether requests use https. */
    public static void setSchema(boolean https) {
        schema = https;
    }

    public static void getBannerAd(Context context, String slotId, AdSize size, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAdFailed("no fill"));
    }
}
