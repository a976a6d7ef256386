/*
 * Measures the start drawable, its padding and the text, then shifts all drawing right by half of
 * the width left between the paddings; without a start drawable it draws unchanged.
 */
package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view whose start drawable and text are centred together, not drawable at the edge. */
public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable start = getCompoundDrawables()[0];
        if (start != null) {
            float contentWidth = getPaint().measureText(getText().toString())
                    + start.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Leftover width; e.g. width 300, no padding and content 100 give free 200 and a shift
            // of 100, while content wider than the view gives no shift.
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            canvas.save();
            canvas.translate(Math.max(0, free / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
