// Stand-in for ShineButton (com.sackcentury.shinebuttonlib, as the app's fork calls it): a like button that
// toggles between a checked and an unchecked icon on click, tinted by its colors; the shine animation is
// left out.
package com.sackcentury.shinebuttonlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShineButton extends ImageView {
    private boolean checked;
    private int checkedShape;
    private int uncheckedShape;
    private int checkColor;
    private int unCheckColor;
    private int maskColor;
    private int bigShineColor;
    private int smallShineColor;
    private long animDuration;
    private Activity activity;
    private OnClickListener userListener;
    private OnClickInterceptListener interceptListener;

    public interface OnClickInterceptListener {
        /** True swallows the click: the state stays and no listener is told. */
        boolean onInterceptClick();
    }

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this::onClicked);
    }

    private void onClicked(View v) {
        if (interceptListener != null && interceptListener.onInterceptClick()) return;
        setChecked(!checked);
        updateViewState();
        if (userListener != null) userListener.onClick(v);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        userListener = listener;
    }

    public void setOnClickInterceptListener(OnClickInterceptListener listener) {
        interceptListener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setAnimDuration(int duration) {
        // Stored only: with no shine animation, the duration, the mask and shine colours and the
        // activity from init have no effect here, unlike ShineButton.
        animDuration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setShapeResource(int checkedRes, int uncheckedRes) {
        checkedShape = checkedRes;
        uncheckedShape = uncheckedRes;
    }

    public void setCheckColor(int color) {
        checkColor = color;
    }

    public void setUnCheckColor(int color) {
        unCheckColor = color;
    }

    public void setMaskColor(int color) {
        maskColor = color;
    }

    public void setBigShineColor(int color) {
        bigShineColor = color;
    }

    public void setSmallShineColor(int color) {
        smallShineColor = color;
    }

    /** Shows the icon and tint of the current state; a transparent tint leaves the icon's own colour. */
    public void updateViewState() {
        int shape = checked ? checkedShape : uncheckedShape;
        if (shape != 0) setImageResource(shape);
        int color = checked ? checkColor : unCheckColor;
        if (Color.alpha(color) == 0) clearColorFilter();
        else setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
