package app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import d.g.c.a.Attachment;
import d.g.c.a.CommentImage;

/**
 * A cell of a comment's picture grid: a story's title image or an image / video attachment, with
 * its view type (1 image, 2 video, 3 and 4 their single-cell layouts) and the comment's type.
 */
public class CommentImageItem implements MultiItemEntity {
    public final CommentImage commentImage;
    public final Attachment attachment;
    private final int itemType;
    private final String type;
    /** Text laid over the cell, such as "+3" on the last cell when more pictures are hidden. */
    public String caption;

    /**
     * Exactly one of commentImage and attachment is set; the constructor used decides which.
     */
    public CommentImageItem(CommentImage commentImage, int itemType, String type) {
        this.commentImage = commentImage;
        this.attachment = null;
        this.itemType = itemType;
        this.type = type;
    }

    public CommentImageItem(Attachment attachment, int itemType, String type) {
        this.commentImage = null;
        this.attachment = attachment;
        this.itemType = itemType;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /** The comment's type, e.g. "STORY". */
    public String getType() {
        return type;
    }

    public boolean isCommentImage() {
        return commentImage != null;
    }

    public boolean hasAttachment() {
        return attachment != null;
    }

    /**
     * Only an attachment whose type is exactly "tube" counts (case-sensitive); a title image never
     * does.
     */
    public boolean isTube() {
        return attachment != null && "tube".equals(attachment.type);
    }
}
