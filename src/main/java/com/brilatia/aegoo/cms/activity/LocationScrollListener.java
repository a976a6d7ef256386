package com.brilatia.aegoo.cms.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.cms.viewholder.CmsSecondCommentViewHolder;
import com.brilatia.aegoo.cms.viewholder.CmsThirdCommentViewHolder;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Used once per located scroll. After the smooth scroll ends, it waits for the list to go idle and
 * then flashes the target row.
 * Highlights the located comment once the smooth scroll has come to rest.
 */
public class LocationScrollListener extends RecyclerView.OnScrollListener {
    public final LocationSmoothScroller scroller;

    public LocationScrollListener(LocationSmoothScroller scroller) {
        this.scroller = scroller;
    }

    // Once scrolling stops, flashes the highlight on the located comment.
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Removes itself on the first state change. It is added again by each new scroller stop,
        // so it never builds up.
        // The listener removes itself on the first state change, whether or not that state is
        // idle, so it runs at most once.
        recyclerView.removeOnScrollListener(this);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The target view may already be off screen, in which case nothing is flashed.
            View targetView = scroller.layoutManager.findViewByPosition(scroller.targetPosition);
            if (targetView != null) {
                RecyclerView.ViewHolder viewHolder1 = recyclerView.getChildViewHolder(targetView);
                if (viewHolder1 instanceof BaseViewHolder) {
                    Object associatedObject = ((BaseViewHolder) viewHolder1).getAssociatedObject();
                    if (associatedObject instanceof CmsSecondCommentViewHolder) {
                        CmsSecondCommentViewHolder cmsSecondCommentViewHolder =
                                (CmsSecondCommentViewHolder) associatedObject;
                        cmsSecondCommentViewHolder.changeLocationCommentColor();
                        cmsSecondCommentViewHolder.restoreLocationCommentColor();
                    } else if (scroller.commentActivity != null
                            && associatedObject instanceof CmsThirdCommentViewHolder) {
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
