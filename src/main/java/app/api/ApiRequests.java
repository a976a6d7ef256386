package app.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

import app.network.ApiClient;
import d.g.c.a.ApiResponse;
import io.reactivex.ObservableEmitter;

/** Calls that hand their reply to an Rx emitter or a typed callback. */
public final class ApiRequests {
    private ApiRequests() {
    }

    public interface ResultCallback<T> {
        void onSuccess(T result, String message);

        void onError(String error);
    }

    /** The CMS list recommended alongside the app packageName. */
    public static void requestCmsList(boolean forceNetwork, ObservableEmitter<? super ApiResponse> emitter, String packageName) {
        String url = ApiClient.buildUrl("cms/app_recommend", Collections.singletonMap("package_name", packageName));
        ApiClient.request(forceNetwork, null, url, ApiClient.emitTo(emitter));
    }

    /** Posts an app digest (as JSON) to url. */
    public static void postAppDigest(ObservableEmitter<? super ApiResponse> emitter, Object digest, String url) {
        ApiClient.post(null, digest, url, ApiClient.emitTo(emitter));
    }

    public static String getErrorMessage(Context context, String errorMessage) {
        return TextUtils.isEmpty(errorMessage) ? context.getString(android.R.string.unknownName) : errorMessage;
    }
}
