/*
 * Each time the list comes to rest, walks the attached rows in layout order. It plays the first
 * video row whose whole height is on screen and pauses every other video row that is running. Rows
 * of other kinds are skipped.
 */
package com.brilatia.aegoo.cms.listener;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.cms.viewholder.CmsYoutubeViewHolder;

/**
 * When the list stops scrolling, plays the first video row that is wholly on screen and pauses the
 * others.
 */
public class YoutubeAutoPlayScrollLister extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging and settling states are ignored, so the walk runs once per scroll stop.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        boolean started = false;
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (!(holder instanceof CmsYoutubeViewHolder)) continue;
            CmsYoutubeViewHolder video = (CmsYoutubeViewHolder) holder;
            // getLocalVisibleRect is false when none of the row shows; otherwise a clipped row
            // gives a shorter rect. For example, a 300 px row with 40 px cut off gives 260, so it
            // is not whole.
            boolean whole = holder.itemView.getLocalVisibleRect(rect) && rect.height() == holder.itemView.getHeight();
            // The flag lets only one row play; later whole rows fall through to the pause branch
            // like partial ones.
            if (whole && !started) {
                started = true;
                video.playerYoutubeVideo();
            } else if (video.isVideoRunning()) {
                video.pauseYoutubeVideo();
            }
        }
    }
}
