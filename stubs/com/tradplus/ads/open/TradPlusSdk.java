// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Keeps the privacy settings in preferences; init completes on the main looper. */
public class TradPlusSdk {
    public interface TPGDPRListener {
        void success(String msg);

        void failed(String msg);
    }

    public interface PrivacyDialogListener {
        void onResult(int level);
    }

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    /** Consent level given when the dialog closes without the user agreeing. */
    public static final int PERSONALIZED_CONSENT_DENIED = 1;

    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "GB", "IS", "LI", "NO");

    private static boolean init;
    private static TradPlusInitListener initListener;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tradplus_privacy", Context.MODE_PRIVATE);
    }

    public static boolean isEUTraffic(Context context) {
        return EU.contains(Locale.getDefault().getCountry());
    }

    /**
     * Fixed at false in this stub, so no user is ever treated as Californian, whereas the SDK
     * decides this from the user's region.
     */
    public static boolean isCalifornia(Context context) {
        return false;
    }

    public static void showUploadDataNotifyDialog(Context context, PrivacyDialogListener listener, String url) {
        // No dialog: it is taken as closed without consent.
        listener.onResult(PERSONALIZED_CONSENT_DENIED);
    }

    public static boolean isFirstShowGDPR(Context context) {
        return prefs(context).getBoolean("first_show_gdpr", false);
    }

    public static void setIsFirstShowGDPR(Context context, boolean shown) {
        prefs(context).edit().putBoolean("first_show_gdpr", shown).apply();
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
        prefs(context).edit().putBoolean("ccpa_do_not_sell", doNotSell).apply();
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean restricted) {
        prefs(context).edit().putBoolean("coppa_age_restricted", restricted).apply();
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.success(""));
    }

    public static boolean getIsInit() {
        return init;
    }

    /**
     * The appId is ignored in this stub, whereas the real SDK starts up for the app it names.
     */
    public static void initSdk(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            init = true;
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setIsCNLanguageLog(boolean cn) {
    }
}
