/*
 * Span that adds a typeface style to the style the text already has and sets an absolute size; it
 * makes the same change for measuring and for drawing, so layout and rendering agree.
 */
package com.brilatia.aegoo.widgets;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/** A typeface style (Typeface.BOLD, ...) together with a text size in sp. */
public class CustomStyleSpan extends MetricAffectingSpan {
    private final int style;
    private final float textSizePx;

    public CustomStyleSpan(int style, int textSizeSp) {
        this.style = style;
        // Converted once, with the system display metrics, when the span is built.
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        Typeface old = paint.getTypeface();
        int want = (old == null ? 0 : old.getStyle()) | style;
        Typeface tf = old == null ? Typeface.defaultFromStyle(want) : Typeface.create(old, want);
        // Style bits the chosen typeface lacks are faked; e.g. want BOLD|ITALIC with a bold-only
        // typeface leaves ITALIC, so the text is skewed.
        int fake = want & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(tf);
        paint.setTextSize(textSizePx);
    }
}
