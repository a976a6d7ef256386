/*
 * Passes a hashtag chosen on the search screen to a waiting composer through an in-process local
 * broadcast. sendSubjectSelected serializes the hashtag into the intent. A registered
 * SearchSubjectReceiver parses it back and hands it, with the from code, to its listener. Only
 * receivers that are registered at the moment of sending get the broadcast.
 */
package app.base.client.comment.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.protobuf.nano.MessageNano;

import d.g.c.a.HashtagBean;
import d.p.d.a.BundleSerializer;

/** Hands a hashtag picked in the hashtag search back to the composer that asked for it. */
public class CommentSubmitHelper {
    public static final String ACTION_SUBJECT = "com.brilatia.aegoo.action.SEARCH_SUBJECT";
    private static final String EXTRA_SUBJECT = "subject";
    private static final String EXTRA_FROM = "from";

    /** from: which composer asked (1 reply composer, 2 comment composer). */
    public static void sendSubjectSelected(Context context, HashtagBean subject, int from) {
        // The hashtag travels as serialized bytes, so the receiver parses a new object instead of
        // getting the sender's instance.
        Intent intent = new Intent(ACTION_SUBJECT)
                .putExtra(EXTRA_SUBJECT, BundleSerializer.serialize(subject))
                .putExtra(EXTRA_FROM, from);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface SubjectListener {
        void onSubjectSelected(Context context, HashtagBean subject, int from);
    }

    /** Hears the picked hashtag between register and unregister. */
    public static class SearchSubjectReceiver extends BroadcastReceiver {
        private final Context context;
        private final SubjectListener listener;

        public SearchSubjectReceiver(Context context, SubjectListener listener) {
            // The application context is kept so the receiver does not hold an Activity. It also
            // means register and unregister reach the same LocalBroadcastManager.
            this.context = context.getApplicationContext();
            this.listener = listener;
        }

        public void register() {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_SUBJECT));
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A payload that fails to parse is caught and printed below, so the listener is
                // not called for it.
                HashtagBean subject = MessageNano.mergeFrom(new HashtagBean(), intent.getByteArrayExtra(EXTRA_SUBJECT));
                // A broadcast without the from extra reports -1.
                listener.onSubjectSelected(context, subject, intent.getIntExtra(EXTRA_FROM, -1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
