package com.brilatia.aegoo.application;

import android.app.Application;
import android.content.Context;

import app.devicestats.ActivityTracker;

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
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
