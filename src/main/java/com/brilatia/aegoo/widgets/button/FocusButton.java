package com.brilatia.aegoo.widgets.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brilatia.aegoo.R;

import app.common.model.FocusStateHelper;

/**
 * Follow button: checked means followed and reads "Following", unchecked reads "Follow". A tap
 * only runs the click listener; the state changes when the follow request answers.
 */
public class FocusButton extends AppCompatCheckBox {
    public FocusButton(Context context) {
        this(context, null);
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No check mark drawable, so only the centred text shows.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        setText(R.string.widget_follow);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The label is set from the state on every setChecked call.
        setText(checked ? R.string.widget_following : R.string.widget_follow);
    }

    public void setFocusState(FocusStateHelper s) {
        // A null state reads as not followed.
        setChecked(s != null && s.isFocused());
    }

    @Override
    public boolean performClick() {
        // A tap runs only the listener; the state waits for setChecked.
        return callOnClick();
    }
}
