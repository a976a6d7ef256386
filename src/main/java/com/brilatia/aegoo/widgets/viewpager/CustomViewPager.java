/*
 * Wraps the pager with two switches: a flag that, when set, makes both touch handlers decline
 * every event so swiping cannot change pages, and a flag that picks whether the one-argument
 * setCurrentItem animates.
 */
package com.brilatia.aegoo.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * True blocks swiping; setScroll and setNoScroll both write this same flag, so whichever is
     * called last wins.
     */
    private boolean noScroll = false;

    private boolean smoothScroll = true;

    public CustomViewPager(@NonNull Context context) {
        this(context, null);
    }

    public void setScroll(boolean scroll) {
        this.noScroll = !scroll;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the pager is printed and the event is reported as not
        // intercepted.
        try {
            if (noScroll)
                return false;
            else
                return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (noScroll)
                return false;
            else
                return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument form reads this flag; calling setCurrentItem(item, smooth)
        // directly bypasses it.
        if (smoothScroll) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, false);
        }
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
