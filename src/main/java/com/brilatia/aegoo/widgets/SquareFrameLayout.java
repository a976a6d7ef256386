package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Frame as high as it is wide (grid image cells), unless a fixed height is set. */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A fixed height of 0 or more is kept. MATCH_PARENT and WRAP_CONTENT are negative, so
        // those get a square.
        if (lp != null && lp.height >= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The width spec is reused as the height spec, so height is measured under the same
            // constraints as width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
