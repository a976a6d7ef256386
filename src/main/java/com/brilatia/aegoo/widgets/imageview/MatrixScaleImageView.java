/*
 * Recomputes the image matrix whenever the frame or the drawable changes, because the scale
 * depends on both.
 */
package com.brilatia.aegoo.widgets.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image scaled by a matrix to fill the view's width, top aligned (tall images show their top). */
public class MatrixScaleImageView extends AppCompatImageView {
    public MatrixScaleImageView(Context context) {
        this(context, null);
    }

    public MatrixScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // There is nothing to scale before layout or without a sized drawable; a drawable with no
        // intrinsic height gives a height ratio of 0, so the width ratio wins.
        if (d == null || d.getIntrinsicWidth() <= 0 || width <= 0) return;
        // The larger ratio makes the image cover the content area: a 100x200 image in a 300x400
        // area takes max(3, 2) = 3 and becomes 300x600, cut off at the bottom.
        float scale = Math.max((float) width / d.getIntrinsicWidth(),
                d.getIntrinsicHeight() > 0 ? (float) height / d.getIntrinsicHeight() : 0);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // Centres horizontally; the shift is only negative when the height ratio wins, e.g. a
        // 200x100 image in 300x400 takes scale 4, is 800 wide and shifts by (300 - 800) / 2 =
        // -250.
        m.postTranslate((width - d.getIntrinsicWidth() * scale) / 2f, 0);
        setImageMatrix(m);
    }
}
