package app.share.model;

import android.graphics.drawable.Drawable;

/**
 * One entry of the share sheet. Type 1 is an app that takes the share (package and activity);
 * type 2 is a fixed entry whose special type says what it does (1 copy link, 2 more / save).
 * Rank orders the entries, lowest first.
 */
public class ShareItemInfo {
    /**
     * 0 until set, which is neither of the two types.
     */
    private int type;
    /**
     * 0 until setOperation is called; only type 2 entries use it.
     */
    private int specialType;
    /**
     * Entries whose rank is never set sort after all ranked ones.
     */
    private int rank = Integer.MAX_VALUE;
    private String packageName;
    private String activityName;
    private String targetClass;
    private String label;
    private Drawable icon;
    /**
     * Text or Image, which chooses the MIME type of the share intent.
     */
    private ShareType shareType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpecialType() {
        return specialType;
    }

    /**
     * Despite its name, this sets specialType, which getSpecialType reads back.
     */
    public void setOperation(int specialType) {
        this.specialType = specialType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /** The activity a known app is expected to share through; empty takes any of its activities. */
    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}
