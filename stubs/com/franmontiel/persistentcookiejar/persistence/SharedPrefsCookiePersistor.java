// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar): keeps cookies in shared preferences,
// one JSON entry per cookie.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) {
        return (c.secure() ? "https" : "http") + "://" + c.domain() + c.path() + "|" + c.name();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            try {
                JSONObject o = new JSONObject((String) value);
                Cookie.Builder b = new Cookie.Builder().name(o.getString("name")).value(o.getString("value")).path(o.getString("path"));
                if (o.getBoolean("hostOnly")) b.hostOnlyDomain(o.getString("domain")); else b.domain(o.getString("domain"));
                if (o.getBoolean("persistent")) b.expiresAt(o.getLong("expiresAt"));
                if (o.getBoolean("secure")) b.secure();
                if (o.getBoolean("httpOnly")) b.httpOnly();
                cookies.add(b.build());
            } catch (JSONException | ClassCastException | IllegalArgumentException ignored) {
                // an unreadable entry is skipped
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            try {
                // Each cookie is kept here as a JSON object under its key, whereas the library
                // stores it as a serialized cookie written out as a hex string.
                editor.putString(key(c), new JSONObject().put("name", c.name()).put("value", c.value())
                        .put("domain", c.domain()).put("path", c.path()).put("expiresAt", c.expiresAt())
                        .put("persistent", c.persistent()).put("secure", c.secure()).put("httpOnly", c.httpOnly())
                        .put("hostOnly", c.hostOnly()).toString());
            } catch (JSONException ignored) {
                // not reached: the values are plain
            }
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) editor.remove(key(c));
        editor.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
