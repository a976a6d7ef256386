/*
 * Binds each saved comment draft into one row layout and forwards clicks to an optional listener.
 * convert fills the tag, rating, texts and image, hiding each optional view whose value is missing
 * so a recycled row does not keep the previous draft's content. It then attaches click and
 * long-click handlers that pass the draft to CommentDraftListener. The listener can be set or
 * replaced at any time; clicks while none is set do nothing.
 */
package com.brilatia.aegoo.cms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.glide.ImageLoader;
import app.db.entity.CommentDraft;
import app.devicestats.ThemeUtils;

import java.util.List;

public class CommentDraftAdapter extends BaseQuickAdapter<CommentDraft, BaseViewHolder> {

    /**
     * Null until setCommentDraftLister is called; checked on every click and long click.
     */
    private CommentDraftListener commentDraftLister;


    public CommentDraftAdapter(@Nullable List<CommentDraft> data) {
        super(R.layout.item_comment_draft,data);
    }

    @Override
    public void convert(BaseViewHolder helper, final CommentDraft item) {
        View view = helper.itemView;
        TextView tag = helper.getView(R.id.draft_type_tv);
        RatingBar rating = helper.getView(R.id.draft_rating_bar);
        TextView title = helper.getView(R.id.draft_time_dest_tv);
        TextView date = helper.getView(R.id.draft_app_tv);
        TextView subtitle = helper.getView(R.id.draft_title_tv);
        TextView commentContent = helper.getView(R.id.draft_info_tv);
        ImageView imageView = helper.getView(R.id.draft_image_iv);

        // Tag precedence is pinned, then featured, then the draft's badge text; with none of these
        // the tag is hidden. A draft both pinned and featured shows only the pinned label.
        if (item.isPinned()) {
            tag.setText(R.string.comment_draft_pinned);
            tag.setVisibility(View.VISIBLE);
        } else if (item.isFeatured()) {
            tag.setText(R.string.comment_draft_featured);
            tag.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.getBadgeText())) {
            tag.setText(item.getBadgeText());
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
        tag.requestLayout();

        // A rating of 0 or below hides the bar rather than showing empty stars.
        if (item.getRating() > 0) {
            rating.setRating(item.getRating());
            rating.setVisibility(View.VISIBLE);
        } else {
            rating.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            title.setText(item.getTitle());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getDate())) {
            date.setText(item.getDate());
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSubtitle())) {
            subtitle.setText(item.getSubtitle());
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        // The content view is never hidden; an empty content shows the no-content string.
        if (!TextUtils.isEmpty(item.getContent())) {
            commentContent.setText(item.getContent());
        } else {
            commentContent.setText(mContext.getText(R.string.comment_draft_no_content));
        }

        // The image view is hidden when there is no URL, so no load is started.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            ImageLoader.loadWithOptions(mContext, item.getImageUrl(), imageView,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(mContext)));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Handlers are set on every bind, so a recycled row reports the draft it currently shows.
        view.setOnClickListener(v -> {
            onItemClick(item,v);
        });

        view.setOnLongClickListener(v -> {
            return onItemLongClick(item, v);
        });
    }

    /**
     * Receives the tapped draft; the adapter keeps no selection state of its own.
     */
    public interface CommentDraftListener{
        void onClick(CommentDraft commentDraft);
        void onLongClick(CommentDraft commentDraft);
    }

    private void onItemClick(CommentDraft commentDraft, View view) {
        if (commentDraftLister != null) {
            commentDraftLister.onClick(commentDraft);
        }
    }

    /**
     * A long press is consumed only when a listener exists to receive it.
     */
    private boolean onItemLongClick(CommentDraft commentDraft, View view) {
        if (commentDraftLister !=null){
            commentDraftLister.onLongClick(commentDraft);
            return true;
        }
        // Returns false when no listener handled it, so the long press is not reported as
        // consumed.
        return false;
    }


    public void setCommentDraftLister(CommentDraftListener commentDraftLister) {
        this.commentDraftLister = commentDraftLister;
    }
}
