// Stand-in for the Zcoup ad SDK (com.zcoup.base): only the members the app calls; it never fills an ad.
package com.zcoup.base.callback;

import android.view.View;

public interface AdEventListener {
    void onReceiveAdSucceed(View adView);

    void onReceiveAdFailed(String error);
}
