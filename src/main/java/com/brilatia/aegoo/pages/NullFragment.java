package com.brilatia.aegoo.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;

/** The page shown for a page type that has no fragment in this package: empty. */
public class NullFragment extends PageFragment {
    public static PageFragment newInstance(PageConfig pageConfig) {
        return newInstance(NullFragment.class, pageConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty container, so the frame still has a view for this page.
        return new FrameLayout(inflater.getContext());
    }
}
