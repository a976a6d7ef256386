/*
 * Loads an app's comment list page by page for the view. A refresh builds the first-page request
 * from the app and the menu choices; each later call follows the next-page address the previous
 * page returned. The first page also sets the fold count and the user's review flag.
 * requestFoldComment fetches the folded comments in one request, outside that paging.
 */
package app.hashtag.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

import app.comment.CommentItem;
import app.comment.CommentPages;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import core.shared.client.detail.floating.FloatingActionController;
import d.g.c.a.ContentRecord;

/**
 * An app's comments (or, on the score page, its reviews), page by page, in the order and filter
 * picked in the menus; folded comments come on request.
 */
public class AppDetailCommentPresenter extends BasePresenter<FloatingActionController> {
    /**
     * Empty means no further page; it starts empty, so loading more before any refresh does
     * nothing.
     */
    private String nextUrl = "";
    private int foldCount;
    private boolean userScoring;

    /** Folded comments of the last first page. */
    public int getFoldCount() {
        return foldCount;
    }

    /** The user has reviewed this app already. */
    public boolean isUserScoring() {
        return userScoring;
    }

    public void requestComment(Context context, boolean refresh, boolean scorePage, ContentRecord app, int sort, int filter) {
        if (view == null || app == null) return;
        String url;
        if (refresh) {
            url = ApiClient.buildUrl("comment/comment_list", params(app, scorePage, sort, filter, false));
        } else if (TextUtils.isEmpty(nextUrl)) {
            // The list has ended; no callback reaches the view.
            return;
        } else {
            url = nextUrl;
        }
        // The view gets 1 for the score page and 0 otherwise, here and in both result callbacks.
        view.loadAppCommentOnSubscribe(refresh, scorePage ? 1 : 0, sort);
        CommentPages.load(url, new CommentPages.Callback() {
            @Override
            public void onPage(List<CommentItem> items, String next, ApiResponse response) {
                nextUrl = next;
                if (refresh && response.data != null) {
                    // The first page tells how many comments are folded and whether the user reviewed the app.
                    foldCount = response.data.pager == null ? 0 : (int) response.data.pager.total;
                    userScoring = response.data.updated;
                }
                if (view != null) {
                    // The page is the last when no next address came back; an empty list fills the
                    // second list argument.
                    view.loadAppCommentOnSuccess(refresh, scorePage ? 1 : 0, sort, items, new ArrayList<>(), TextUtils.isEmpty(next));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (view != null) view.loadAppCommentOnError(refresh, scorePage ? 1 : 0, sort, error);
            }
        });
    }

    public void requestFoldComment(Context context, boolean scorePage, ContentRecord app) {
        if (view == null || app == null) return;
        // Folded comments are requested with sort and filter 0, whatever the menus show, and only
        // their first page is used.
        CommentPages.load(ApiClient.buildUrl("comment/comment_list", params(app, scorePage, 0, 0, true)), new CommentPages.Callback() {
            @Override
            public void onPage(List<CommentItem> items, String next, ApiResponse response) {
                if (view != null) view.loadAppFoldCommentOnSuccess(items);
            }

            @Override
            public void onError(ApiError error) {
                // A failure shows as an empty folded list, not as an error.
                if (view != null) view.loadAppFoldCommentOnSuccess(new ArrayList<>());
            }
        });
    }

    private static ArrayMap<String, String> params(ContentRecord app, boolean scorePage, int sort, int filter, boolean folded) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // For an app whose hint is 42 this sends "app-42".
        params.put("category_id", "app-" + app.hint);
        params.put("type", scorePage ? "REVIEW" : "POST");
        params.put("sort", String.valueOf(sort));
        params.put("filter", String.valueOf(filter));
        // fold is sent only for the folded request; the paged list omits it.
        if (folded) params.put("fold", "1");
        return params;
    }
}
