package app.main.client.comment.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.List;

import app.comment.CommentItem;
import app.comment.CommentPages;
import app.main.client.comment.callback.CommentRequestCallback;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import d.g.c.a.CmsItem;

/**
 * The replies of one comment, page by page; the first row of a first page is the comment itself.
 * Opened on one target reply, only its thread is loaded until resetPaging(true) asks for all.
 */
public class CommentSecondPresenter extends BasePresenter<CommentRequestCallback> {
    private String toCommentId;
    private boolean showAll;
    private String nextUrl = "";

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    /** Starts again from the first page; showAll drops the target thread for good. */
    public void resetPaging(boolean showAll) {
        this.showAll = showAll;
        nextUrl = "";
    }

    /** No further page is left. */
    public boolean isFullyLoaded() {
        return TextUtils.isEmpty(nextUrl);
    }

    /** menuType: 1 hot, 2 latest, 3 oldest (the server's order). */
    public void loadComments(Context context, boolean refresh, CmsItem cmsItem, int menuType) {
        if (view == null || cmsItem == null || cmsItem.commentInfo == null) {
            return;
        }
        // Fixed for each load, so the success callback reports the mode the request was made in,
        // even if showAll changes meanwhile.
        final boolean targetMode = !showAll && !TextUtils.isEmpty(toCommentId);
        String url;
        // A refresh builds the first page's URL from the comment id and order; later pages follow
        // the server's next URL.
        if (refresh) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("comment_id", String.valueOf(cmsItem.commentInfo.id));
            params.put("order", String.valueOf(menuType));
            if (targetMode) {
                params.put("to_comment_id", toCommentId);
            }
            url = ApiClient.buildUrl("comment/reply_list", params);
        } else if (isFullyLoaded()) {
            return;
        } else {
            url = nextUrl;
        }
        view.requestAppCommentOnSubscribe(refresh, menuType);
        CommentPages.load(url, new CommentPages.Callback() {
            @Override
            public void onPage(List<CommentItem> items, String next, ApiResponse response) {
                // An empty next marks the last page; isFullyLoaded reads it.
                nextUrl = next;
                if (view != null) {
                    // The last flag is always true in target mode, and otherwise true whenever
                    // this page left no next URL.
                    view.requestAppCommentOnSuccess(refresh, menuType, items, targetMode || isFullyLoaded());
                }
            }

            @Override
            public void onError(ApiError error) {
                if (view != null) {
                    view.requestAppCommentOnError(refresh, menuType, error);
                }
            }
        });
    }
}
