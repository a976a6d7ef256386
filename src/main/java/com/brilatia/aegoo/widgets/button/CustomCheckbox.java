package com.brilatia.aegoo.widgets.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** Check box whose state the screen sets itself: a tap runs the click listener but does not toggle. */
public class CustomCheckbox extends AppCompatCheckBox {
    public CustomCheckbox(Context context) {
        this(context, null);
    }

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // Runs the click listener without the base performClick, which is what toggles. Checked
        // changes only through setChecked.
        return callOnClick();
    }
}
