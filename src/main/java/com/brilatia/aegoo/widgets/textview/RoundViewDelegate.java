package com.brilatia.aegoo.widgets.textview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Draws the rounded background of a round view: fill colour, stroke, corner radius in dp or
 * half the height; optionally keeps the view square.
 */
public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int strokeColor;
    private int strokeWidthDp = 1;
    private int cornerRadiusDp;
    /**
     * True by default, so cornerRadiusDp has no effect until setRadiusHalfHeight(false) is called.
     */
    private boolean radiusHalfHeight = true;
    private boolean widthHeightEqual;

    RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    public void setCornerRadius(int radiusDp) {
        cornerRadiusDp = radiusDp;
        apply();
    }

    public void setRadiusHalfHeight(boolean halfHeight) {
        radiusHalfHeight = halfHeight;
        apply();
    }

    public void setWidthHeightEqual(boolean equal) {
        widthHeightEqual = equal;
        // Only the measured size changes, so a relayout is enough; RoundTextView reads this flag
        // in onMeasure.
        view.requestLayout();
    }

    boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    /** Rebuilds the background; the views call it again when their size changes. */
    void apply() {
        float density = view.getResources().getDisplayMetrics().density;
        background.setColor(backgroundColor);
        // Stroke width goes from dp to whole pixels, rounded: 1 dp at density 2.75 gives 3 px.
        background.setStroke((int) (strokeWidthDp * density + 0.5f), strokeColor);
        // Height is read at call time: 0 before layout, 24 px radius for a 48 px tall view.
        background.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadiusDp * density);
        // The same GradientDrawable is reused, so each setter updates one shared background.
        view.setBackground(background);
    }
}
