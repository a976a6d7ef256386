/*
 * Wraps the follow, collect and comment endpoints as thin calls over ApiClient.post, each with a
 * small body and a path chosen by a boolean. The two void calls hand the caller's ApiCallback2
 * straight to ApiClient. The others go through call, which turns the callback into an Observable.
 * That Observable emits one value read from the ApiResponse and then completes, or it fails with
 * an ApiError. No state is shared: every call builds its own body and URL.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.BannerItem;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/** Follow, collect and comment calls. */
public final class FocusApi {
    private FocusApi() {
    }

    /** Follows (follow true) or unfollows the app with this hint. */
    public static void changeFocus(boolean follow, Context context, String hint, ApiClient.ApiCallback2 callback) {
        // The body is a one-entry map, so the server sees only the hint. true posts to app/follow
        // and false posts to app/unfollow, both with the same callback.
        ApiClient.post(context, param("hint", hint), ApiClient.buildUrl(follow ? "app/follow" : "app/unfollow"), callback);
    }

    /** Collects (collect true) or uncollects an app; app is its digest, sent as JSON. */
    public static void focus(Context context, boolean collect, Object app, ApiClient.ApiCallback2 callback) {
        ApiClient.post(context, app, ApiClient.buildUrl(collect ? "app/collect_app" : "app/cancel_collect_app"), callback);
    }

    /** Follows or unfollows a user; emits the user as the server now has it. */
    public static Observable<AppDetail> setFocus(Context context, String userId, boolean follow) {
        // The emitted value is read from r.data.userInfo in the reply, not built from the request.
        return call(context, param("user_id", userId), follow ? "user/follow" : "user/unfollow", r -> r.data.userInfo);
    }

    public static Observable<Boolean> followHashTagRequest(Context context, String hashtagId, boolean follow) {
        // The reader ignores the reply body and always emits TRUE, so a failed request shows up
        // only as onError, never as false.
        return call(context, param("hashtag_id", hashtagId), follow ? "cms/follow_hashtag" : "cms/unfollow_hashtag", r -> Boolean.TRUE);
    }

    /** Submits a comment (digest and parameters, as JSON); emits the comment as listed. */
    public static Observable<BannerItem> submitComment(Context context, Object digest, Object param) {
        // Both objects go into one map that Gson turns into a single JSON tree with digest and
        // param keys. SubmitChildCommentPresenter passes null as param.
        Map<String, Object> body = new HashMap<>();
        body.put("digest", digest);
        body.put("param", param);
        // A missing header or an empty items array yields a new BannerItem instead of an error, so
        // a successful call always emits one value. With three items, items[0] is emitted.
        return call(context, new Gson().toJsonTree(body), "comment/submit_comment", r -> r.data.header == null || r.data.header.items.length == 0 ? new BannerItem() : r.data.header.items[0]);
    }

    private interface Reader<T> {
        T read(ApiResponse response);
    }

    private static <T> Observable<T> call(Context context, Object body, String path, Reader<T> reader) {
        // The POST is made inside create, so nothing is sent until a subscriber arrives, and each
        // subscription sends its own request.
        return Observable.create((ObservableEmitter<T> emitter) -> ApiClient.post(context, body, ApiClient.buildUrl(path), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A reply that arrives after the subscriber has disposed is dropped instead of
                // delivered.
                if (!emitter.isDisposed()) {
                    // onNext is followed at once by onComplete, so each Observable emits at most
                    // one value.
                    emitter.onNext(reader.read(response));
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (!emitter.isDisposed()) {
                    // The server's code and message are wrapped in an ApiError, which
                    // ResultObserver and the presenters pass on without converting again.
                    emitter.onError(ApiError.create(code, message));
                }
            }
        }));
    }

    /**
     * Returns a new mutable HashMap each time. HashMap accepts a null value, so a null id still
     * gives a one-entry map.
     */
    private static Map<String, String> param(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
