/*
 * Fires one tracking URL as a GET request on a new thread and only logs the HTTP status or the
 * failure, so the caller gets no result. Each send() call starts its own thread, so calling it
 * twice sends the link twice.
 */
package ads.controller;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one AppsFlyer tracking link (the value of an "appsflyer" tag) with a GET on a background
 * thread.
 */
public class AppsFlyerTracker {

    private final String url;

    public AppsFlyerTracker(String url) {
        this.url = url;
    }

    public void send() {
        // A null or empty url returns at once and starts no thread.
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setInstanceFollowRedirects(true);
                // getResponseCode() is the call that actually sends the request. The response body
                // is never read.
                Log.d("AppsFlyerTracker", url + " -> " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.w("AppsFlyerTracker", "send failed: " + url, e);
            }
        }, "appsflyer-track").start();
    }
}
