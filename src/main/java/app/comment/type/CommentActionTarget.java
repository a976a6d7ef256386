package app.comment.type;

/** What a comment is about when its detail screen is opened: a plain post, an app or a topic. */
public enum CommentActionTarget {
    /**
     * Shares its first three names with CommentSourceType, but the two enums are separate types.
     */
    NORMAL, APP, TOPIC
}
