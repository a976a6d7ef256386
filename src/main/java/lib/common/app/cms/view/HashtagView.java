package lib.common.app.cms.view;

import java.util.List;

import app.comment.CommentItem;
import app.network.error.ApiError;

/** What HashtagPresenter reports: the hot list by pages, and the fuzzy search (local rows, then server pages). */
public interface HashtagView {
    void loadHotDataOnSubscribe(boolean isRefresh);

    void loadHotDataOnSuccess(boolean isRefresh, List<CommentItem> list, boolean isEnd);

    void loadHotDataOnError(boolean isRefresh, ApiError error);

    void queryFuzzyDataOnSubscribe(boolean isLocalFirst, boolean isLoadMore);

    /**
     * Local rows arrive in one call with no isEnd. Only the server search comes in pages.
     */
    void queryFuzzyLocalDataOnSuccess(List<CommentItem> list);

    void queryFuzzyNetWorkDataOnSuccess(List<CommentItem> list, boolean isEnd);

    void queryFuzzyNetWorkDataOnError(ApiError error);
}
