/*
 * Binds each CmsItem into an item_slide_box cell showing a banner image, a name and a price text,
 * with all three sized to one fifth of the screen width plus 10dp.
 */
package com.brilatia.aegoo.cms.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import app.glide.ImageLoader;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.ContentRecord;

import java.util.List;

public class SlideBoxAdapter extends BaseQuickAdapter<CmsItem, BaseViewHolder> {

  public SlideBoxAdapter(@Nullable List<CmsItem> data) {
    super(R.layout.item_slide_box, data);
  }

  /**
   * Only items whose content has price text are bound; otherwise a recycled cell keeps its earlier
   * content.
   */
  @Override public void convert(BaseViewHolder helper, CmsItem item) {
    ContentRecord contentRecord = item.content;
    if (contentRecord != null && contentRecord.price != null &&
        contentRecord.price.priceText != null) {
      // For example, a 1080 screen gives 216 plus 10dp, which is 246 at a density of 3.
      int width = (ScreenUtils.getScreenWidth(mContext) / 5) + ViewUtils.dpToPx(mContext, 10.0f);

      RoundedImageView imageView = helper.getView(R.id.image_view_banner);
      // One params instance is shared by the image and both texts, so they keep the same width.
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
      imageView.setLayoutParams(layoutParams);

      TextView tvName = helper.getView(R.id.tv_name);
      TextView tvPriceText = helper.getView(R.id.tv_cost);

      tvName.setLayoutParams(layoutParams);
      tvPriceText.setLayoutParams(layoutParams);

      helper.setText(R.id.tv_name, contentRecord.name)
          .setText(R.id.tv_cost, contentRecord.price.priceText);

      // thumbnail and its thumbnail must be non-null, or this throws.
      ImageLoader.loadWithOptions(mContext, contentRecord.thumbnail.thumbnail.url, imageView,
          ImageLoader.placeholderOptions(
              ThemeUtils.getPlaceholderRes(mContext, 1)));
    }
  }
}
