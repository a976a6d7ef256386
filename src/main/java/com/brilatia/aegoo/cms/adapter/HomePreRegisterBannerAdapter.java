/*
 * Binds CMS items into pre-register banner rows with an icon, name, secondary line and optional
 * count, and opens the item's detail screen when a row is tapped. Every shown value comes from
 * item.content. convert loads the icon through ImageLoader and sets the texts directly.
 */
package com.brilatia.aegoo.cms.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import app.glide.ImageLoader;
import app.devicestats.AppNavigator;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ThemeUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.ContentRecord;

import java.util.List;

public class HomePreRegisterBannerAdapter extends BaseQuickAdapter<CmsItem,BaseViewHolder> {


    public HomePreRegisterBannerAdapter(@Nullable List<CmsItem> data) {
        super(R.layout.item_home_pre_register_banner,data);
    }

    /**
     * Passes the whole CmsItem and a null source to AppNavigator.
     */
    private void onItemClick(CmsItem item, View view) {
        AppNavigator.openItemDetailWithSource(mContext,item,null);
    }

    @Override
    public void convert(BaseViewHolder holder, CmsItem item) {
        View view = holder.itemView;
        // Assumes content, thumbnail and its image are non-null; any missing one throws during bind.
        final ContentRecord record = item.content;

        RoundedImageView appIcon = holder.getView(R.id.home_pre_register_icon_riv);
        TextView appName = holder.getView(R.id.home_pre_register_title_tv);
        TextView appSubtype = holder.getView(R.id.home_pre_register_author_tv);
        TextView followTv = holder.getView(R.id.home_pre_register_count_tv);


        ImageLoader.loadWithOptions(mContext,
                record.thumbnail.thumbnail.url,
                appIcon, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext,1)));

        appName.setText(record.name);
        appSubtype.setText(record.phone);
        // The count line is filled only when price exists and downloadCount is positive; otherwise
        // this bind leaves followTv's current text unchanged.
        if (record.price != null && record.price.downloadCount > 0) {
            // Html.fromHtml(...).toString() turns the formatted number into plain text before it
            // fills the format string's placeholder.
            String followers = NumberFormatUtils.formatNumber(String.valueOf(record.price.downloadCount));
            String text = mContext.getString(R.string.home_pre_register_count);
            followTv.setText(String.format(text, Html.fromHtml(followers).toString()));
        }

        view.setOnClickListener(v -> {
            onItemClick(item,v);
        });
    }
}
