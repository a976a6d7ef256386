/*
 * Carries download-task events from the download code to screens as local broadcasts, each with
 * the task as an extra. The notify methods send under four private actions. A registered
 * DownloadEventReceiver maps each action back to one DownloadListener method. Sender and receiver
 * share only the action strings and the extra key.
 */
package app.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brilatia.aegoo.download.DownloadTask;

/**
 * Tells the screens about download tasks, through local broadcasts carrying the task: started
 * (added, and a status change, as the task now waits), progressed, finished (any end state) and removed.
 */
public class DownloadEventNotifier {
    private static final String ACTION_ADDED = "app.download.TASK_ADDED";
    private static final String ACTION_PROGRESS = "app.download.TASK_PROGRESS";
    private static final String ACTION_STATUS = "app.download.TASK_STATUS";
    private static final String ACTION_REMOVED = "app.download.TASK_REMOVED";
    private static final String EXTRA_TASK = "download_task";

    public static void notifyStart(Context context, DownloadTask task) {
        send(context, ACTION_ADDED, task);
        // Sent after the added event, so a listener learns of the task before its first status
        // change.
        send(context, ACTION_STATUS, task);
    }

    public static void notifyProgressChange(Context context, DownloadTask task) {
        send(context, ACTION_PROGRESS, task);
    }

    public static void notifyFinish(Context context, DownloadTask task) {
        // Finishing uses the same status action as starting, so a listener tells them apart only
        // by the task's own state.
        send(context, ACTION_STATUS, task);
    }

    public static void notifyRemove(Context context, DownloadTask task) {
        send(context, ACTION_REMOVED, task);
    }

    private static void send(Context context, String action, DownloadTask task) {
        // A null context drops the event without a broadcast.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        // The task goes in as a Parcelable extra, which the receiver reads back with
        // getParcelableExtra.
        intent.putExtra(EXTRA_TASK, task);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface DownloadListener {
        void onTaskAdded(Context context, DownloadTask task);

        void onTaskProgress(Context context, DownloadTask task);

        void onTaskStatusChanged(Context context, DownloadTask task);

        void onTaskRemoved(Context context, DownloadTask task);
    }

    public static class DownloadEventReceiver extends BroadcastReceiver {
        private final Context context;
        private final DownloadListener listener;
        private boolean registered;

        public DownloadEventReceiver(Context context, DownloadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** A second call while registered does nothing. */
        public void register() {
            if (registered) {
                return;
            }
            // One filter covers all four actions, so a single receiver serves every listener
            // method.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_ADDED);
            filter.addAction(ACTION_PROGRESS);
            filter.addAction(ACTION_STATUS);
            filter.addAction(ACTION_REMOVED);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            registered = true;
        }

        /**
         * Unregistering before register does nothing, as the flag guards the call.
         */
        public void unregister() {
            if (registered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives a null task, which is passed on to the listener as is.
            DownloadTask task = intent.getParcelableExtra(EXTRA_TASK);
            // The action picks the listener method; any other action calls none.
            String action = intent.getAction();
            if (ACTION_ADDED.equals(action)) {
                listener.onTaskAdded(context, task);
            } else if (ACTION_PROGRESS.equals(action)) {
                listener.onTaskProgress(context, task);
            } else if (ACTION_STATUS.equals(action)) {
                listener.onTaskStatusChanged(context, task);
            } else if (ACTION_REMOVED.equals(action)) {
                listener.onTaskRemoved(context, task);
            }
        }
    }
}
