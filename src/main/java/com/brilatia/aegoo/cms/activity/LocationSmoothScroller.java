package com.brilatia.aegoo.cms.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroller that aligns the target row with the top of the list. It keeps its position and
 * layout manager so the scroll listener can find the row afterward.
 * Scrolls the located comment to the top of the list, on the reply screen (CommentSecondActivity)
 * or on the screen of replies to a reply (CommentThirdActivity); the other activity is null.
 */
public class LocationSmoothScroller extends LinearSmoothScroller {
    public final int targetPosition;
    public final LinearLayoutManager layoutManager;
    public final CommentSecondActivity activity;
    public final CommentThirdActivity commentActivity;

    public LocationSmoothScroller(CommentSecondActivity activity, Context context,
                                     LinearLayoutManager layoutManager, int position) {
        this(activity, null, context, layoutManager, position);
    }

    public LocationSmoothScroller(CommentThirdActivity commentActivity, Context context, LinearLayoutManager layoutManager, int position) {
        this(null, commentActivity, context, layoutManager, position);
    }

    private LocationSmoothScroller(CommentSecondActivity activity, CommentThirdActivity commentActivity,
                                   Context context, LinearLayoutManager layoutManager, int position) {
        super(context);
        this.activity = activity;
        this.commentActivity = commentActivity;
        this.layoutManager = layoutManager;
        this.targetPosition = position;
    }

    @Override
    public int getVerticalSnapPreference() {
        // SNAP_TO_START aligns the target item with the top edge of the list.
        return SNAP_TO_START;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is added after the stop so it acts on the next scroll state change,
        // expected to be idle. A new scroll listener is added each time this scroller stops, to
        // run the highlight step.
        RecyclerView recyclerView = activity != null ? activity.recyclerView : commentActivity.recyclerView;
        recyclerView.addOnScrollListener(new LocationScrollListener(this));
    }
}
