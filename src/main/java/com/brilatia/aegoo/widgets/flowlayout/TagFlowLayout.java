/*
 * Turns each adapter item into a child view, and on a tap toggles the child's selected flag within
 * maxSelectCount before calling the listener. Selection lives only in the children's isSelected
 * state: selectedCount counts it afresh on each tap, and setMaxSelectCount trims it when the limit
 * is set.
 */
package com.brilatia.aegoo.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.widget.flow.FlowLayoutParent;
import app.widget.flow.TagAdapter;

/**
 * Flow layout filled from a TagAdapter. A tap reports the tag to the listener and, unless the
 * maximum selection count is 0, toggles the tag's selected state (at most that many, -1 = no limit).
 * Tag views that come with their own click listener keep it.
 */
public class TagFlowLayout extends FlowLayoutParent {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayoutParent parent);
    }

    private OnTagClickListener onTagClickListener;
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        if (count >= 0) {
            int selected = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Keeps the first count selected children in layout order and clears the rest,
                // e.g. count 2 with children 0, 3 and 5 selected deselects child 5; ++selected
                // only runs for selected children.
                if (child.isSelected() && ++selected > count) child.setSelected(false);
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // A view can have only one parent, so one still attached elsewhere is detached first;
            // otherwise addView would throw.
            if (tag.getParent() instanceof ViewGroup) ((ViewGroup) tag.getParent()).removeView(tag);
            final int position = i;
            if (!tag.hasOnClickListeners()) {
                tag.setOnClickListener(v -> onTagClick(v, position));
            }
            addView(tag);
        }
    }

    private void onTagClick(View view, int position) {
        // A limit of 0 turns selection off entirely, and taps are only reported.
        if (maxSelectCount != 0) {
            if (view.isSelected()) {
                view.setSelected(false);
            } else if (maxSelectCount < 0 || selectedCount() < maxSelectCount) {
                view.setSelected(true);
            }
        }
        if (onTagClickListener != null) onTagClickListener.onTagClick(view, position, this);
    }

    private int selectedCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).isSelected()) n++;
        return n;
    }
}
