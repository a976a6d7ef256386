/*
 * Shows hot hashtags as ranked lines in the form "1 #tag#", taking the rank from each item's count
 * value.
 */
package com.brilatia.aegoo.cms.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.hashtag.model.HashTagItem;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;

import java.util.List;

public class SearchHotHashTagAdapter extends BaseQuickAdapter<HashTagItem, BaseViewHolder> {

    public SearchHotHashTagAdapter(@Nullable List<HashTagItem> data) {
        super(R.layout.item_hot_hashtag, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HashTagItem item) {
        TextView txtHotHashTag = helper.getView(R.id.txt_hot_hashtag);
        int currentPosition = item.getCount();
        // The shown rank is count plus one, and the first three ranks (count 0, 1 or 2) are
        // colored with the theme accent. Example: count 0 and tag news give an accent-colored 1
        // followed by #news#.
        String rawText = String.valueOf(currentPosition + 1);
        // &#160; is a non-breaking space, keeping the rank and the tag on one line.
        txtHotHashTag.setText(StringUtils.fromHtml(String.format(
            "%s&#160;#%s#",
            currentPosition < 3 ? StringUtils.colorize(rawText, ThemeUtils.getAccentColor(mContext)) : rawText, item.getTag()
        )));
    }
}
