/*
 * Persists a comment draft as an ORMLite row: the comment's parameters are kept as JSON text in
 * one column, beside plain columns for what a draft list displays. The parsed CommentParamV2 lives
 * only in memory. setComment writes both the object and its JSON, and getComment rebuilds the
 * object from the JSON of a row read back from the database. Identity rests on the generated cache
 * id alone.
 */
package app.db.entity;

import com.brilatia.aegoo.post.model.CommentParamV2;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.util.JsonUtils;

/**
 * A saved comment draft: the comment's parameters as JSON, and what the draft list shows of it.
 * Two drafts are equal when they have the same cache id.
 */
@DatabaseTable(tableName = "comment_draft")
public class CommentDraft {
    /**
     * The database assigns this on insert, and it is 0 until then. allowGeneratedIdInsert lets a
     * row inserted with a nonzero id, set through setCacheId, keep that id instead of getting a
     * new one.
     */
    @DatabaseField(columnName = "_cache_id", generatedId = true, allowGeneratedIdInsert = true)
    private int cacheId;
    @DatabaseField(columnName = "_lase_update_time")
    private long lastUpdateTime;
    /**
     * The stored form of comment and the only one that survives a reload, so a change to the
     * comment reaches the row only through setComment.
     */
    @DatabaseField(columnName = "_comment")
    private String commentJson;
    @DatabaseField(columnName = "_title")
    private String title;
    @DatabaseField(columnName = "_subtitle")
    private String subtitle;
    @DatabaseField(columnName = "_content")
    private String content;
    @DatabaseField(columnName = "_image_url")
    private String imageUrl;
    @DatabaseField(columnName = "_rating")
    private float rating;
    @DatabaseField(columnName = "_date")
    private String date;
    @DatabaseField(columnName = "_badge_text")
    private String badgeText;
    @DatabaseField(columnName = "_pinned")
    private boolean pinned;
    @DatabaseField(columnName = "_featured")
    private boolean featured;

    /**
     * Not a database field, so a draft loaded from the table starts with this null and getComment
     * fills it from commentJson on first use.
     */
    private CommentParamV2 comment;

    public CommentDraft() {
    }

    public int getCacheId() {
        return cacheId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /** Parsed once from the stored JSON; null when there is none. */
    public CommentParamV2 getComment() {
        // When commentJson is also null, nothing is parsed, null is returned, and the check
        // repeats on the next call.
        if (comment == null && commentJson != null) {
            comment = JsonUtils.fromJson(commentJson, CommentParamV2.class);
        }
        return comment;
    }

    public void setComment(CommentParamV2 comment) {
        this.comment = comment;
        // Serialising here keeps the two fields in step; passing null clears both, so the saved
        // row then has no comment.
        this.commentJson = comment == null ? null : comment.toJson();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    @Override
    public boolean equals(Object o) {
        // Only cacheId is compared, so drafts not yet inserted, which all hold 0, equal one
        // another. hashCode returns the same id, which keeps it consistent with equals in hash
        // sets.
        return o instanceof CommentDraft && ((CommentDraft) o).cacheId == cacheId;
    }

    @Override
    public int hashCode() {
        return cacheId;
    }
}
