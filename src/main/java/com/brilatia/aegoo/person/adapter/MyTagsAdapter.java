/*
 * Binds a sectioned list for the My Tags screen: header rows show a tag name and open that tag's
 * detail page, and item rows show an app thumbnail and open that app's detail page. Both click
 * paths also log a page action under the My Tags screen name, using the tag's or the app's name as
 * the label.
 */
package com.brilatia.aegoo.person.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.glide.ImageLoader;
import core.client.app.module.tags.MyTagSection;
import app.eventlog.EventLogger;
import app.devicestats.AppNavigator;
import app.devicestats.ThemeUtils;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;
import d.g.c.a.ImageUrl;
import d.g.c.a.ItemImages;

import java.util.List;

/**
 * The library base class routes header entries to convertHead and other entries to convert; here a
 * header reads its header text and tag info, and an item reads the ContentRecord in t.
 */
public final class MyTagsAdapter extends BaseSectionQuickAdapter<MyTagSection, BaseViewHolder> {
    private final Context context;

    public MyTagsAdapter(Context context, int layoutResId, int sectionHeadResId, List<MyTagSection> list) {
        super(layoutResId, sectionHeadResId, list);
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MyTagSection sectionEntity) {
        // When t is null nothing in the row is touched, so no image is loaded and no click
        // listener is set.
        ContentRecord contentRecord = sectionEntity.t;
        if (contentRecord != null) {
            AppCompatImageView view = baseViewHolder.getView(R.id.my_tag_app_iv);
            ItemImages itemImages = contentRecord.thumbnail;
            String thumbnailUrl = null;
            // The URL is reached through two nullable levels; if either the image group or its
            // thumbnail is missing, the URL stays null and no image load is started.
            ImageUrl imageUrl = itemImages != null ? itemImages.thumbnail : null;
            if (imageUrl != null) {
                thumbnailUrl = imageUrl.url;
            }
            if (thumbnailUrl != null) {
                // The placeholder is resolved from the view's own context at bind time, not from
                // the context stored in the adapter.
                ImageLoader.loadWithOptions(view.getContext(), thumbnailUrl, view, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(view.getContext(), 1)));
            }
            // The lambda captures this row's record, so each bind replaces the listener with one
            // for the record now shown.
            view.setOnClickListener(v -> {
                AppNavigator.openAppDetailFromContent(view.getContext(), contentRecord);
                EventLogger.logPageAction(view.getContext(), contentRecord.name, view.getContext().getString(R.string.event_my_tags_app), "",
                        view.getContext().getString(R.string.screen_my_tags));
            });
            return;
        }
    }

    @Override
    public void convertHead(BaseViewHolder baseViewHolder, MyTagSection sectionEntity) {
        baseViewHolder.setText(R.id.my_tag_name_tv, sectionEntity.header);
        RelativeLayout relativeLayout = (RelativeLayout) baseViewHolder.getView(R.id.root_my_tag_name_rl);
        relativeLayout.setOnClickListener(v -> {
            // Tag info is read when the header is clicked, not when it is bound; if there is no
            // tag info, the click does nothing.
            AppTagInfo tagInfo = sectionEntity.getTagInfo();
            if (tagInfo != null) {
                AppNavigator.openTagDetail(relativeLayout.getContext(), tagInfo);
                EventLogger.logPageAction(relativeLayout.getContext(), tagInfo.name, relativeLayout.getContext().getString(R.string.event_my_tags_tag), "",
                        relativeLayout.getContext().getString(R.string.screen_my_tags));
            }
        });
    }
}
