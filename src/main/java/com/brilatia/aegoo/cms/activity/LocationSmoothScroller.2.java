package com.brilatia.aegoo.cms.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls the located comment to the top of the list.
 */
public class LocationSmoothScroller extends LinearSmoothScroller {
    public final LinearLayoutManager layoutManager;
    public final int position;
    public final CommentThirdActivity commentActivity;

    public LocationSmoothScroller(CommentThirdActivity commentActivity, Context context, LinearLayoutManager layoutManager, int position) {
        super(context);
        this.commentActivity = commentActivity;
        this.layoutManager = layoutManager;
        this.position = position;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A new scroll listener is added each time this scroller stops, to run the highlight step.
        commentActivity.recyclerView.addOnScrollListener(new LocationScrollListener(this));
    }

    @Override
    public int getVerticalSnapPreference() {
        // SNAP_TO_START aligns the target item with the top edge of the list.
        return SNAP_TO_START;
    }
}
