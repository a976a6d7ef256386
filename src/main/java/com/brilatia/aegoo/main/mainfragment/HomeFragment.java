/*
 * A tabbed screen built from the shared page config's homePages. Because getFragment returns a
 * HomeFragment, the base class saves the selected tab index and restores it when the views are
 * built.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.os.Bundle;

import core.shared.client.data.config.ConfigManager;
import d.g.c.a.OpenConfig;
import d.g.c.a.PageConfig2;

public class HomeFragment extends BaseTabCMSFragment {

    public static HomeFragment getInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public OpenConfig[] getPages() {
        PageConfig2 pageConfig = ConfigManager.getInstance(this.context).getPageConfig();
        if (pageConfig != null) {
            // A missing config yields null, which leaves the base class with no pages.
            return pageConfig.homePages;
        }
        return null;
    }

    @Override
    public HomeFragment getFragment() {
        return getInstance();
    }

}
