package app.core.main.db.type;

/** How a locally kept hashtag came to the user (HashtagCache.type). */
public final class HashtagType {
    /**
     * Stored values; changing them would misread rows already kept.
     */
    public static final int SEARCH = 0;
    public static final int FOLLOW = 1;

    private HashtagType() {
    }
}
