package app.core.client.person.receiver.user;

import android.content.Context;

/** What a UserStateReceiver reports; each has an empty default. */
public interface UserStateListener {
    /**
     * LocalBroadcastManager delivers these on the main thread.
     */
    default void onLogin(Context context) {
    }

    default void onLogout(Context context) {
    }

    default void onUserUpdated(Context context) {
    }
}
