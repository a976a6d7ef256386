/*
 * Configures a WebView's settings and user agent, and copies cookies between the OkHttp cookie
 * store and the WebView CookieManager. configureWebSettings applies one fixed set of options, and
 * applyWebSettings calls it with false, which gives the WebView's own user agent plus an app
 * suffix from buildUserAgent. syncUsiCookie reads the cookies HttpClientHelper's jar holds for a
 * URL and passes only those named _usi to setWebCookie. syncOkhttpCookie goes the other way and
 * saves the given cookies through an AppCookieJar backed by shared preferences. Both sync methods
 * return silently on an empty or unparseable URL.
 */
package app.devicestats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilatia.aegoo.application.AegonApplication;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import app.network.cookie.AppCookieJar;
import app.util.AppDirs;
import app.devicestats.NetworkUtils;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.Arrays;
import java.util.List;

public class WebViewHelper {
    /**
     * Reads the WebView's current user agent, so calling this after configureWebSettings has set
     * the string would append the suffix a second time.
     */
    public static String buildUserAgent(WebView webView) {
        return String.format(
                "%s AppStore/%s (Aegon)",
                webView.getSettings().getUserAgentString(),
                "3.17.25");
    }

    public static WebSettings applyWebSettings(WebView webView) {
        return configureWebSettings(webView, false);
    }

    /**
     * useDefaultUserAgent picks HttpClientHelper's default user agent instead of the
     * WebView-derived one from buildUserAgent.
     */
    public static WebSettings configureWebSettings(WebView webView, boolean useDefaultUserAgent) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);//暂不保存密码
        // Cache mode is chosen once, at configuration time: online uses normal HTTP caching, while
        // offline serves cached copies even when expired; a later change in connectivity does not
        // update it.
        if (NetworkUtils.isNetworkAvailable(webView.getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setTextZoom(100);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(12);//设置 WebView 支持的最小字体大小
        webSettings.setGeolocationEnabled(true);
        // Geolocation, database and app cache data all share this one directory.
        String dir = AppDirs.getWebDataDirectory(webView.getContext());
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);
        // The mixed content setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // buildUserAgent runs before the new string is set, so it still sees the WebView's
        // previous user agent.
        webSettings.setUserAgentString(
                useDefaultUserAgent ? HttpClientHelper.getDefaultUserAgent() : buildUserAgent(webView));
        return webSettings;
    }


    /**
     * 同步OkHttp的 _usi cookie 到WebView
     */
    public static void syncUsiCookie(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // HttpUrl.parse returns null for malformed or non-http(s) URLs.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        List<Cookie> cookies = HttpClientHelper.getCookieJar().loadForRequest(httpUrl);
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        for (Cookie cookie : cookies) {
            // setWebCookie clears all WebView cookies on each call, so if several _usi cookies
            // match, only the last one written remains.
            if (TextUtils.equals("_usi", cookie.name())) {
                setWebCookie(context, url, cookie.toString());
            }
        }
    }

    public static void syncOkhttpCookie(String url, List<Cookie> cookies) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        // A new jar with an empty in-memory cache is built on each call, so the saved cookies
        // persist only through SharedPrefsCookiePersistor.
        AppCookieJar cookieJar =
                new AppCookieJar(
                        new SetCookieCache(),
                        new SharedPrefsCookiePersistor(AegonApplication.getContext()),
                        true);
        // The list is wrapped in a one-element array only for logging.
        Log.i("syncOkhttpCookie ", Arrays.toString(new List[]{cookies}));
        cookieJar.saveFromResponse(httpUrl, cookies);
    }

    public static void setWebCookie(Context context, String url, String value) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
            // Before API 21, CookieSyncManager must exist before CookieManager is used.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every existing cookie is removed first, so after this call the WebView holds only
            // this value.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            LogUtil2.log("synchronousWebCookies ", value);
            cookieManager.setCookie(url, value);
            // Writes the cookie to storage: sync() before API 21, flush() from API 21 on.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

}
