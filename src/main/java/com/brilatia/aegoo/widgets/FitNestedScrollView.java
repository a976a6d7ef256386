package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** NestedScrollView that stretches its content to the viewport (fillViewport on). */
public class FitNestedScrollView extends NestedScrollView {
    public FitNestedScrollView(Context context) {
        this(context, null);
    }

    public FitNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Content shorter than the viewport is stretched to fill it.
        setFillViewport(true);
    }
}
