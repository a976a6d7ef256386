/*
 * Carries this news through LocalBroadcastManager, so it stays inside the app's process.
 * sendRecommendUpdated broadcasts the action with the package name as an extra. A
 * RecommendReceiver hands each such broadcast to its listener, but only between its register and
 * unregister calls, and both calls go through the same manager for the receiver's context.
 */
package core.store.client.feature.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The news that the recommendations shown with an app (by package name) have changed. */
public class RecommendEvents {
    public static final String ACTION_RECOMMEND_UPDATED = "com.brilatia.aegoo.action.RECOMMEND_UPDATED";
    private static final String EXTRA_PACKAGE = "package_name";

    public interface RecommendListener {
        void onRecommendUpdated(Context context, String packageName);
    }

    public static void sendRecommendUpdated(Context context, String packageName) {
        Intent intent = new Intent(ACTION_RECOMMEND_UPDATED).putExtra(EXTRA_PACKAGE, packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static class RecommendReceiver extends BroadcastReceiver {
        private final Context context;
        private final RecommendListener listener;

        public RecommendReceiver(Context context, RecommendListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void register() {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_RECOMMEND_UPDATED));
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The package name is null when a broadcast with this action lacks the extra. A
            // receiver built with a null listener ignores every broadcast.
            if (listener != null) listener.onRecommendUpdated(context, intent.getStringExtra(EXTRA_PACKAGE));
        }
    }
}
