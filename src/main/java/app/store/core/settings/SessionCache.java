package app.store.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's cached files, and the server's order to drop them: the config carries a clear-cache
 * token, and a token not cleared before clears the cache once.
 */
public class SessionCache {
    private static final String PREFS = "session_cache";
    private static final String KEY_TOKEN = "clear_token";
    private static final String KEY_CLEARED = "cleared_token";
    private final Context context;
    private final SharedPreferences prefs;

    public SessionCache(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getClearToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setClearToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean shouldClear() {
        String token = getClearToken();
        // An empty token never clears; a token equal to the last cleared one doesn't clear again,
        // so each new token clears the cache exactly once.
        return !TextUtils.isEmpty(token) && !token.equals(prefs.getString(KEY_CLEARED, ""));
    }

    /** Deletes the cache directory's contents and remembers the token as done. */
    public void clear(String token) {
        // false keeps the cache directory itself and deletes only what is inside it.
        delete(context.getCacheDir(), false);
        // Recorded after the deletion, so shouldClear turns false for this token.
        prefs.edit().putString(KEY_CLEARED, token).apply();
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory, so the recursion stops
        // there.
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
