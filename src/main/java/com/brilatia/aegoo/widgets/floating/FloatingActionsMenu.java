/*
 * Stacks its XML children in a vertical column with the main button added last. Expand and
 * collapse toggle the visibility of every child except the main button and rotate the main button
 * by 45 degrees while expanded. show() and hide() only animate translationY and keep a shown flag
 * that isShown also checks; hide() collapses first, so a hidden menu is never left expanded.
 */
package com.brilatia.aegoo.widgets.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Column of action buttons above a main "+" button: a tap on the main button expands or collapses
 * the actions; show() and hide() slide the whole menu in and out (e.g. while a list scrolls).
 */
public class FloatingActionsMenu extends LinearLayout {
    public static final int LABELS_ON_LEFT_SIDE = 0;
    public static final int LABELS_ON_RIGHT_SIDE = 1;

    private final FloatingActionButton mainButton;
    private boolean expanded;
    private boolean shown = true;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(v -> {
            if (expanded) collapse();
            else expand();
        });
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs after the XML children are added, so the main button lands at the
        // bottom of the column and the actions start hidden.
        super.onFinishInflate();
        // 56dp in pixels by truncation, e.g. 168 at density 3.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(mainButton, new LayoutParams(size, size));
        setActionsVisible(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setActionsVisible(true);
        mainButton.animate().rotation(45f).start();
    }

    public void collapse() {
        expanded = false;
        setActionsVisible(false);
        mainButton.animate().rotation(0f).start();
    }

    /** LABELS_ON_LEFT_SIDE keeps the buttons at the end edge, LABELS_ON_RIGHT_SIDE at the start. */
    public void setLabelsPosition(int position) {
        setGravity(position == LABELS_ON_RIGHT_SIDE ? Gravity.START : Gravity.END);
    }

    @Override
    public boolean isShown() {
        // Reports false while hidden, even though the view stays VISIBLE and has only slid away.
        return shown && super.isShown();
    }

    public void show() {
        shown = true;
        animate().translationY(0).start();
    }

    public void hide() {
        collapse();
        shown = false;
        View parent = (View) getParent();
        // Moves the menu's top to the parent's bottom edge, e.g. a parent 1000 px high with the
        // menu's top at 700 gives 300; without a parent it moves down by its own height.
        animate().translationY(parent == null ? getHeight() : parent.getHeight() - getTop()).start();
    }

    private void setActionsVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE rather than INVISIBLE, so hidden actions take no space and the column shrinks
            // to the main button.
            if (child != mainButton) child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
