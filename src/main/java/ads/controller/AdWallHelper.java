package ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.client.core.ads.AdUtils;
import app.sdk.mediation.interstitial.SceneManager;

/**
 * The app wall in the main menu: which ads it shows, and the tip dot on its icon, which comes back
 * once a day after a click.
 */
public class AdWallHelper {

    /** "ADTIMING_WALL_INTERSTITIAL", "ADTIMING_WALL_INTERACTIVE", or empty for the default. */
    public static String wallAdType;

    /**
     * setTipFlag also stores the flag under "tip_flag", but this returns only the copy kept in
     * memory, which is null until set in this process.
     */
    private static String tipFlag;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_wall", Context.MODE_PRIVATE);
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flags 0: only whether the package exists matters; a missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the wall's interstitial when one is loaded. */
    public static void openAdWall(Activity activity) {
        // When no interstitial is ready, nothing shows and no show time is recorded.
        if (SceneManager.isAvailable()) {
            AdUtils.markAdShown(activity);
            SceneManager.showScene();
        }
    }

    /**
     * With clicked, stores today as the day of the last click and returns false; otherwise returns
     * whether the tip should show, that is the last click was on another day.
     */
    public static boolean syncTipState(Context context, boolean clicked) {
        // Days compare as yyyyMMdd strings in the device's time zone; Locale.US keeps the digits
        // ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (clicked) {
            prefs(context).edit().putString("tip_click_day", today).apply();
            return false;
        }
        // With no click stored the day reads as empty, which never equals today, so the tip shows
        // until the first click.
        return !today.equals(prefs(context).getString("tip_click_day", ""));
    }

    public static void setTipFlag(Context context, String flag) {
        tipFlag = flag;
        prefs(context).edit().putString("tip_flag", flag).apply();
    }

    public static String getTipFlag() {
        return tipFlag;
    }
}
