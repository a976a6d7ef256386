package app.comment.source;

/** Where a comment is shown from, which decides the header it gets (app, topic or none). */
public enum CommentSourceType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    NORMAL, APP, TOPIC, RECOMMEND, EMPTY
}
