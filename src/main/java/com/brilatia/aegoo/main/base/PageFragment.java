package com.brilatia.aegoo.main.base;

import android.os.Bundle;

import com.brilatia.aegoo.main.launcher.PageConfig;

/** A page of a FrameActivity, built from its PageConfig (kept in the arguments under "pageConfig"). */
public class PageFragment extends BaseFragment {
    public static final String KEY_PAGE_CONFIG = "pageConfig";

    public static <T extends PageFragment> T newInstance(Class<T> cls, PageConfig pageConfig) {
        try {
            // Needs a public no-argument constructor; a failure surfaces as
            // IllegalArgumentException.
            T fragment = cls.newInstance();
            Bundle args = new Bundle();
            args.putParcelable(KEY_PAGE_CONFIG, pageConfig);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public PageConfig getPageConfig() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        // A restored bundle needs PageConfig's class loader to rebuild the object.
        args.setClassLoader(PageConfig.class.getClassLoader());
        return args.getParcelable(KEY_PAGE_CONFIG);
    }

    /** The page argument of that key, or null. */
    public String getPageArgument(String key) {
        PageConfig config = getPageConfig();
        // Null when the page has no config.
        return config == null ? null : config.getArguments().get(key);
    }
}
