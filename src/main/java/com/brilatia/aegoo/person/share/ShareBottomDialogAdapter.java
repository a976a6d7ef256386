/*
 * Binds each ShareItemInfo to the share-target item layout and forwards taps to a single listener.
 * Type 1 items show an app icon, loaded through an ImageModel built from the package name and
 * icon, together with the app label. Type 2 items show the copy-link or more entry, chosen by
 * special type, with a bundled drawable turned into a Uri. A row gets a click handler only if a
 * listener was set when that row was bound.
 */
package com.brilatia.aegoo.person.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.model.image.ImageModel;
import app.glide.ImageLoader;
import app.share.model.ShareItemInfo;
import app.devicestats.ViewUtils;

import java.util.List;

public class ShareBottomDialogAdapter extends BaseQuickAdapter<ShareItemInfo, BaseViewHolder> {
    private ShareBottomDialogAdapter.OnShareItemClickListener onShareItemClickLister;

    public ShareBottomDialogAdapter(@Nullable List<ShareItemInfo> data) {
        super(R.layout.item_share_target, data);
    }

    /**
     * Only reached from handlers that were created while the listener was non-null.
     */
    private void dispatchItemClick(ShareItemInfo shareItemInfo, View view) {
        onShareItemClickLister.onShareItemClick(view, shareItemInfo);
    }

    public void setOnShareItemClickLister(ShareBottomDialogAdapter.OnShareItemClickListener onShareItemClickLister) {
        this.onShareItemClickLister = onShareItemClickLister;
    }

    @Override
    public void convert(final BaseViewHolder helper, final ShareItemInfo item) {
        final ImageView itemIv = (ImageView) helper.getView(R.id.share_icon_iv);
        final TextView titleTv = (TextView) helper.getView(R.id.share_name_tv);

        // Items of any other type or special type leave the row's icon and label views unchanged.
        if (item.getType() == 1) {
            ImageLoader.loadModel(mContext, new ImageModel(item.getPackageName(), item.getIcon()), itemIv);
            titleTv.setText(item.getLabel());
        } else if (item.getType() == 2) {
            if (item.getSpecialType() == 1) {
                titleTv.setText(R.string.share_copy_link);
                ImageLoader.loadWithOptions(mContext, ViewUtils.getDrawableUri(mContext, R.drawable.ic_share_copy_link), itemIv, ImageLoader.defaultOptions());
            } else if (item.getSpecialType() == 2) {
                titleTv.setText(R.string.share_more);
                ImageLoader.loadWithOptions(mContext, ViewUtils.getDrawableUri(mContext, R.drawable.ic_share_more), itemIv, ImageLoader.defaultOptions());
            }
        }

        // Rows bound before setOnShareItemClickLister was called get no click handler until they
        // are bound again.
        if (onShareItemClickLister != null) {
            helper.itemView.setOnClickListener(view -> dispatchItemClick(item, view));
        }
    }

    public interface OnShareItemClickListener {
        void onShareItemClick(View view, ShareItemInfo shareItemInfo);
    }
}
