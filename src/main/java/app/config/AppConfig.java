/*
 * Reads and writes the app's settings in the default SharedPreferences of the application context,
 * looked up anew on each call through prefs(). Every locale query defers to LocaleSettings, so the
 * language and rating formats always match the app locale. Missing keys fall back to defaults:
 * push notices on, rate limits 0.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brilatia.aegoo.application.AegonApplication;

import java.util.Locale;

import lib.client.app.settings.LocaleSettings;

/** The user's settings (the app's default preferences) as the app reads them anywhere. */
public final class AppConfig {
    public static final String KEY_REPLY_PUSH = "push_reply";
    public static final String KEY_VOTE_PUSH = "push_vote";
    public static final String KEY_UPLOAD_RATE_LIMIT = "upload_rate_limit";
    public static final String KEY_DOWNLOAD_RATE_LIMIT = "download_rate_limit";
    public static final String KEY_LIBRARY_ENABLED = "torrent_library_enabled";

    private AppConfig() {
    }

    public static Context getContext() {
        return AegonApplication.getContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public static Locale getLocale() {
        return LocaleSettings.getLocale();
    }

    public static Locale getLanguage() {
        return getLocale();
    }

    /** The locale that ratings are formatted in. */
    public static Locale getRatingTemplate() {
        return getLocale();
    }

    public static boolean isReplyPushEnabled() {
        return prefs().getBoolean(KEY_REPLY_PUSH, true);
    }

    public static boolean isVotePushEnabled() {
        return prefs().getBoolean(KEY_VOTE_PUSH, true);
    }

    /** Bytes per second; 0 is no limit. */
    public static int getUploadRateLimit() {
        return prefs().getInt(KEY_UPLOAD_RATE_LIMIT, 0);
    }

    public static int getDownloadRateLimit() {
        // Same 0 default as the upload limit, read from its own key.
        return prefs().getInt(KEY_DOWNLOAD_RATE_LIMIT, 0);
    }

    public static void setLibraryEnabled(boolean enabled) {
        // apply() stores the change in memory at once and writes it to disk in the background, so
        // a later read sees it even before the write finishes.
        prefs().edit().putBoolean(KEY_LIBRARY_ENABLED, enabled).apply();
    }
}
