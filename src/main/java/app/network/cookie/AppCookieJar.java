/*
 * Keeps OkHttp cookies both in memory and in a persistor. The constructor fills the memory cache
 * from what was stored earlier. Each response adds its cookies to both stores, though session
 * cookies reach the persistor only when allowed. Each request gets the unexpired cookies that
 * match its URL, and any expired cookies are dropped from both stores.
 */
package app.network.cookie;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar over an in-memory cookie cache and a persistor that keeps them across
 * starts. persistSessionCookies keeps cookies without an expiry too.
 */
public class AppCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;
    private final boolean persistSessionCookies;

    public AppCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor, boolean persistSessionCookies) {
        this.cache = cache;
        this.persistor = persistor;
        this.persistSessionCookies = persistSessionCookies;
        // Without this step, cookies saved in an earlier start would not be sent again until a
        // response set them anew.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> kept = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // A cookie with no expiry is a session cookie. When persistSessionCookies is false, it
            // lives only in memory and is lost on restart.
            if (persistSessionCookies || cookie.persistent()) {
                kept.add(cookie);
            }
        }
        persistor.saveAll(kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
