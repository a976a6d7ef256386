/*
 * Binds a section header row of the downloads list. It looks up a title and a subtitle view once,
 * and on update writes the item's header and disables the row.
 */
package com.brilatia.aegoo.app.viewholder;

import android.view.View;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseViewHolder;

import core.shared.base.app.model.DownloadSectionItem;

public final class DownloadIngTitleViewHolder extends BaseViewHolder {
    private final View itemView;
    private final TextView titleTv;
    private final TextView subTitleTv;

    public DownloadIngTitleViewHolder(View itemView, DownloadSectionItem item) {
        super(itemView);
        this.itemView = itemView;
        View titleView = itemView.findViewById(R.id.title_TextView);
        this.titleTv = (TextView) titleView;
        View subTitleView = itemView.findViewById(R.id.subTitle_TextView);
        this.subTitleTv = (TextView) subTitleView;
    }

    public final View getItemView() {
        return this.itemView;
    }

    /**
     * Only the title gets text; the subtitle keeps its layout text, and both it and the row are
     * disabled.
     */
    public final void update(DownloadSectionItem item) {
        this.titleTv.setText(item.header);
        this.subTitleTv.setEnabled(false);
        this.itemView.setEnabled(false);
    }
}
