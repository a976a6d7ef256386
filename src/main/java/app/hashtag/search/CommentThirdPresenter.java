/*
 * Pages through the replies of one reply for the view. A refresh builds the first-page request
 * from the reply's id and the chosen order; each later call follows the next-page address the last
 * page returned. While a target reply id is set and show-all is off, refreshes send that id so the
 * server returns the target's thread.
 */
package app.hashtag.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.List;

import app.client.main.cms.contract.ThirdCommentCallback;
import app.comment.CommentItem;
import app.comment.CommentPages;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;

/**
 * The replies under one reply, page by page; the first row of a first page is that reply. Opened
 * on one target reply, only its thread is loaded until all comments are asked for.
 */
public class CommentThirdPresenter extends BasePresenter<ThirdCommentCallback> {
    private String toCommentId;
    private boolean showAllComments;
    private String nextUrl = "";

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    public boolean isShowAllComments() {
        return showAllComments;
    }

    public void setShowAllComments(boolean showAllComments) {
        // Changing this does not reset nextUrl, so it takes effect on the next refresh; a
        // load-more before that still follows the earlier list.
        this.showAllComments = showAllComments;
    }

    public void requestThirdComments(Context context, boolean isRefresh, CmsItem cmsItem, int menuType) {
        // The reply comes as the item's data (as the screen's header reads it) or as its comment.
        CommentInfo2 reply = cmsItem == null ? null
                : cmsItem.data != null && cmsItem.data.commentInfo != null ? cmsItem.data.commentInfo : cmsItem.commentInfo;
        // With no reply in either place, or no view attached, nothing is requested and the view
        // hears nothing.
        if (view == null || reply == null) {
            return;
        }
        String url;
        if (isRefresh) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("comment_id", String.valueOf(reply.id));
            // menuType is sent unchanged as the order and echoed back in each callback.
            params.put("order", String.valueOf(menuType));
            if (!showAllComments && !TextUtils.isEmpty(toCommentId)) {
                params.put("to_comment_id", toCommentId);
            }
            url = ApiClient.buildUrl("comment/reply_list", params);
        } else if (TextUtils.isEmpty(nextUrl)) {
            // nextUrl starts empty, so a load-more before the first refresh returns at once.
            return;
        } else {
            url = nextUrl;
        }
        view.requestAppThirdCommentOnSubscribe(isRefresh, menuType);
        CommentPages.load(url, new CommentPages.Callback() {
            @Override
            public void onPage(List<CommentItem> items, String next, ApiResponse response) {
                nextUrl = next;
                if (view != null) {
                    // The page is the last when no next address came back.
                    view.requestAppThirdCommentOnSuccess(isRefresh, menuType, items, TextUtils.isEmpty(next));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (view != null) {
                    view.requestAppThirdCommentOnError(isRefresh, menuType, error);
                }
            }
        });
    }
}
