/*
 * Loads pages of a comment feed for one page type and hands them to a StorageVolumes view, keeping
 * the server's next-page URL between calls. Modes 3 and 5 build the first-page URL from page_type.
 * Mode 4 follows nextUrl, which each loaded page replaces.
 */
package core.client.app.cms.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.List;

import app.comment.CommentItem;
import app.comment.CommentPages;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import core.client.app.cms.contract.StorageVolumes;
import d.g.c.a.ApiResponse;

/** A comment feed of one page type. mode: 3 first page, 4 next page, 5 first page replacing the list in place. */
public class CommentV2Presenter extends BasePresenter<StorageVolumes> {
    /**
     * Empty means there is no further page; in that case mode 4 returns without telling the view
     * or calling the server.
     */
    private String nextUrl = "";

    public void requestComments(Context context, int pageType, int mode) {
        if (view == null) return;
        String url;
        if (mode == 4) {
            if (TextUtils.isEmpty(nextUrl)) return;
            url = nextUrl;
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", String.valueOf(pageType));
            url = ApiClient.buildUrl("comment/comment_list", params);
        }
        // Only mode 3 passes true here. Mode 5 uses the same first-page URL but not this flag.
        view.loadCommentOnSubscribe(mode == 3, mode);
        CommentPages.load(url, new CommentPages.Callback() {
            @Override
            public void onPage(List<CommentItem> items, String next, ApiResponse response) {
                // nextUrl is overwritten even with an empty value, which ends paging, and it is
                // stored even when the view is gone. The last argument tells the view whether this
                // was the final page.
                nextUrl = next;
                if (view != null) view.loadCommentOnSuccess(mode, pageType, items, TextUtils.isEmpty(next));
            }

            @Override
            public void onError(ApiError error) {
                // The first argument is true for modes 3 and 5 and false for a failed next page.
                // nextUrl is kept, so a later mode-4 call asks for the same page again.
                if (view != null) view.loadCommentOnError(mode != 4, mode, error);
            }
        });
    }
}
