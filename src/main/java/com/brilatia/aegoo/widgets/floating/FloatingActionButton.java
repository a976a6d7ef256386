/*
 * Gives an image button an oval background whose colour switches to colorPressed while pressed;
 * each colour setter rebuilds the whole StateListDrawable.
 */
package com.brilatia.aegoo.widgets.floating;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** Round action button, coloured by a normal and a pressed colour. */
public class FloatingActionButton extends AppCompatImageButton {
    /**
     * Defaults in effect until a setter runs; field initialisers run before the constructor body
     * calls updateBackground, so these are set by then.
     */
    private int colorNormal = 0xff2196f3;
    private int colorPressed = 0xff1976d2;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come before the empty state set, because a StateListDrawable uses
        // the first entry that matches and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, oval(colorPressed));
        states.addState(new int[0], oval(colorNormal));
        setBackground(states);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
