package core.shared.client.detail.floating;

import androidx.annotation.NonNull;

import java.util.List;

import app.comment.CommentItem;
import app.network.error.ApiError;

/** An app's comment page as its presenter sees it: pages of comments and the folded ones. */
public interface FloatingActionController {
    void loadAppCommentOnSubscribe(boolean refresh, int topicType, int index);

    /**
     * Both lists are marked non-null, so pass empty lists when there is nothing to show.
     */
    void loadAppCommentOnSuccess(boolean refresh, int topicType, int index, @NonNull List<CommentItem> cmsArtList,
                                 @NonNull List<CommentItem> foldList, boolean last);

    void loadAppCommentOnError(boolean refresh, int topicType, int index, @NonNull ApiError apiError);

    void loadAppFoldCommentOnSuccess(@NonNull List<CommentItem> foldList);
}
