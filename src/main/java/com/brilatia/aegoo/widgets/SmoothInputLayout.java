package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * Column whose last child is an input pane (the emoji panel) shown in place of the soft keyboard.
 * The listener gets the pane's visibility whenever it opens or closes.
 */
public class SmoothInputLayout extends LinearLayout {
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }

    private OnVisibilityChangeListener listener;

    public SmoothInputLayout(Context context) {
        this(context, null);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    private View pane() {
        // The pane is whichever child is last. With no children this returns null and every pane
        // call does nothing.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public boolean isInputPaneOpen() {
        View pane = pane();
        return pane != null && pane.getVisibility() == VISIBLE;
    }

    public void showInputPane() {
        View focus = findFocus();
        // The keyboard is hidden before the pane opens, so both are not up at once.
        if (focus != null) imm().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        setPane(VISIBLE);
    }

    public void closeInputPane() {
        setPane(GONE);
    }

    /** Closes the pane and opens the soft keyboard on the focused child. */
    public void showKeyboard() {
        // The pane closes before the keyboard is requested, so they do not overlap.
        closeInputPane();
        View focus = findFocus();
        // This needs a focused descendant; without one, no keyboard is requested.
        if (focus != null) imm().showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setPane(int visibility) {
        View pane = pane();
        // The listener hears only real changes; repeated show or close calls are silent.
        if (pane == null || pane.getVisibility() == visibility) return;
        pane.setVisibility(visibility);
        if (listener != null) listener.onVisibilityChange(visibility);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
