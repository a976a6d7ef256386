/*
 * Wraps one private SharedPreferences file, app_preferences, with a typed getter and setter for
 * each key. Every setter writes with apply, so getters see the new value at once while the disk
 * write happens in the background. Every getter returns a fixed default when its key was never
 * written.
 */
package app.settings.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatia.aegoo.R;
import com.google.gson.Gson;

import app.core.client.devicestats.theme.ThemeMode;

/** The app's stored preferences: theme, the ids and tabs screens remember, drafts and small flags. */
public class ThemeConfig {
    private static final String PREFS = "app_preferences";

    /** A theme: its window style, the style for translucent screens and the tab indicator colour. */
    public enum Theme {
        DAY(R.style.AppTheme, R.style.AppTheme_Transparent, R.color.colorAccent),
        /**
         * Both themes use the same indicator colour.
         */
        NIGHT(R.style.AppTheme_Night, R.style.AppTheme_Night_Transparent, R.color.colorAccent);

        public final int style;
        public final int styleTransparent;
        public final int indicatorColor;

        Theme(int style, int styleTransparent, int indicatorColor) {
            this.style = style;
            this.styleTransparent = styleTransparent;
            this.indicatorColor = indicatorColor;
        }
    }

    private final SharedPreferences prefs;

    public ThemeConfig(Context context) {
        // The application context is used, so keeping this object does not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ThemeMode getThemeMode() {
        // Night mode stays off until setNightMode(true) has been called.
        return prefs.getBoolean("night_mode", false) ? ThemeMode.Night : ThemeMode.Day;
    }

    public void setNightMode(boolean night) {
        prefs.edit().putBoolean("night_mode", night).apply();
    }

    public Theme getCurrentTheme() {
        return getThemeMode() == ThemeMode.Night ? Theme.NIGHT : Theme.DAY;
    }

    public int getThemeId() {
        // The id is the enum ordinal, DAY 0 and NIGHT 1, so reordering the constants changes every
        // id returned.
        return getCurrentTheme().ordinal();
    }

    public String getEventId() {
        return prefs.getString("event_id", "");
    }

    public void setEventId(String eventId) {
        prefs.edit().putString("event_id", eventId).apply();
    }

    public String getPageName() {
        return prefs.getString("page_name", "");
    }

    public void setPageName(String pageName) {
        prefs.edit().putString("page_name", pageName).apply();
    }

    public int getLastTabIndex() {
        return prefs.getInt("last_tab_index", 0);
    }

    public void setLastTabIndex(int index) {
        prefs.edit().putInt("last_tab_index", index).apply();
    }

    // Event log: sampling and the campaign the app was installed from.

    public boolean isLogEnabled() {
        // Sampling is on by default: with no stored value, logging is enabled.
        return prefs.getBoolean("log_sampled", true);
    }

    public void setSampled(boolean sampled) {
        prefs.edit().putBoolean("log_sampled", sampled).apply();
    }

    /**
     * Stores the campaign URL under campaign_url, where getCampaignUrl reads it; that getter
     * returns null until something is saved.
     */
    public void saveCachedValue(String campaignUrl) {
        prefs.edit().putString("campaign_url", campaignUrl).apply();
    }

    public String getCampaignUrl() {
        return prefs.getString("campaign_url", null);
    }

    public boolean isUploadPending() {
        return prefs.getBoolean("upload_pending", false);
    }

    public void setUploadPending(boolean pending) {
        prefs.edit().putBoolean("upload_pending", pending).apply();
    }

    public long getSplashAdLastTime() {
        // Returns 0 when no splash ad time has been stored.
        return prefs.getLong("splash_ad_last_time", 0);
    }

    public void setSplashAdLastTime(long time) {
        prefs.edit().putLong("splash_ad_last_time", time).apply();
    }

    // Pre-registration topics: the ids last loaded and the ids already seen, with when.

    public String getCachedIds() {
        // The ids are kept as a JSON string, and null means none were stored.
        return prefs.getString("pre_register_cached_ids", null);
    }

    public void setCachedIds(String json) {
        prefs.edit().putString("pre_register_cached_ids", json).apply();
    }

    public String getSeenIds() {
        return prefs.getString("pre_register_seen_ids", null);
    }

    public void setSeenIds(String json) {
        prefs.edit().putString("pre_register_seen_ids", json).apply();
    }

    public long getSeenTime() {
        return prefs.getLong("pre_register_seen_time", 0);
    }

    public void setSeenTime(long time) {
        prefs.edit().putLong("pre_register_seen_time", time).apply();
    }

    // The reply being written, kept as JSON until it is sent.

    public boolean hasCommentDraft() {
        // True once any draft is saved, until clearCommentDraft runs. Gson turns a null draft into
        // the text null, which still counts as a draft here.
        return prefs.contains("comment_draft");
    }

    public void saveCommentDraft(Object draft) {
        prefs.edit().putString("comment_draft", new Gson().toJson(draft)).apply();
    }

    /** The draft's JSON; the given draft's type is what it was saved as. */
    public String getCommentDraft(Object type) {
        // Returns null when no draft is stored.
        return prefs.getString("comment_draft", null);
    }

    public void clearCommentDraft() {
        // Removing the key, rather than storing an empty string, is what makes hasCommentDraft
        // false again.
        prefs.edit().remove("comment_draft").apply();
    }
}
