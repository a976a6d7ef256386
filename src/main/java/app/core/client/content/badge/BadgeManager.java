package app.core.client.content.badge;

import java.sql.SQLException;

import app.db.dao.CommentDraftDao;

/** The count shown on the My tab's drafts badge: the number of saved drafts, kept while the app runs. */
public class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();
    private int badgeCount;

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        // Negative counts are clamped to 0.
        this.badgeCount = Math.max(0, badgeCount);
    }

    /** Deletes the draft (every draft for -1) and counts the rest. */
    public static int deleteDraft(int cacheId) throws SQLException {
        CommentDraftDao dao = new CommentDraftDao();
        // -1 deletes every draft.
        int deleted = cacheId == -1 ? dao.deleteAll() : dao.delete(cacheId);
        // Recounted from the table after the delete, not decremented, so the badge matches what is
        // stored.
        INSTANCE.setBadgeCount(dao.queryAllSize());
        return deleted;
    }
}
