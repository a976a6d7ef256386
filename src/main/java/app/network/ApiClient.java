package app.network;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilatia.aegoo.main.activity.CaptchaWebViewActivity;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.HttpHelper;
import app.api.RequestHelper;
import app.network.cookie.AppCookieJar;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import io.reactivex.ObservableEmitter;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Requests carry protobuf (or form / JSON) bodies, every reply is an
 * ApiResponse message. Callbacks run on OkHttp's thread, not the main thread.
 */
public final class ApiClient {
    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    public static final String PARSE_ERROR = "PARSE_ERROR";
    private static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /** Raw replies of successful GETs by URL; a request that does not force the network reads here first. */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    /**
     * Built lazily in client(); set back to null after a passed challenge so the next call builds
     * a new one.
     */
    private static OkHttpClient client;

    private ApiClient() {
    }

    /** Forgets the cached replies: they belong to the user who fetched them. */
    public static void clearCache() {
        CACHE.clear();
    }

    /** The outcome of one call. A failure comes as (error code, message to show). */
    public interface ApiCallback2 {
        void onSuccess(ApiResponse response);

        /**
         * A failure reaches onError unless onFailure is overridden; a callback overriding neither
         * ignores failures.
         */
        default void onFailure(String code, String message) {
            onError(code, message);
        }

        /**
         * Does nothing by default.
         */
        default void onError(String code, String message) {
        }
    }

    public interface ApiCallback extends ApiCallback2 {
    }

    public interface ResponseCallback extends ApiCallback2 {
    }

