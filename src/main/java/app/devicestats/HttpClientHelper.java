package app.devicestats;

import app.network.ApiClient;

import okhttp3.CookieJar;
import okhttp3.internal.Version;

/**
 * What web pages share with the app's HTTP client: its cookie jar, and the user agent its requests
 * carry (a page that must pass for the client, such as the captcha, uses the same one).
 */
public class HttpClientHelper {

    public static CookieJar getCookieJar() {
        // Pages and API calls share this jar, so a cookie set on one side is seen by the other.
        return ApiClient.client().cookieJar();
    }

    public static String getDefaultUserAgent() {
        // OkHttp's default user agent, the one its requests carry unless a header replaces it.
        return Version.userAgent();
    }
}
