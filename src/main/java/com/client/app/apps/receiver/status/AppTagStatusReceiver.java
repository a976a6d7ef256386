/*
 * Carries an app record between parts of the app through LocalBroadcastManager, so the broadcast
 * stays inside the app's process. send turns the ContentRecord into protobuf bytes under
 * EXTRA_RECORD. A receiver built with a listener hears nothing until register is called, then
 * parses those bytes back in onReceive and passes the record on. It keeps hearing broadcasts until
 * unregister is called.
 */
package com.client.app.apps.receiver.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.protobuf.nano.MessageNano;

import d.g.c.a.ContentRecord;

/** Listens, between register and unregister, for the broadcast that an app's tags were saved. */
public class AppTagStatusReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.brilatia.aegoo.action.APP_TAG_STATUS";
    public static final String EXTRA_RECORD = "app_record";

    private final Context context;
    private final AppTagStatusListener listener;

    public AppTagStatusReceiver(Context context, AppTagStatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void send(Context context, ContentRecord record) {
        // The record travels as bytes so onReceive can rebuild it with ContentRecord.parseFrom.
        Intent intent = new Intent(ACTION).putExtra(EXTRA_RECORD, MessageNano.toByteArray(record));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void register() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the extra are ignored. The listener gets the context passed to
        // onReceive, not the one given to the constructor.
        byte[] bytes = intent.getByteArrayExtra(EXTRA_RECORD);
        if (bytes == null) {
            return;
        }
        // A parse failure or an exception thrown by the listener is printed and swallowed, so one
        // bad broadcast does not reach the caller.
        try {
            listener.onTagStatusChanged(context, ContentRecord.parseFrom(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
