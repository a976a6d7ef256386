package app.hashtag.model;

/** A trending search word: title is shown, keyword is searched. */
public class TrendingItem {
    private final String title;
    private final String keyword;
    /** The wire's HotKeyword carries no hot mark, so items start unmarked. */
    private boolean hot;

    /**
     * Title and keyword are stored as given, with no trimming or null check.
     */
    public TrendingItem(String title, String keyword) {
        this.title = title;
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isHot() {
        return hot;
    }
}
