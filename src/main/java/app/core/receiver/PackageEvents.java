/*
 * Broadcasts package installs and removals inside the app and turns them back into PackageListener
 * calls. notifyAdded and notifyRemoved send the package name under one of two actions. A
 * PackageEventReceiver registered for both hands each one to the matching method until unregister.
 */
package app.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Tells the screens that an app was installed or removed, after the app's lists were updated. */
public class PackageEvents {
    private static final String ACTION_ADDED = "app.package.ADDED";
    private static final String ACTION_REMOVED = "app.package.REMOVED";
    private static final String EXTRA_PACKAGE = "package_name";

    public static void notifyAdded(Context context, String packageName) {
        send(context, ACTION_ADDED, packageName);
    }

    public static void notifyRemoved(Context context, String packageName) {
        send(context, ACTION_REMOVED, packageName);
    }

    /**
     * The context is used as is and must not be null.
     */
    private static void send(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        // The package name may be null; it is sent and delivered as given.
        intent.putExtra(EXTRA_PACKAGE, packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface PackageListener {
        void onPackageAdded(Context context, String packageName);

        void onPackageRemoved(Context context, String packageName);
    }

    public static class PackageEventReceiver extends BroadcastReceiver {
        private final Context context;
        private final PackageListener listener;
        private boolean registered;

        public PackageEventReceiver(Context context, PackageListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** A second call while registered does nothing. */
        public void register() {
            if (registered) {
                return;
            }
            // Both actions share one filter, so a single registration receives adds and removes.
            IntentFilter filter = new IntentFilter(ACTION_ADDED);
            filter.addAction(ACTION_REMOVED);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            registered = true;
        }

        public void unregister() {
            // Skips the call when not registered, so a stray unregister does nothing.
            if (registered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reaches the listener as a null name.
            String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            if (ACTION_ADDED.equals(intent.getAction())) {
                listener.onPackageAdded(context, packageName);
            } else {
                listener.onPackageRemoved(context, packageName);
            }
        }
    }
}
