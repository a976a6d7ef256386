package app.comment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import app.hashtag.CmsDataHelper;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;

/** Loads one page of a comment list and answers on the main thread with its rows and the next page's URL. */
public final class CommentPages {
    public interface Callback {
        /** nextUrl is empty on the last page; response is the whole reply. */
        void onPage(List<CommentItem> items, String nextUrl, ApiResponse response);

        void onError(ApiError error);
    }

    /**
     * Every callback is posted here, so callers always hear back on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CommentPages() {
    }

    public static void load(String url, Callback callback) {
        ApiClient.request(null, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Parsing runs on the thread the API client answers on, before the post.
                List<CommentItem> items = CmsDataHelper.parseItems(response);
                // A missing data, header or page info counts as the last page.
                String next = response.data != null && response.data.header != null && response.data.header.pageInfo != null
                        ? response.data.header.pageInfo.nextUrl : "";
                // A null next URL is turned into "", so callers need only test for empty.
                MAIN.post(() -> callback.onPage(items, TextUtils.isEmpty(next) ? "" : next, response));
            }

            @Override
            public void onFailure(String code, String message) {
                MAIN.post(() -> callback.onError(ApiError.create(code, message)));
            }
        });
    }
}
