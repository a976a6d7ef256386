/*
 * Walks the list's attached child views and pauses each one held by a CmsYoutubeViewHolder.
 */
package app.lib.core.video;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.cms.viewholder.CmsYoutubeViewHolder;

/** Pauses the inline videos of the rows a list shows. */
public class VideoPauseHelper {
    public static void pauseVideos(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        // Only attached children are visited; rows already recycled off screen are not touched.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof CmsYoutubeViewHolder) {
                ((CmsYoutubeViewHolder) holder).pauseYoutubeVideo();
            }
        }
    }
}
