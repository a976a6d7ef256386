package lib.core.app.person.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.client.person.receiver.user.UserStateReceiver;

/**
 * Sends the in-app user-state broadcast (login, profile edit, follows, a message read or pushed);
 * open screens listening through a UserStateReceiver reload.
 */
public final class MessageNotifier {
    private MessageNotifier() {
    }

    /**
     * Adds nothing to the parent Callback; it lets callers name it through this class.
     */
    public interface Callback extends UserStateReceiver.Callback {
    }

    /** Sends intent (its extras tell what changed) as a user-state broadcast. */
    public static void broadcast(Context context, Intent intent) {
        // Overwrites any action the caller set on intent. Local broadcasts reach only receivers in
        // this process.
        intent.setAction(UserStateReceiver.ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyLoginChanged(Context context) {
        UserStateReceiver.send(context, UserStateReceiver.STATE_LOGIN);
    }

    public static void notifyUserInfoChanged(Context context) {
        UserStateReceiver.send(context, UserStateReceiver.STATE_UPDATE);
    }

    /** A receiver that hands every user-state broadcast to callback. */
    public static class UserStateReceiver extends app.core.client.person.receiver.user.UserStateReceiver {
        public UserStateReceiver(Context context, Callback callback) {
            super(context, null, callback);
        }
    }
}
