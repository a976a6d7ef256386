package app.core.client.content.badge;

/** The count shown on the My tab's drafts badge; kept while the app runs. */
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
        this.badgeCount = Math.max(0, badgeCount);
    }
}
