package com.brilatia.aegoo.widgets.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behaviour that ends a content fling once it reaches the top, instead of letting the
 * app bar bounce (seen from API 26), and then tells the callback, which may expand the bar.
 */
public class FixBounceV26Behavior extends AppBarLayout.Behavior {
    public interface OnScrollBottomOffsetCallBack {
        void onScrollBottomOffset(AppBarLayout appBarLayout);
    }

    private OnScrollBottomOffsetCallBack callBack;

    public FixBounceV26Behavior() {
    }

    public FixBounceV26Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomOffsetCallBack(OnScrollBottomOffsetCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Runs the base first, so the app bar takes its share of the scroll before the check.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type, consumed);
        // A non-touch scroll with upward distance left over means a fling has run the content to
        // its top. Stopping it here ends the fling instead of passing it on to the bar.
        if (type == ViewCompat.TYPE_NON_TOUCH && dyUnconsumed < 0) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            // The callback is optional and gets the app bar, for example to expand it.
            if (callBack != null) callBack.onScrollBottomOffset(child);
        }
    }
}
