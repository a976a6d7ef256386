package com.brilatia.aegoo.main.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import d.g.c.a.OpenConfig;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The app's fragments: they know their context and activity once attached, and hear when they
 * become visible to the user (the first time, and each time) and when they stop being visible.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected FragmentActivity activity;
    /** Set while the pager holding this page is moving. */
    protected boolean layoutUpdating;
    /**
     * appeared: onViewFirstAppear has run. visible: the page counts as shown now, so resume, hint
     * and hidden changes cannot fire twice.
     */
    private boolean appeared;
    private boolean visible;
    private static final String KEY_OPEN_CONFIG = "openConfig";
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** A page built from the server's open config (kept in its arguments). */
    public static <T extends BaseFragment> T newInstance(Class<T> cls, OpenConfig openConfig) {
        try {
            // The class needs a public no-argument constructor; otherwise this throws
            // IllegalArgumentException naming the class.
            T fragment = cls.newInstance();
            Bundle args = new Bundle();
            // With no config no key is stored, and getPageArguments then returns an empty
            // OpenConfig.
            if (openConfig != null) args.putByteArray(KEY_OPEN_CONFIG, MessageNano.toByteArray(openConfig));
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    /** The open config given to newInstance; an empty one when there is none. */
    public OpenConfig getPageArguments() {
        byte[] bytes = getArguments() == null ? null : getArguments().getByteArray(KEY_OPEN_CONFIG);
        try {
            return bytes == null ? new OpenConfig() : OpenConfig.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            // Unreadable bytes also give an empty config, not an error.
            return new OpenConfig();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page, or one that is not the pager's current page, waits for onHiddenChanged or
        // setUserVisibleHint.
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
        // Before resume the hint is only stored; onResume reads it and dispatches then.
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
        // Once per instance; later appears go straight to onViewAppear.
        if (!appeared) {
            appeared = true;
            onViewFirstAppear();
        }
        onViewAppear();
        // Logs on every appear, after the subclass has updated.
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

    /** A request of this page, cancelled when the page is destroyed. */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Cancels the page's pending requests before it goes.
        disposables.clear();
        super.onDestroy();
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
