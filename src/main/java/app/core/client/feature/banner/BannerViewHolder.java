/*
 * Shows one banner page as a full-size, center-cropped picture that opens the item it shows.
 * createView builds the single ImageView, which updateUI then fills for each position the banner
 * binds.
 */
package app.core.client.feature.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilatia.aegoo.widgets.banner.ConvenientBanner;

import app.devicestats.AppNavigator;
import app.glide.ImageLoader;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsItem;
import d.g.c.a.ContentRecord;

/** A banner page: the picture of the banner's first item, which opens that item when tapped. */
public class BannerViewHolder implements ConvenientBanner.Holder<BannerItem> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // updateUI uses this field, so createView must have run first.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, BannerItem data) {
        CmsItem[] items = data == null ? null : data.cmsItems;
        CmsItem item = items != null && items.length > 0 ? items[0] : null;
        ContentRecord record = item == null ? null : item.content;
        // Uses the record's banner when it is non-empty, else the original backdrop URL; any null
        // link in that chain gives null.
        String url = record == null ? null : !TextUtils.isEmpty(record.banner) ? record.banner
                : record.backdrop != null && record.backdrop.original != null ? record.backdrop.original.url : null;
        // With no URL nothing is loaded, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) ImageLoader.loadWithOptions(context, url, imageView, ImageLoader.defaultOptions());
        // The listener is replaced on every bind; when there was no item, a tap does nothing.
        imageView.setOnClickListener(v -> {
            if (item != null) AppNavigator.openItemDetail(context, item);
        });
    }
}
