package core.shared.base.app.model;

import com.brilatia.aegoo.download.DownloadTask;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

/**
 * A row of the download list: a section head (no task) or a task with its item type, 0 downloading,
 * 1 finished, 2 history.
 */
public class DownloadSectionItem extends SectionMultiEntity<DownloadTask> {
    /**
     * Stays 0 on head rows, which is the same value as a downloading task, so heads are told apart
     * by isHeader.
     */
    private int itemType;
    /** A head that shows its subtitle; the list's heads have none. */
    public boolean hasSubTitle;

    public DownloadSectionItem(boolean isHeader, String header, boolean hasSubTitle) {
        super(isHeader, header);
        this.hasSubTitle = hasSubTitle;
    }

    public DownloadSectionItem(int itemType, DownloadTask task) {
        super(task);
        this.itemType = itemType;
    }

    public DownloadTask getContent() {
        // Null on head rows, which never set a task.
        return t;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
