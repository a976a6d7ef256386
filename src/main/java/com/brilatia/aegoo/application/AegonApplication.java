package com.brilatia.aegoo.application;

import android.app.Application;
import android.content.Context;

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
        instance = this;
        // The last synced config is at hand before the splash syncs again.
        ConfigManager.getInstance(this);
    }
}
