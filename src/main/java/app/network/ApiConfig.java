package app.network;

import android.app.ActivityThread;

import com.brilatia.aegoo.R;

/**
 * Where the API lives. The base URL is a setting: the system property aegoo.api.base wins (tests
 * and the start point it at the stand-in server), else the string resource api_base_url.
 */
public final class ApiConfig {
    /** Sent with every request; cached search data is dropped when it changes. */
    public static String apiVersion = "3";

    private ApiConfig() {
    }

    public static String baseUrl() {
        // Read on every call, so a property set later applies to URLs built after it.
        String base = System.getProperty("aegoo.api.base");
        if (base == null || base.isEmpty()) {
            base = ActivityThread.currentApplication().getString(R.string.api_base_url);
        }
        // The trailing slash lets paths be appended directly: base ".../api" and path "x" give
        // ".../api/x".
        return base.endsWith("/") ? base : base + "/";
    }
}
