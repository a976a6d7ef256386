package app.common.model;

import d.g.c.a.AppDetail;
import d.g.c.a.ContentRecord;

/** Whether the user follows someone, read from the server's follow state. */
public enum FocusStateHelper {
    NONE, FOLLOWING, MUTUAL;

    public static FocusStateHelper from(AppDetail detail) {
        // No detail or no state reads as not followed.
        if (detail == null || detail.followState == null) {
            return NONE;
        }
        switch (detail.followState) {
            case "following":
                return FOLLOWING;
            case "mutual":
                return MUTUAL;
            // Any other state string, unknown ones included, is NONE.
            default:
                return NONE;
        }
    }

    /** A followed-apps row: followed until the user drops it (the row then keeps deleted set). */
    public static FocusStateHelper isFocused(ContentRecord record) {
        return record != null && !record.deleted ? FOLLOWING : NONE;
    }

    public boolean isFocused() {
        // MUTUAL counts as followed too.
        return this != NONE;
    }
}
