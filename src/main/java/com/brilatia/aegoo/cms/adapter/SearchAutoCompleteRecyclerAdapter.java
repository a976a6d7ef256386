/*
 * Binds search suggestions into a plain list where each row shows the text of one suggestion.
 */
package com.brilatia.aegoo.cms.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.hashtag.model.SearchSuggestion;
import app.devicestats.StringUtils;

import java.util.List;

public class SearchAutoCompleteRecyclerAdapter extends BaseQuickAdapter<SearchSuggestion, BaseViewHolder> {

    public SearchAutoCompleteRecyclerAdapter(@Nullable List<SearchSuggestion> data) {
        super(R.layout.item_auto_complete_recycler, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchSuggestion item) {
        TextView txt = helper.getView(R.id.chart_txt);
        // The text is parsed as HTML, so markup inside a suggestion is shown as formatting and
        // entities are decoded rather than shown literally.
        txt.setText(StringUtils.fromHtml(item.getText()));
    }
}
