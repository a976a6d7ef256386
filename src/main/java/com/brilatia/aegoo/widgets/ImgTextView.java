package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

/** A label with an icon before its text; setDrawable swaps the icon (download button states). */
public class ImgTextView extends AppCompatTextView {
    public ImgTextView(Context context) {
        this(context, null);
    }

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(@DrawableRes int resId) {
        // The drawable is placed at the relative start, so it sits on the right in RTL. Passing 0
        // for the other three removes those drawables.
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
