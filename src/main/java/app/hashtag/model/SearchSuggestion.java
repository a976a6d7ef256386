package app.hashtag.model;

/**
 * One autocomplete row: text is the HTML shown, keyword what is searched. Type 1 and 2 rows open
 * the results on that tab, any other type on the first.
 */
public class SearchSuggestion {
    private final int type;
    private final String text;
    private final String keyword;

    public SearchSuggestion(int type, String text, String keyword) {
        this.type = type;
        this.text = text;
        this.keyword = keyword;
    }

    public SearchSuggestion(String text, String keyword) {
        // Type 0, so this row opens its results on the first tab.
        this(0, text, keyword);
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getKeyword() {
        return keyword;
    }
}
