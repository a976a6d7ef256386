/*
 * Keeps the search screen's lists in one SharedPreferences file. Each list is stored as a Gson
 * JSON string under its own key, and separate keys hold the language and time that list was
 * stamped with. The list setters do not stamp anything; the show/update methods write the stamps
 * on their own, so a list and its stamps change together only when both are called. List getters
 * return null when nothing has been stored, and time getters return 0.
 */
package app.cache.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.data.search.PrefetchSuggestion;
import app.devicestats.LanguageUtils;
import app.hashtag.model.HashTagItem;
import app.hashtag.model.TrendingItem;
import app.network.ApiConfig;

/**
 * The search screen's stored data: history, hot hashtags, trending words and prefetched hints,
 * each list kept as JSON with the language and time it was stored.
 */
public class SearchCache {
    private static final Gson GSON = new Gson();
    private final Context context;
    private final SharedPreferences prefs;

    public SearchCache(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("search_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never written. Otherwise Gson rebuilds the list from the
     * stored JSON, using the given Type to pick the element class.
     */
    private <T> List<T> readList(String key, Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    private void writeList(String key, List<?> list) {
        // The list is copied into an ArrayList so that any List implementation is written as a
        // plain JSON array. A null list throws here.
        prefs.edit().putString(key, GSON.toJson(new ArrayList<>(list))).apply();
    }

    public List<String> getHistory() {
        return readList("history", new TypeToken<List<String>>() {}.getType());
    }

    public void saveHistory(List<String> history) {
        writeList("history", history);
    }

    public void clearHistory() {
        // Removing the key makes getHistory return null afterwards, not an empty list.
        prefs.edit().remove("history").apply();
    }

    /** Marks the stored lists as fetched with the current API version. */
    public void reset() {
        // Only stores the current API version; none of the stored lists is removed.
        prefs.edit().putString("api_version", ApiConfig.apiVersion).apply();
    }

    public String getCachedVersion() {
        return prefs.getString("api_version", null);
    }

    public List<HashTagItem> getHotHashTags() {
        return readList("hot_hashtags", new TypeToken<List<HashTagItem>>() {}.getType());
    }

    public void setHotHashTags(List<HashTagItem> list) {
        writeList("hot_hashtags", list);
    }

    /** Stores the language the hot hashtags were fetched in. */
    public void showHotHashTagView() {
        // Takes the language from LanguageUtils at the moment of this call, not at the moment the
        // list was saved.
        prefs.edit().putString("hot_hashtags_lang", LanguageUtils.getLanguage(context)).apply();
    }

    /** Stores the time the hot hashtags were fetched. */
    public void updateHotHashTagView() {
        // Stores wall-clock milliseconds. Until this runs, getHotHashTagsTime returns 0, so any
        // age measured from it is very large.
        prefs.edit().putLong("hot_hashtags_time", System.currentTimeMillis()).apply();
    }

    public String getHotHashTagsLanguage() {
        return prefs.getString("hot_hashtags_lang", null);
    }

    public long getHotHashTagsTime() {
        return prefs.getLong("hot_hashtags_time", 0L);
    }

    public List<TrendingItem> getHotTrending() {
        return readList("hot_trending", new TypeToken<List<TrendingItem>>() {}.getType());
    }

    public void setHotTrending(List<TrendingItem> list) {
        writeList("hot_trending", list);
    }

    /**
     * The same kind of language stamp as for the hot hashtags, kept under a separate key for the
     * trending words.
     */
    public void showHotTrendingView() {
        prefs.edit().putString("hot_trending_lang", LanguageUtils.getLanguage(context)).apply();
    }

    public void updateHotTrendingView() {
        prefs.edit().putLong("hot_trending_time", System.currentTimeMillis()).apply();
    }

    public String getHotTrendingLanguage() {
        return prefs.getString("hot_trending_lang", null);
    }

    public long getHotTrendingTime() {
        return prefs.getLong("hot_trending_time", 0L);
    }

    public List<PrefetchSuggestion> getHotSearchWords() {
        // The hint words use the key "prefetch". getHotSearchWords and setPrefetchSuggestions read
        // and write this same key.
        return readList("prefetch", new TypeToken<List<PrefetchSuggestion>>() {}.getType());
    }

    public void setPrefetchSuggestions(List<PrefetchSuggestion> list) {
        writeList("prefetch", list);
    }

    /** Stores the time the hint words were fetched. */
    public void showPrefetchView() {
        prefs.edit().putLong("prefetch_time", System.currentTimeMillis()).apply();
    }

    public long getHotSearchWordsTime() {
        // Returns 0 until showPrefetchView has run once.
        return prefs.getLong("prefetch_time", 0L);
    }
}
