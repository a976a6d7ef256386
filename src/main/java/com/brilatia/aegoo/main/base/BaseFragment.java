package com.brilatia.aegoo.main.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The app's fragments: they know their context and activity once attached, and hear when they
 * become visible to the user (the first time, and each time) and when they stop being visible.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected FragmentActivity activity;
    /** Set while the pager holding this page is moving. */
    protected boolean layoutUpdating;
    private boolean appeared;
    private boolean visible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            dispatchAppear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchDisappear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchDisappear();
        } else if (isResumed()) {
            dispatchAppear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            dispatchAppear();
        } else {
            dispatchDisappear();
        }
    }

    private void dispatchAppear() {
        if (visible) {
            return;
        }
        visible = true;
        if (!appeared) {
            appeared = true;
            onViewFirstAppear();
        }
        onViewAppear();
        onLogEvent();
    }

    private void dispatchDisappear() {
        if (visible) {
            visible = false;
            onViewDisappear();
        }
    }

    public void setLayoutUpdating(boolean layoutUpdating) {
        this.layoutUpdating = layoutUpdating;
    }

    public void onViewFirstAppear() {
    }

    public void onViewAppear() {
    }

    public void onViewDisappear() {
    }

    /** Logs this page; subclasses add their page info. */
    public void onLogEvent() {
    }
}
