/*
 * Listens for rows leaving the window and pauses the player of any row whose video frame carries
 * its video holder as tag. Attaching does nothing, so a row brought back stays paused.
 */
package com.brilatia.aegoo.cms.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.viewholder.CmsYoutubeViewHolder;

/** Pauses a video row's player when the row is scrolled off the list. */
public class YoutubeAutoStopScrollListener implements RecyclerView.OnChildAttachStateChangeListener {
    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        View frame = view.findViewById(R.id.youtube_view_fl);
        // A row without the frame, or whose frame tag is not a video holder, is left as it is.
        if (frame != null && frame.getTag() instanceof CmsYoutubeViewHolder) {
            ((CmsYoutubeViewHolder) frame.getTag()).pauseYoutubeVideo();
        }
    }
}
