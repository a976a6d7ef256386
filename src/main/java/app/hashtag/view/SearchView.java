/*
 * Callbacks for the search screen's history, trending words, hashtags and autocomplete; the loads
 * announce their start with an OnSubscribe call before their results.
 */
package app.hashtag.view;

import java.util.List;

import app.hashtag.model.HashTagItem;
import app.hashtag.model.SearchSuggestion;
import app.hashtag.model.TrendingItem;
import app.network.error.ApiError;

/** What SearchPresenter reports to the search screen. */
public interface SearchView {
    void initHistoryDataOnSubscribe();

    void initHistoryDataOnSuccess(List<String> historyList);

    void saveSingleHistoryDataOnSuccess(List<String> historyList);

    /**
     * Clearing all history reports no list, unlike the other history results.
     */
    void clearAllHistoryDataOnSuccess();

    void clearSingleHistoryDataOnSuccess(List<String> historyList);

    void loadHotTrendingOnSubscribe();

    void loadHotTrendingOnSuccess(List<TrendingItem> hotWords);

    void loadHotTrendingOnError(ApiError error);

    void loadHotHashTagOnSubscribe();

    void loadHotHashTagOnSuccess(List<HashTagItem> hashTags);

    void loadHotHashTagOnError(ApiError error);

    void loadSearchAutoCompatOnSubscribe();

    /**
     * Local and network suggestions arrive separately, each with the query it answers.
     */
    void loadLocalSearchAutoCompatOnSuccess(String query, List<SearchSuggestion> list);

    void loadNewWorkSearchAutoCompatOnSuccess(String query, List<SearchSuggestion> list);
}
