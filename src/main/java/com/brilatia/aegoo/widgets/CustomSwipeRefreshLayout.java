/*
 * Decides once per gesture whether a drag is sideways. From that point until the next down event
 * it stops intercepting, so a child gets the touches; otherwise the normal pull-to-refresh
 * intercept runs.
 */
package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh that leaves mostly sideways drags to its children (horizontal lists). */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean horizontalDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag is judged sideways, the remaining moves skip the parent's intercept
                // check.
                if (horizontalDrag) return false;
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // Sideways means past the touch slop horizontally and more horizontal than
                // vertical; e.g. with slop 8, dx 20 and dy 5 qualifies, but dx 20 and dy 25 does
                // not.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
