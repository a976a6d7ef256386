package app.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import app.data.search.PrefetchSuggestion;
import app.data.search.SearchSuggestion;

import app.network.ApiClient;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsItem;
import d.g.c.a.OpenConfig;
import io.reactivex.ObservableEmitter;

/** Calls that hand their reply to an Rx emitter or a typed callback. */
public final class ApiRequests {
    /**
     * Static calls only; never instantiated.
     */
    private ApiRequests() {
    }

    /**
     * On success, the keyword calls below always pass an empty message.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result, String message);

        void onError(String error);
    }

    /** The CMS list recommended alongside the app packageName. */
    public static void requestCmsList(boolean forceNetwork, ObservableEmitter<? super ApiResponse> emitter, String packageName) {
        // The package name travels as the package_name query parameter.
        String url = ApiClient.buildUrl("cms/app_recommend", Collections.singletonMap("package_name", packageName));
        // forceNetwork is handed on to ApiClient; the reply or the error goes to the emitter.
        ApiClient.request(forceNetwork, null, url, ApiClient.emitTo(emitter));
    }

    /** Posts an app digest (as JSON) to url. */
    public static void postAppDigest(ObservableEmitter<? super ApiResponse> emitter, Object digest, String url) {
        ApiClient.post(null, digest, url, ApiClient.emitTo(emitter));
    }

    /** The keywords recommended before anything is typed. */
    public static void prefetchSuggestions(Context context, ResultCallback<List<PrefetchSuggestion>> callback) {
        ApiClient.request(context, ApiClient.buildUrl("search/prefetch_keyword"), keywordsTo(callback, PrefetchSuggestion::new));
    }

    /** Keywords that complete what was typed so far. */
    public static void fetchSuggestions(Context context, String query, ResultCallback<List<SearchSuggestion>> callback) {
        String url = ApiClient.buildUrl("search/suggestion", Collections.singletonMap("key", query));
        ApiClient.request(context, url, keywordsTo(callback, SearchSuggestion::new));
    }

    /** Hands the reply's keywords (the titles of its list rows' items) to callback, each made into a T. */
    private static <T> ApiClient.ApiCallback2 keywordsTo(ResultCallback<List<T>> callback, Function<String, T> make) {
        return new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<T> list = new ArrayList<>();
                // A reply with no data or no header gives an empty list, not an error.
                BannerItem[] rows = response.data != null && response.data.header != null ? response.data.header.items : null;
                for (BannerItem row : rows != null ? rows : new BannerItem[0]) {
                    // Keywords keep the reply's order: row by row, then item by item.
                    for (CmsItem item : row.cmsItems) {
                        OpenConfig config = item.config;
                        // Items with no config or with an empty title are skipped.
                        if (config != null && !TextUtils.isEmpty(config.title)) list.add(make.apply(config.title));
                    }
                }
                callback.onSuccess(list, "");
            }

            @Override
            public void onError(String code, String message) {
                // Only the message reaches the callback; the error code is dropped.
                callback.onError(message);
            }
        };
    }

    /**
     * A null or empty message falls back to the platform's unknown-name string.
     */
    public static String getErrorMessage(Context context, String errorMessage) {
        return TextUtils.isEmpty(errorMessage) ? context.getString(android.R.string.unknownName) : errorMessage;
    }
}
