/*
 * Callbacks a user list receives during one load: the start, a page from the network with an end
 * flag, a network error, or locally stored items.
 */
package app.client.core.user.view;

import java.util.List;

import app.comment.CommentItem;
import app.network.error.ApiError;

/** What AtUserPresenter reports to the user search list. */
public interface UserListView {
    void loadOnSubscribe(boolean isClear);

    void loadNetWorkOnSuccess(boolean isEnd, List<CommentItem> itemData);

    void loadNetWorkOnError(ApiError apiError);

    void loadLocalOnSuccess(List<CommentItem> itemData);
}
