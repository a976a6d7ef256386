/*
 * Invisible routing page. onCreate reads the referrer page argument, opens the destination for a
 * push, download or update notification, then finishes its activity without building a view.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.logevent.model.LogEventData;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;

import app.devicestats.AppNavigator;
import d.g.c.a.ApiResponse;

/**
 * 中转页 和 空页不同在于，不用加载view，直接finish
 */
public class OverFragment extends PageFragment {
    private Context context;
    private ApiResponse responseWrapper;

    public static PageFragment newInstance(PageConfig config) {
        return newInstance(OverFragment.class, config);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        String referrer = getPageArgument("referrer");
        String groupType = getPageArgument("groupType");
        // Push taps pass groupType on. Download and update taps clear LogEventData and open the
        // manager at the tab whose label matches the string resource. Any other or missing
        // referrer only finishes the activity.
        if ("PushServiceNotification".equals(referrer)) {
            AppNavigator.onPushMessageClick(context, groupType);
        } else if ("DownloadServiceNotification".equals(referrer)) {
            LogEventData.getInstance().clear();
            String downloadTabLabel = getString(R.string.label_navigation_download);
            AppNavigator.openManagerWithKey(context, downloadTabLabel);
        } else if ("AppUpdateServiceNotification".equals(referrer)) {
            LogEventData.getInstance().clear();
            String updateTabLabel = getString(R.string.label_navigation_update);
            AppNavigator.openManagerWithKey(context, updateTabLabel);
        }
        // Runs for every referrer, so the activity closes right after routing.
        getActivity().finish();
    }
}
