package app.comment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import d.g.c.a.Attachment;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsExtra;

/**
 * One row of a comment list: its view type, the banner (items of a feed row) or the attachment
 * (a part of a comment's header) it shows, and how many of the 12 grid columns it spans.
 */
public class CommentItem implements MultiItemEntity {
    /** Open types that a pushed item may carry and the app can open. */
    public static final String[] supportedTypes = {"CMS", "WebPage", "NativeWebPage", "topicCMS", "AppDetail"};

    /**
     * Fixed at construction; CommentActions picks 52 for a comment and 53 for a reply.
     */
    private final int itemType;
    /**
     * Spans of the 12-column grid: the default 12 fills a whole row, 6 would take half.
     */
    private int spanSize = 12;
    private BannerItem banner;
    private Attachment content;
    private String index;
    private CmsExtra meta;

    /**
     * A row made this way has no content; use setBanner or the other constructor to give it one.
     */
    public CommentItem(int itemType) {
        this.itemType = itemType;
    }

    public CommentItem(Attachment content, int itemType) {
        this.itemType = itemType;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public BannerItem getBanner() {
        return banner;
    }

    public void setBanner(BannerItem banner) {
        this.banner = banner;
    }

    /** The event data that a click on this row reports. */
    public void setMeta(CmsExtra meta) {
        this.meta = meta;
    }

    public Attachment getContent() {
        return content;
    }

    /** Position of an image or video among a story's attachments, counted from 1. */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
