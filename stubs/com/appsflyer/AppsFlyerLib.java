// Stand-in for the AppsFlyer SDK (com.appsflyer): only the members the app calls; it reports nothing.
package com.appsflyer;

import android.content.Context;

/** Tracks whether a session is open; nothing is sent anywhere. */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean inSession;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        inSession = true;
    }

    public void onPause(Context context) {
        inSession = false;
    }
}
