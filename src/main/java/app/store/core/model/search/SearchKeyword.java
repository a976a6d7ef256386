package app.store.core.model.search;

/** A keyword shown in the main screen's rotating search bar. */
public class SearchKeyword {
    /**
     * Fixed at construction and stored exactly as given.
     */
    private final String keyword;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
