package app.data.search;

/** A keyword the server suggests for the typed text. */
public class SearchSuggestion {
    private final String keyword;

    /**
     * The keyword is kept as given, null included.
     */
    public SearchSuggestion(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
