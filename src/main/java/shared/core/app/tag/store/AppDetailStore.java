package shared.core.app.tag.store;

import android.content.Context;

import com.client.app.apps.receiver.status.AppTagStatusReceiver;

import d.g.c.a.ContentRecord;

/** Hands an app record whose tags were just saved to the screens showing that app. */
public final class AppDetailStore {
    private AppDetailStore() {
    }

    public static void save(Context context, ContentRecord record) {
        // Nothing is kept here; the record is only passed to AppTagStatusReceiver.
        AppTagStatusReceiver.send(context, record);
    }
}
