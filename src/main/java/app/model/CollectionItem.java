package app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import d.g.c.a.ContentRecord;

/** A row of the collection list: an app record with its view type (1 archived, 2 the rest). */
public class CollectionItem implements MultiItemEntity {
    private final int itemType;
    private final ContentRecord bean;

    public CollectionItem(int itemType, ContentRecord bean) {
        this.itemType = itemType;
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        // The multi-item adapter picks the row layout by this value.
        return itemType;
    }

    public ContentRecord getBean() {
        return bean;
    }
}
