/*
 * Shows picked media as fixed-width, draggable image cells with a placeholder while the image
 * loads, and sends taps on each cell's remove icon to the adapter's child-click listener. The
 * constructor computes the width once, and every bind reuses it.
 */
package com.brilatia.aegoo.post.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;

import app.glide.ImageLoader;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;

import java.util.List;

public class SubmitCommentImageAdapter extends BaseItemDraggableAdapter<LocalMedia, BaseViewHolder> {
    private int itemWidth;

    public SubmitCommentImageAdapter(Context context, @Nullable List<LocalMedia> data) {
        super(getLayout(), data);

        // The width is (screen width − 32dp) / 3.5, truncated. For example, a 1080px screen at
        // density 3 gives (1080 − 96) / 3.5 ≈ 281.1, so each cell is 281px.
        itemWidth = (int) ((ScreenUtils.getScreenWidth(context)
                - ViewUtils.dpToPx(context, 32f)) / 3.5);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void convert(BaseViewHolder helper, LocalMedia localMedia) {
        ImageView imageView = helper.getView(R.id.iv_image);
        ImageLoader.loadWithOptions(mContext, localMedia.getPath(), imageView,
                ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext, 1)));
        helper.addOnClickListener(R.id.iv_remove);
        // Writes into the view's existing params object, so every bound cell, recycled or new, is
        // forced to the same width.
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.width = itemWidth;
    }

    /**
     * Static because the constructor passes it to super(), before any instance method may be
     * called.
     */
    @LayoutRes
    public static int getLayout() {
        return R.layout.item_submit_comment_image;
    }
}
