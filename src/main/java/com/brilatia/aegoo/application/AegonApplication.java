package com.brilatia.aegoo.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.analytics.core.lifecycle.ActivityLifecycleBase;
import app.devicestats.CrashHandler;
import app.eventlog.LogUploader;
import app.usage.SessionTimer;
import core.shared.client.data.config.ConfigManager;

/** The application: holds the process-wide instance and joins the shared layer at start. */
public class AegonApplication extends Application {
    private static AegonApplication instance;

    public static AegonApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and getContext give this application to everything the
        // next steps start; both return null before onCreate runs.
        instance = this;
        // The last synced config is at hand before the splash syncs again.
        ConfigManager.getInstance(this);
        CrashHandler.install();
        registerActivityLifecycleCallbacks(new SessionTimer(this));
        // The stored events are sent each time the app goes to the background.
        registerActivityLifecycleCallbacks(new ActivityLifecycleBase() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // started counts started minus stopped activities, so reaching 0 means no activity
                // of the app is visible any more.
                if (--started == 0) {
                    LogUploader.getInstance().uploadPendingLogs();
                }
            }
        });
    }
}
