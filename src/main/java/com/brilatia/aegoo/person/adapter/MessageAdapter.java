/*
 * Binds draggable message rows of MessageBean, showing an unread count, the message text and an
 * icon loaded with a theme-chosen placeholder.
 */
package com.brilatia.aegoo.person.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.devicestats.ThemeUtils;
import app.glide.ImageLoader;
import com.appcore.client.message.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseItemDraggableAdapter<MessageBean, BaseViewHolder> {

    private Context context;

    public MessageAdapter(Context context, @Nullable int layoutResId, @Nullable List<MessageBean> data) {
        super(layoutResId, data);
        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, MessageBean item) {
        if (item == null) {
            return;
        }
        // A count of 0 hides the number view, though its text is still set to "0"; any other
        // count, including a negative one, shows it.
        helper.setVisible(R.id.text_number, item.getCount() != 0);
        helper.setText(R.id.text_number, "" + item.getCount())
            .setText(R.id.text_content, item.getContent());
        ImageLoader.loadWithOptions(context, item.getIconUrl(), (ImageView) helper.getView(R.id.message_icon), ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
    }
}
