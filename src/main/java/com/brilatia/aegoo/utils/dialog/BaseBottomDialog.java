/*
 * Provides a base for dialog fragments that sit at the bottom of the screen. Subclasses supply a
 * layout and bind its views, and the base applies the no-title style, cancel-on-outside-touch and
 * window attributes. onCreateView inflates the layout, then calls initFragmentParamData and
 * bindView. onStart calls initDialogParamData before it reads the overridable height and dim into
 * the window attributes, so subclass hooks run before those getters are used.
 */
package com.brilatia.aegoo.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import com.brilatia.aegoo.R;

public abstract class BaseBottomDialog extends AppCompatDialogFragment {
    public Dialog mDialog;
    public Context mContext;
    public Activity mActivity;

    private static final float defaultDim = 0.2f;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom dialog style resource.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached before the hooks run so bindView and initFragmentParamData can use them; onStart
        // refreshes them again.
        mDialog = getDialog();
        mContext = getContext();
        mActivity = getActivity();

        // requestFeature must come before the dialog's content is set, which is why it runs here
        // at view creation rather than in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getCancelOutside());

        View v = inflater.inflate(getLayoutRes(), container, false);
        initFragmentParamData();
        bindView(v);
        return v;
    }

    public abstract void bindView(View v);

    @LayoutRes
    public abstract int getLayoutRes();

    @Override
    public void onStart() {
        super.onStart();
        mDialog = getDialog();
        mContext = getContext();
        mActivity = getActivity();
        initDialogParamData();

        // Width always fills the screen and the window always sits at the bottom; height defaults
        // to WRAP_CONTENT and dim to 0.2 unless a subclass overrides getHeight or isDimAmount.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = isDimAmount();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getHeight();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    public void initFragmentParamData() {
    }

    public void initDialogParamData() {
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void show(FragmentManager manager) {
        // The subclass's simple class name becomes the fragment tag, so two dialogs of the same
        // class share one tag.
        show(manager, getClass().getSimpleName());
    }

    public float isDimAmount() {
        return defaultDim;
    }

    public boolean getCancelOutside() {
        return true;
    }
}
