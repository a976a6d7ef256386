package app.user.source;

/** Where a login was asked for; LoginActivity continues to a pending post or reply for POST and REPLY. */
public final class LoginSource {
    /**
     * The values 0 to 4 must stay distinct so each source can be told apart.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int POST = 1;
    public static final int REPLY = 2;
    public static final int POST_MEDIA = 3;
    public static final int POST_TEXT = 4;

    private LoginSource() {
    }
}
