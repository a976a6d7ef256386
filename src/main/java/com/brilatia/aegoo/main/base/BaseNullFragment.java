/*
 * Stands in as an empty page where a page type has no fragment of its own. It keeps any arguments
 * it is given and draws an empty frame.
 */
package com.brilatia.aegoo.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shown where a page type has no fragment: an empty page. */
public class BaseNullFragment extends BaseFragment {
    /**
     * The bundle is set as it is, and may be null.
     */
    public static BaseNullFragment newInstance(Bundle args) {
        BaseNullFragment fragment = new BaseNullFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare FrameLayout in the inflater's context, not attached to the container.
        return new FrameLayout(inflater.getContext());
    }
}
