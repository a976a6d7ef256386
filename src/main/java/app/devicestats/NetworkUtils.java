/*
 * Gathers network helpers: OkHttp clients and calls derived from one shared client, the connection
 * type, carrier name, local IPv4 address and a user agent. init must run before getUserAgent can
 * return the WebView agent; before that it falls back to the http.agent system property.
 */
package app.devicestats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    public static final String NETWORK_NONE = "none";
    private static Context appContext;

    /** Keeps the application context for the user agent. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Clients made from newBuilder share this one's connection pool and dispatcher, while each
     * sets its own timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** A call of the request that gives up after timeoutSeconds in all. */
    public static Call newCall(Context context, Request request, long timeoutSeconds) {
        // callTimeout bounds the whole call, from connecting through reading the body, rather than
        // each phase separately.
        return client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build().newCall(request);
    }

    /** A client of its own (sharing the connection pool) for image loading. */
    public static OkHttpClient createHttpClient(Context context) {
        // 15 seconds to connect and 30 seconds without data while reading, each counted per phase
        // rather than for the whole call.
        return client.newBuilder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static boolean isNetworkAvailable(Context context) {
        // This compares by identity, which holds because getNetworkType returns the NETWORK_NONE
        // constant itself, so any new offline case there must return that constant.
        return getNetworkType(context) != NETWORK_NONE;
    }

    /** "wifi", "mobile", another connected type's name, or NETWORK_NONE itself when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as no network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return "wifi";
            case ConnectivityManager.TYPE_MOBILE: return "mobile";
            default: return info.getTypeName().toLowerCase();
        }
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Four address bytes mark IPv4; interfaces and their addresses are checked in
                    // the platform's enumeration order.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getUserAgent() {
        try {
            if (appContext != null) return WebSettings.getDefaultUserAgent(appContext);
        } catch (Exception ignored) {
        }
        // Reached before init or when WebSettings throws; with no http.agent property, the result
        // is "".
        return System.getProperty("http.agent", "");
    }
}
