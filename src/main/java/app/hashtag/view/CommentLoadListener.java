/*
 * Callbacks for paged comment search: a start notice, then either a page with an end flag or an
 * error, each tagged with whether it is a refresh and which search type.
 */
package app.hashtag.view;

import androidx.annotation.NonNull;

import java.util.List;

import app.comment.CommentItem;
import app.comment.model.SearchType;
import app.network.error.ApiError;

/** Comment search results, page by page. */
public interface CommentLoadListener {
    void loadCommentOnSubscribe(boolean isRefresh, SearchType searchType);

    void loadCommentOnSuccess(boolean isRefresh, SearchType searchType, @NonNull List<CommentItem> commentItems, boolean isEnd);

    void loadCommentOnError(boolean isRefresh, SearchType searchType, @NonNull ApiError apiError);
}
