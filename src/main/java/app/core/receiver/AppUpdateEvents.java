/*
 * Sends and receives, as a local broadcast, the count of apps with an update. notifyChanged puts
 * the count in an Intent. Between register and unregister, an AppUpdateReceiver passes each count
 * to its listener.
 */
package app.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Tells the screens that the list of apps with an update changed, with its new size. */
public class AppUpdateEvents {
    private static final String ACTION_CHANGED = "app.update.CHANGED";
    private static final String EXTRA_COUNT = "update_count";

    public static void notifyChanged(Context context, int count) {
        Intent intent = new Intent(ACTION_CHANGED);
        intent.putExtra(EXTRA_COUNT, count);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface AppUpdateListener {
        void onAppUpdateChanged(Context context, int count);
    }

    public static class AppUpdateReceiver extends BroadcastReceiver {
        private final Context context;
        private final AppUpdateListener listener;
        private boolean registered;

        public AppUpdateReceiver(Context context, AppUpdateListener listener) {
            // The context is kept as given and is used to reach LocalBroadcastManager when
            // registering and unregistering.
            this.context = context;
            this.listener = listener;
        }

        /** A second call while registered does nothing. */
        public void register() {
            if (!registered) {
                LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_CHANGED));
                registered = true;
            }
        }

        /**
         * Without a prior register this does nothing, as the flag is still false.
         */
        public void unregister() {
            if (registered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An Intent without the count reports 0; the listener is called unchecked, so it must
            // not be null.
            listener.onAppUpdateChanged(context, intent.getIntExtra(EXTRA_COUNT, 0));
        }
    }
}
