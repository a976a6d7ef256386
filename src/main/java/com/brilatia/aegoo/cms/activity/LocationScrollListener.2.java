package com.brilatia.aegoo.cms.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.cms.viewholder.CmsThirdCommentViewHolder;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Highlights the located comment once the smooth scroll has come to rest.
 */
public class LocationScrollListener extends RecyclerView.OnScrollListener {
    public final LocationSmoothScroller scroller;
    public LocationScrollListener(LocationSmoothScroller scroller) {
        this.scroller = scroller;
    }
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);
        // The listener removes itself on the first state change, whether or not that state is
        // idle, so it runs at most once.
        rv.removeOnScrollListener(this);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The view can be null when the target position is not laid out, and then nothing is
            // highlighted.
            View locationView = scroller.layoutManager.findViewByPosition(scroller.position);
            if (locationView != null) {
                RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(locationView);
                if (viewHolder instanceof BaseViewHolder) {
                    BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                    Object associatedObject = baseViewHolder.getAssociatedObject();
                    if (associatedObject instanceof CmsThirdCommentViewHolder) {
                        CmsThirdCommentViewHolder cmsThirdCommentViewHolder = (CmsThirdCommentViewHolder) associatedObject;
                        cmsThirdCommentViewHolder.changeLocationCommentColor();
                        // Unless the param asks for a lasting highlight, the colour is restored
                        // right after being changed.
                        if (!scroller.commentActivity.commentParam.getIsAlwaysHighlight()) {
                            cmsThirdCommentViewHolder.restoreLocationCommentColor();
                        }
                    }
                }
            }
        }
    }
}
