package common.core.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import d.g.c.a.NotifyInfo;

/** One row of a message list: its view type and the message it shows. */
public class MultiMessageItem implements MultiItemEntity {
    /**
     * Returned as is to the adapter, so each value used needs a layout registered there.
     */
    private final int itemType;
    private final NotifyInfo message;

    /**
     * Both are fixed here. The message is kept as given, null included.
     */
    public MultiMessageItem(int itemType, NotifyInfo message) {
        this.itemType = itemType;
        this.message = message;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public NotifyInfo getMessage() {
        return message;
    }
}
