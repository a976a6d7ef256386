/*
 * Binds ranked CMS items into list rows. The first row gets a crown, and each row shows the
 * content's icon, name, comment count, star rating, score text and summary, plus an action button
 * set up by ViewUtils. Tapping a row only logs a CMS_top_list analytics event that carries the
 * item's type.
 */
package com.brilatia.aegoo.cms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.glide.ImageLoader;
import app.devicestats.AnalyticsTracker;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.CmsItem;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingAdapter extends BaseQuickAdapter<CmsItem, BaseViewHolder> {
    private Context context;

    public RankingAdapter(@LayoutRes int layoutResId, @Nullable List<CmsItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final CmsItem item) {
        TextView txtOrder = helper.getView(R.id.tv_order);

        // Both branches set visibility because row views are recycled: a view that showed the
        // crown at position 0 must hide it when it is bound again further down.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.iv_crown, true);
        } else {
            helper.setVisible(R.id.iv_crown, false);
        }


        RelativeLayout itemLayout = helper.getView(R.id.rl_item);

        TextView txtCategoryName = helper.getView(R.id.app_sub_txt);
        ImageView imageView = helper.getView(R.id.app_icon);
        TextView txtAppName = helper.getView(R.id.app_name);
        RatingBar ratingBar = helper.getView(R.id.rb_star);
        TextView txtRating = helper.getView(R.id.txt_rating);
        TextView txtDescription = helper.getView(R.id.app_des_txt);
        TextView txtCommentCount = helper.getView(R.id.comment_count);
        Button btnOfItem = helper.getView(R.id.app_btn);

        // Every display value below is read from item.content, which must be non-null, along with
        // its thumbnail chain and summaryInfo.
        ViewUtils.setupButton(context, btnOfItem, item.content);

        Context context = this.context;
        ImageLoader.loadImage(context, item.content.thumbnail.thumbnail.url, imageView, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
        // commentCount is turned into a string before NumberFormatUtils.formatCount receives it.
        txtCommentCount.setText(NumberFormatUtils.formatCount(String.valueOf(item.content.commentCount)));
        txtAppName.setText(item.content.name);
        // The bar always takes the score, even zero; only the numeric label depends on the score
        // being positive.
        ratingBar.setRating((float) item.content.score);
        if (item.content.score > 0) {
            txtRating.setVisibility(View.VISIBLE);
            // MessageFormat formats the number with the default locale's NumberFormat, so 4.5
            // appears as 4.5 in an English locale and with a decimal comma in locales that use
            // one.
            txtRating.setText(MessageFormat.format("{0}", item.content.score));
        } else {
            txtRating.setVisibility(View.GONE);
        }
        txtDescription.setText(NumberFormatUtils.formatDescription(item.content.summaryInfo.text));
        // The anonymous listener captures this bind's item, so the logged openType matches the row
        // as it was bound.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String openType = item.type;
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("openType", openType);
                AnalyticsTracker.logClickEventWithParams(context, "CMS_top_list", extraMap);
            }
        });

    }

}
