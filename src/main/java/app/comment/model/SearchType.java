package app.comment.model;

/** Order of comment search results. */
public enum SearchType {
    /**
     * These lowercase names are what name() returns; renaming one changes that string.
     */
    best, newest
}
