package com.brilatia.aegoo.main.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import d.g.c.a.OpenConfig;
import d.p.d.a.BundleSerializer;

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

    private static final String KEY_OPEN_CONFIG = "openConfig";

    /** A fragment of that class opened with this OpenConfig (kept in its arguments). */
    public static <T extends BaseFragment> T newInstance(Class<T> cls, OpenConfig openConfig) {
        try {
            T fragment = cls.newInstance();
            Bundle args = new Bundle();
            if (openConfig != null) {
                args.putByteArray(KEY_OPEN_CONFIG, BundleSerializer.serialize(openConfig));
            }
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The OpenConfig this fragment was opened with; an empty one when there is none. */
    public OpenConfig getPageArguments() {
        Bundle args = getArguments();
        byte[] bytes = args == null ? null : args.getByteArray(KEY_OPEN_CONFIG);
        try {
            return bytes == null ? new OpenConfig() : OpenConfig.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            return new OpenConfig();
        }
    }
}
