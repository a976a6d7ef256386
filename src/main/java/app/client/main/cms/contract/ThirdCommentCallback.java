/*
 * Callbacks for one load of nested replies. Each call carries the isRefresh and menuType of its
 * request, so the view can match every result to the load that started it.
 */
package app.client.main.cms.contract;

import androidx.annotation.NonNull;

import java.util.List;

import app.comment.CommentItem;
import app.network.error.ApiError;

/** The replies under one reply, as CommentThirdPresenter reports them. */
public interface ThirdCommentCallback {
    void requestAppThirdCommentOnSubscribe(boolean isRefresh, int menuType);

    void requestAppThirdCommentOnSuccess(boolean isRefresh, int menuType, @NonNull List<CommentItem> commentBeans, boolean isEnd);

    void requestAppThirdCommentOnError(boolean isRefresh, int menuType, @NonNull ApiError apiError);
}
