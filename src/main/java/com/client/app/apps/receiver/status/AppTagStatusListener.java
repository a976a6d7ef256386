package com.client.app.apps.receiver.status;

import android.content.Context;

import d.g.c.a.ContentRecord;

/** Told when an app's tags were saved; record is the app as it now is. */
public interface AppTagStatusListener {
    /**
     * Runs from a local broadcast on the main thread; record is parsed anew for each broadcast.
     */
    void onTagStatusChanged(Context context, ContentRecord record);
}
