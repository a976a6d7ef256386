package app.common.model;

import d.g.c.a.AppDetail;

/** Whether the user follows someone, read from the server's follow state. */
public enum FocusStateHelper {
    NONE, FOLLOWING, MUTUAL;

    public static FocusStateHelper from(AppDetail detail) {
        if (detail == null || detail.followState == null) {
            return NONE;
        }
        switch (detail.followState) {
            case "following":
                return FOLLOWING;
            case "mutual":
                return MUTUAL;
            default:
                return NONE;
        }
    }

    public boolean isFocused() {
        return this != NONE;
    }
}
