package app.tracking.session;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

/** Opens an AppsFlyer session while the main screen is in front. */
public class AppsFlyerHelper {

    public static void onResume(Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * Pairs with onResume, so the session ends when the main screen leaves the front.
     */
    public static void onPause(Activity activity) {
        AppsFlyerLib.getInstance().onPause(activity);
    }
}
