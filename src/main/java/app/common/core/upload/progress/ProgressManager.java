/*
 * Turns upload state changes into local broadcasts on one action, each carrying the upload id, an
 * event code and a percent, and Receiver turns them back into ProgressListener calls. Senders call
 * the static methods from anywhere with a Context; a listener hears events only while its Receiver
 * is between start and release. Delivery goes through LocalBroadcastManager, so the broadcasts
 * stay inside the app's process.
 */
package app.common.core.upload.progress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The state of the comment uploads, by upload id, told through local broadcasts: started,
 * progressed, finished, paused, removed, failed. The upload service listens and acts.
 */
public class ProgressManager {
    private static final String ACTION = "app.upload.PROGRESS";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_EVENT = "event";
    private static final String EXTRA_PERCENT = "percent";
    /**
     * Event codes travel as ints in the intent, and onReceive switches on these same values, so
     * sender and receiver must change together.
     */
    private static final int START = 0, CHANGE = 1, FINISH = 2, PAUSE = 3, REMOVE = 4, ERROR = 5;

    public static void markStarted(Context context, int id) {
        send(context, id, START, 0);
    }

    public static void markProgress(Context context, int id, int percent) {
        send(context, id, CHANGE, percent);
    }

    public static void markFinished(Context context, int id) {
        // Finish always sends 100; every other event except markProgress sends 0.
        send(context, id, FINISH, 100);
    }

    public static void pauseTask(Context context, int id) {
        send(context, id, PAUSE, 0);
    }

    public static void cancelTask(Context context, int id) {
        send(context, id, REMOVE, 0);
    }

    /**
     * The service's "work handed on" for a task. Unlike cancelTask it tells no one: the uploads
     * keep no progress entry here, so nothing is left to clear.
     */
    public static void removeTask(Context context, int id) {
    }

    public static void markError(Context context, int id) {
        send(context, id, ERROR, 0);
    }

    /**
     * One intent per event; only CHANGE events have a percent the receiver reads.
     */
    private static void send(Context context, int id, int event, int percent) {
        Intent intent = new Intent(ACTION)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EVENT, event)
                .putExtra(EXTRA_PERCENT, percent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface ProgressListener {
        void onStart(Context context, int id);

        void onChange(Context context, int id, int percent);

        void onFinish(Context context, int id);

        void onPause(Context context, int id);

        void onRemove(Context context, int id);

        void onError(Context context, int id);
    }

    public static class Receiver extends BroadcastReceiver {
        private final Context context;
        private final ProgressListener listener;
        /**
         * Guards start and release so repeated calls neither register again nor unregister a
         * receiver that is not registered.
         */
        private boolean started;

        public Receiver(Context context, ProgressListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void start() {
            if (!started) {
                LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
                started = true;
            }
        }

        public void release() {
            if (started) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                started = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id reads as 0.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            // A missing or unknown event code, such as the -1 default, falls to default and is
            // dropped.
            switch (intent.getIntExtra(EXTRA_EVENT, -1)) {
                case START: listener.onStart(context, id); break;
                // Only CHANGE reads the percent, which defaults to 0 when absent.
                case CHANGE: listener.onChange(context, id, intent.getIntExtra(EXTRA_PERCENT, 0)); break;
                case FINISH: listener.onFinish(context, id); break;
                case PAUSE: listener.onPause(context, id); break;
                case REMOVE: listener.onRemove(context, id); break;
                case ERROR: listener.onError(context, id); break;
                default: break;
            }
        }
    }
}
