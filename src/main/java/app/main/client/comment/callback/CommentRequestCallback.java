package app.main.client.comment.callback;

import androidx.annotation.NonNull;

import java.util.List;

import app.comment.CommentItem;
import app.network.error.ApiError;

/** A comment's reply list as CommentSecondPresenter reports it, page by page. */
public interface CommentRequestCallback {
    void requestAppCommentOnSubscribe(boolean refresh, int selectMenuType);

    /** openCommentPaging: scrolling loads no further page (the last page, or the target's thread alone). */
    void requestAppCommentOnSuccess(boolean refresh, int selectMenuType, @NonNull List<CommentItem> list, boolean openCommentPaging);

    void requestAppCommentOnError(boolean refresh, int selectMenuType, @NonNull ApiError error);
}
