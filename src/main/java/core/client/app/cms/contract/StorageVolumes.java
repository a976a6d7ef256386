/*
 * Three callbacks a comment list screen implements: one when a page load starts, one with the
 * loaded items and whether the list has ended, and one with the API error.
 */
package core.client.app.cms.contract;

import app.comment.CommentItem;
import app.network.error.ApiError;

import java.util.List;

/** What a comment list screen hears while a page of comments loads. */
public interface StorageVolumes {
    void loadCommentOnSubscribe(boolean showLoading, int mode);

    void loadCommentOnSuccess(int mode, int pageType, List<CommentItem> list, boolean isEnd);

    void loadCommentOnError(boolean refresh, int mode, ApiError apiError);
}
