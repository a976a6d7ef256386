package app.store.core.mvp.view;

import androidx.annotation.NonNull;

import java.util.List;

import app.store.core.model.search.SearchKeyword;

/** The main screen as its presenter sees it: the rotating keywords of the search bar. */
public interface MainTabView {
    void loadRotateSearchDataSubscribe();

    /**
     * Called on the main thread; the list may be empty but is never null.
     */
    void loadRotateSearchDataOnSuccess(@NonNull List<SearchKeyword> searchKeywords);
}
