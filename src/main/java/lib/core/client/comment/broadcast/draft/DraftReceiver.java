/*
 * Carries a deleted comment draft's id over LocalBroadcastManager: send broadcasts it from
 * anywhere, and a DraftReceiver passes it to its Listener only between register and unregister,
 * both called on the same instance.
 */
package lib.core.client.comment.broadcast.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Hears, between register and unregister, that a comment draft was deleted. */
public class DraftReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.brilatia.aegoo.action.DRAFT_DELETED";
    private static final String EXTRA_ID = "draft_id";

    public interface Listener {
        void onDraftDeleted(int id);
    }

    private final Context context;
    private final Listener listener;

    public DraftReceiver(Context context, Listener listener) {
        // Keeps the application context, so a receiver created by a screen does not hold on to
        // that screen's context.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static void send(Context context, int id) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(EXTRA_ID, id));
    }

    public void register() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra reaches the listener as -1.
        listener.onDraftDeleted(intent.getIntExtra(EXTRA_ID, -1));
    }
}
