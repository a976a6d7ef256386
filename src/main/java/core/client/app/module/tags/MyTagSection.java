package core.client.app.module.tags;

import com.chad.library.adapter.base.entity.SectionEntity;

import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;

/** A row of the my-tags list: a tag's head row (with its tag) or one app under it. */
public class MyTagSection extends SectionEntity<ContentRecord> {
    /**
     * Set only by the head row constructor, so it is null on app rows.
     */
    private AppTagInfo tagInfo;

    public MyTagSection(boolean isHeader, String header, AppTagInfo tagInfo) {
        super(isHeader, header);
        this.tagInfo = tagInfo;
    }

    /**
     * An app row, which has no tag info.
     */
    public MyTagSection(ContentRecord record) {
        super(record);
    }

    public AppTagInfo getTagInfo() {
        return tagInfo;
    }
}
