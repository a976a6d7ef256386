/*
 * Draws a rounded bar of a caller-given pixel width, centred vertically in the content area, and
 * writes the count just past its end. setStripData stores the values and invalidates, so the next
 * draw uses them.
 */
package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** One bar of a rating histogram: a coloured strip of the given width, then its count. */
public class RatioStripView extends View {
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long stripWidth;
    private long count;

    public RatioStripView(Context context) {
        this(context, null);
    }

    public RatioStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xff888888);
    }

    public void setStripData(long widthPx, long count, int color) {
        // Negative widths become 0, so the count then starts just after the left padding.
        this.stripWidth = Math.max(0, widthPx);
        this.count = count;
        stripPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The bar is 6dp thick but never taller than the content; e.g. at density 2 it is 12px
        // unless the content area is smaller.
        float barH = Math.min(h, 6 * getResources().getDisplayMetrics().density);
        float top = getPaddingTop() + (h - barH) / 2;
        float left = getPaddingLeft();
        rect.set(left, top, left + stripWidth, top + barH);
        canvas.drawRoundRect(rect, barH / 2, barH / 2, stripPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline by
        // half the text height and centres the text on the content's middle.
        float baseline = getPaddingTop() + h / 2 - (fm.ascent + fm.descent) / 2;
        // The gap between the bar's end and the number equals the bar thickness.
        canvas.drawText(String.valueOf(count), rect.right + barH, baseline, textPaint);
    }
}
