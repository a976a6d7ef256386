package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView that ignores touches while it is disabled (e.g. during a refresh). */
public class DisableRecyclerView extends RecyclerView {
    public DisableRecyclerView(Context context) {
        this(context, null);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, the touch is reported unhandled and neither the list nor its items
        // receive it.
        return isEnabled() && super.dispatchTouchEvent(ev);
    }
}
