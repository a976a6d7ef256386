/*
 * Moves the layout by translation while it is dragged. Intercept and touch events go through one
 * handler, which records the start point on down. After the finger passes the touch slop, it
 * shifts the view by the finger's distance, kept within the parent. A tap that stays within the
 * slop is not intercepted.
 */
package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Floating container (ad icon) that the user can drag around inside its parent. */
public class DragLayout extends FrameLayout {
    private final int touchSlop;
    private float downRawX, downRawY, startTx, startTy;
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handle(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handle(ev);
        // Always true, so the rest of a gesture that starts on the layout itself keeps arriving
        // here.
        return true;
    }

    private void handle(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because moving the view would shift coordinates
                // measured in its own frame.
                float dx = ev.getRawX() - downRawX, dy = ev.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                if (dragging) moveTo(startTx + dx, startTy + dy);
                break;
            default:
                break;
        }
    }

    /** Keeps the layout inside its parent's bounds. */
    private void moveTo(float tx, float ty) {
        View parent = (View) getParent();
        if (parent != null) {
            // Limits keep both edges inside the parent; e.g. left 50, right 150 and parent width
            // 400 allow translations from -50 to 250.
            tx = Math.max(-getLeft(), Math.min(tx, parent.getWidth() - getRight()));
            ty = Math.max(-getTop(), Math.min(ty, parent.getHeight() - getBottom()));
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }
}
