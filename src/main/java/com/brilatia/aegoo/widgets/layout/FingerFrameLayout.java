package com.brilatia.aegoo.widgets.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Picture-browser page that follows a vertical finger drag. While dragging it reports an alpha-like
 * value (-255..255, signed by direction, 0 when back at rest); released past a quarter of its height
 * it tells the listener to exit (with none, it closes the activity), otherwise it slides back.
 * setFinger(false) turns dragging off (zoomed image).
 */
public class FingerFrameLayout extends FrameLayout {
    public interface AlphaChangeListener {
        void onAlphaChanged(float alpha);

        /** The finger was lifted; alpha is the layout's own at that moment. */
        void onDragEnd(float alpha);

        void onExit();
    }

    private final int touchSlop;
    private boolean finger = true;
    private boolean updateAlpha = true;
    private AlphaChangeListener listener;
    private float downY;
    private boolean dragging;

    public FingerFrameLayout(Context context) {
        this(context, null);
    }

    public FingerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFinger(boolean finger) {
        this.finger = finger;
    }

    /** Whether the layout also fades itself while dragged. */
    public void setUpdateAlpha(boolean updateAlpha) {
        this.updateAlpha = updateAlpha;
    }

    public void setOnAlphaChangeListener(AlphaChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Off, or with a second finger as in a pinch, events are never taken, so children keep
        // them.
        if (!finger || ev.getPointerCount() > 1) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y, because view-relative Y would shift as the layout itself moves.
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getRawY() - downY) > touchSlop) {
            dragging = true;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!finger) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                // Keeps the gesture when no child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(ev.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.onDragEnd(getAlpha());
                // The exit threshold is a quarter of the height in either direction. For example,
                // a height of 2000 needs more than 500px.
                if (Math.abs(getTranslationY()) > getHeight() / 4f) {
                    // On exit the layout stays where it was dropped; the listener or the finish
                    // takes over.
                    if (listener != null) listener.onExit();
                    else if (getContext() instanceof Activity) ((Activity) getContext()).finish();
                } else {
                    // Slides back, restores full alpha, then reports 0 so the listener's fade
                    // resets too.
                    animate().translationY(0).alpha(1f).withEndAction(() -> report(0)).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float dy) {
        setTranslationY(dy);
        // Distance as a share of height, capped at 1. A zero height gives 0 rather than dividing.
        float ratio = getHeight() == 0 ? 0 : Math.min(1f, Math.abs(dy) / getHeight());
        if (updateAlpha) setAlpha(1f - ratio);
        // For example, with height 2000 and dy -500, ratio 0.25 reports -63.75 and the view's
        // alpha becomes 0.75.
        report(Math.signum(dy) * ratio * 255);
    }

    private void report(float alpha) {
        if (listener != null) listener.onAlphaChanged(alpha);
    }
}
