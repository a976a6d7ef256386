// Stand-in for the Zcoup ad SDK (com.zcoup.base): only the members the app calls; it never fills an ad.
package com.zcoup.base.utils;

public class HttpRequester {
    public interface Listener {
        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String error);
    }
}