    /**
     * synchronized, so concurrent first calls build one client; passChallenge resets it under the
     * same lock.
     */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            // Cookies (the signed-in session) persist in shared preferences, as WebViewHelper's do.
            client = new OkHttpClient.Builder().cookieJar(new AppCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(ActivityThread.currentApplication()), true)).build();
        }
        return client;
    }

    // ---- URLs ----

    public static String buildUrl(String path) {
        return buildUrl(path, null, null);
    }

    public static String buildUrl(String path, Map<String, String> params) {
        return buildUrl(path, null, params);
    }

    /** sign: the request's signature from HttpHelper.computeSignature, or empty for none. */
    public static String buildUrl(String path, String sign) {
        return buildUrl(path, sign, null);
    }

    /**
     * Example: path "a/b", sign "xy", params {order=1} give the base URL + "a/b?sign=xy&order=1".
     * A path that already has a query goes on with '&'. Params follow the map's iteration order.
     */
    public static String buildUrl(String path, String sign, Map<String, String> params) {
        StringBuilder url = new StringBuilder(ApiConfig.baseUrl()).append(path);
        char sep = path.contains("?") ? '&' : '?';
        // A null or empty sign adds nothing.
        if (sign != null && !sign.isEmpty()) {
            url.append(sep).append("sign=").append(encode(sign));
            sep = '&';
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return url.toString();
    }

    public static String buildUrlWithParams(String path, Map<String, String> params) {
        return buildUrl(path, params);
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }

    public static String buildSignedUrl(String path, String sign) {
        return buildUrl(path, sign);
    }

    public static String buildRequestUrl(String path, String sign) {
        return buildUrl(path, sign);
    }

    /** An address that a caller completes with a fresh value, e.g. a timestamp, for each load. */
    public static String buildKey(String path) {
        return buildUrl(path) + "?t=";
    }

    /** A web page served by the API host. */
    public static String buildWebUrl(String path) {
        return ApiConfig.baseUrl() + path;
    }

    /**
     * A null value becomes empty, so a null param is sent as "key=". Spaces become '+'. UTF-8 is
     * always supported, so the catch branch is not reached in practice.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- GET ----

    public static void request(Context context, String url, ApiCallback2 callback) {
        // This overload always goes to the network; only the forceNetwork overloads can read the
        // cache.
        request(true, context, url, callback);
    }

    /** forceNetwork: skip the cached reply of an earlier call to the same URL. */
    public static void request(boolean forceNetwork, Context context, String url, ApiCallback2 callback) {
        // Only GET replies are cached, keyed by the exact URL string, so the same query in another
        // order is another key.
        byte[] cached = forceNetwork ? null : CACHE.get(url);
        if (cached != null) {
            // A cached reply is parsed again and the callback runs synchronously on the caller's
            // thread, not OkHttp's.
            deliver(cached, null, callback);
            return;
        }
        // The URL is also the cache key, so a successful reply is stored.
        send(new Request.Builder().url(url).get(), url, callback);
    }

    public static void get(Context context, String url, ApiCallback2 callback) {
        request(true, context, url, callback);
    }

    public static void requestData(boolean forceNetwork, Context context, String url, ApiCallback2 callback) {
        request(forceNetwork, context, url, callback);
    }

    public static void getRequest(boolean forceNetwork, Context context, String url, ApiCallback2 callback) {
        request(forceNetwork, context, url, callback);
    }

    /** The reply goes to an Rx emitter: one item and complete, or an ApiError. */
    public static void requestPaged(boolean forceNetwork, ObservableEmitter<? super ApiResponse> emitter, String url) {
        request(forceNetwork, null, url, emitTo(emitter));
    }

    public static ApiCallback2 emitTo(ObservableEmitter<? super ApiResponse> emitter) {
        return new ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A disposed subscriber gets nothing; the reply is dropped.
                if (!emitter.isDisposed()) {
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (!emitter.isDisposed()) {
                    // Network, HTTP and parse failures all arrive as an ApiError carrying the code
                    // and message.
                    emitter.onError(ApiError.create(code, message));
                }
            }
        };
    }

    // ---- POST ----

    /** body: protobuf bytes or message, a map sent as a form, or any other object sent as JSON. */
    public static void post(Context context, Object body, String url, ApiCallback2 callback) {
        RequestBody requestBody;
        // byte[] and MessageNano go as protobuf; Map goes as a form; anything else falls through
        // to JSON.
        if (body instanceof byte[]) {
            requestBody = RequestBody.create(PROTOBUF, (byte[]) body);
        } else if (body instanceof MessageNano) {
            requestBody = RequestBody.create(PROTOBUF, MessageNano.toByteArray((MessageNano) body));
        } else if (body instanceof Map) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) body).entrySet()) {
                // String.valueOf turns a null key or value into the text "null".
                form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            requestBody = form.build();
        } else {
            // Any other object, a String included, goes through Gson, so a String is sent as a
            // quoted JSON string.
            requestBody = RequestBody.create(JSON, new Gson().toJson(body));
        }
        // POST replies are never cached (no cache key).
        send(new Request.Builder().url(url).post(requestBody), null, callback);
    }

    public static void postBytes(Context context, byte[] body, String url, ApiCallback2 callback) {
        post(context, body, url, callback);
    }

    public static void upload(Context context, byte[] body, String url, ApiCallback2 callback) {
        post(context, body, url, callback);
    }

    /** Sends files as a multipart form to path, with the given form fields and query. */
    public static void uploadFiles(String path, Map<String, String> query, Map<String, String> fields, String fileField,
                                   List<File> files, String mimeType, RequestHelper.ResultCallback<ApiResponse> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // Without a mime type the files go as generic binary.
        MediaType type = MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType);
        for (File file : files) {
            // Every file goes under the same field name, with its own file name.
            body.addFormDataPart(fileField, file.getName(), RequestBody.create(type, file));
        }
        // Query params go into the URL; any failure reaches the callback as an ApiError.
        send(new Request.Builder().url(buildUrl(path, query)).post(body.build()), null, new ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onError(ApiError.create(code, message));
            }
        });
    }

    // ---- the exchange ----

    private static void send(Request.Builder request, String cacheKey, ApiCallback2 callback) {
        // Every request carries the API version; the captcha code only once HttpHelper holds one.
        request.header("Api-Version", ApiConfig.apiVersion);
        if (HttpHelper.captchaCode != null) {
            request.header("Captcha-Code", HttpHelper.captchaCode);
        }
        // Asynchronous: both callbacks below run on an OkHttp worker thread.
        client().newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(NETWORK_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, the challenge path
                // included.
                try (Response r = response) {
                    // A missing body is read as empty bytes.
                    byte[] body = r.body() == null ? new byte[0] : r.body().bytes();
                    if (!r.isSuccessful()) {
                        // The Error-Code header wins over the HTTP status; without it the status
                        // is used, e.g. "503".
                        String code = r.header("Error-Code", String.valueOf(r.code()));
                        // A challenge reply never reaches the caller directly; the request waits
                        // for the captcha screen instead.
                        if ("challenge".equals(r.header("cf-mitigated"))) {
                            passChallenge(request, cacheKey, callback, code);
                            return;
                        }
                        // The error body is passed on as text, decoded as UTF-8.
                        callback.onFailure(code, new String(body, StandardCharsets.UTF_8));
                    } else {
                        deliver(body, cacheKey, callback);
                    }
                } catch (IOException e) {
                    // Reading the body failed; reported like a network failure.
                    callback.onFailure(NETWORK_ERROR, e.getMessage());
                }
            }
        });
    }

    /**
     * A web challenge in front of the API: the captcha screen passes it, and the request goes again with the
     * clearance cookies it stored (a new client reads them); a challenge given up fails the request.
     */
    private static void passChallenge(Request.Builder request, String cacheKey, ApiCallback2 callback, String code) {
        // Posted to the main thread, since this runs on OkHttp's thread.
        new Handler(Looper.getMainLooper()).post(() -> CaptchaWebViewActivity.startAction(ActivityThread.currentApplication(),
                new CaptchaWebViewActivity.CaptchaListener() {
                    @Override
                    public void onSuccess(String cookie) {
                        // Dropped under the class lock that client() uses, so the retry builds a
                        // new client whose jar loads the stored cookies again.
                        synchronized (ApiClient.class) {
                            client = null;
                        }
                        // The retry reuses the same builder; header() replaces earlier values, and
                        // a GET keeps its cache key.
                        send(request, cacheKey, callback);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Giving up fails the request with the original error code and the captcha
                        // screen's message.
                        callback.onFailure(code, msg);
                    }
                }));
    }

    /** Parses a reply and hands it on; a reply that is no ApiResponse reaches onFailure. */
    private static void deliver(byte[] body, String cacheKey, ApiCallback2 callback) {
        ApiResponse response;
        try {
            // Parsed before caching, so a reply that fails to parse is never stored or served from
            // the cache.
            response = ApiResponse.parseFrom(body);
        } catch (Exception e) {
            callback.onFailure(PARSE_ERROR, e.getMessage());
            return;
        }
        if (cacheKey != null) {
            // cacheKey is null for POSTs, uploads and replies already read from the cache.
            CACHE.put(cacheKey, body);
        }
        callback.onSuccess(response);
    }
}
