package app.data.search;

/** A hint keyword fetched ahead of typing; autocomplete matches typed prefixes against it. */
public class PrefetchSuggestion {
    private final String keyword;

    /**
     * The keyword is kept as given, null included.
     */
    public PrefetchSuggestion(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
