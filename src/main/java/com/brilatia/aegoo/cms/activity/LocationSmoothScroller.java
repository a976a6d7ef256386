package com.brilatia.aegoo.cms.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that aligns the target row with the top of the list. It keeps its position and
 * layout manager so the scroll listener can find the row afterward.
 */
public class LocationSmoothScroller extends LinearSmoothScroller {
    public final int targetPosition;
    public final LinearLayoutManager layoutManager;
    public final CommentSecondActivity activity;

    public LocationSmoothScroller(CommentSecondActivity activity, Context context,
                                     LinearLayoutManager layoutManager, int position) {
        super(context);
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.targetPosition = position;
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is added after the stop so it acts on the next scroll state change,
        // expected to be idle.
        activity.recyclerView.addOnScrollListener(new LocationScrollListener(this));
    }
}
