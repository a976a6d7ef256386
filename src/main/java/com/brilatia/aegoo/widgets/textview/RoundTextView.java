/*
 * Hands its background to a RoundViewDelegate, which redraws on each size change, and squares the
 * measured size when the delegate asks for equal sides.
 */
package com.brilatia.aegoo.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view on a rounded background; see getDelegate(). */
public class RoundTextView extends AppCompatTextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The null check lets a measure pass through before the constructor assigns delegate; when
        // squaring, a 120x48 measurement becomes 120x120.
        if (delegate != null && delegate.isWidthHeightEqual()) {
            int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(side, side);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Redrawn here because a half-height radius follows the new height.
        delegate.apply();
    }
}
