/*
 * Shows past search strings as rows with a delete icon, and passes each delete tap to a listener
 * that the owner registers.
 */
package com.brilatia.aegoo.cms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchHistoryRecyclerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The listener is optional and is read at click time, so it may be set or replaced after rows
     * are bound; while it is null, delete taps do nothing.
     */
    private OnItemDelClickListener listener;

    public interface OnItemDelClickListener {
        void onItemDelClick(String item);
    }

    public SearchHistoryRecyclerAdapter(@Nullable List<String> data) {
        super(R.layout.item_search_history_recycler, data);
    }

    private void onDeleteClick(final String item, View view) {
        if (listener != null) {
            listener.onItemDelClick(item);
        }
    }

    public void setOnItemDelClickListener(OnItemDelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, final String item) {
        TextView txt = helper.getView(R.id.chart_txt);
        ImageView imgDel = helper.getView(R.id.img_del);
        txt.setText(item);
        // The lambda captures this row's string, so the listener receives the query text itself,
        // not a position.
        imgDel.setOnClickListener(view -> onDeleteClick(item, view));
    }
}
