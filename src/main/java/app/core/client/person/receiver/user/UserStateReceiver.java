/*
 * Carries login, logout and profile-update events inside the app over LocalBroadcastManager. send
 * broadcasts a state string under ACTION. Between register and unregister, an instance turns each
 * state into a UserStateListener call and also hands the raw Intent to the optional Callback.
 */
package app.core.client.person.receiver.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Listens, between register and unregister, for the login, logout and profile-update broadcasts. */
public class UserStateReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.brilatia.aegoo.action.USER_STATE";
    public static final String EXTRA_STATE = "user_state";
    public static final String STATE_LOGIN = "login";
    public static final String STATE_LOGOUT = "logout";
    public static final String STATE_UPDATE = "update";

    /** Gets every user-state broadcast as it came. */
    public interface Callback {
        void onReceive(Context context, Intent intent);
    }

    private final Context context;
    private final UserStateListener listener;
    private final Callback callback;

    public UserStateReceiver(Context context, UserStateListener listener) {
        this(context, listener, null);
    }

    public UserStateReceiver(Context context, UserStateListener listener, Callback callback) {
        // Keeps the application context, so register and unregister reach the same
        // LocalBroadcastManager whatever context the caller passed.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Any string is sent; a state other than the three constants reaches only the callback.
     */
    public static void send(Context context, String state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(EXTRA_STATE, state));
    }

    public void register() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which matches no state, so no listener method runs.
        String state = intent.getStringExtra(EXTRA_STATE);
        if (listener != null) {
            if (STATE_LOGIN.equals(state)) {
                listener.onLogin(context);
            } else if (STATE_LOGOUT.equals(state)) {
                listener.onLogout(context);
            } else if (STATE_UPDATE.equals(state)) {
                listener.onUserUpdated(context);
            }
        }
        // The callback runs after the listener and gets every broadcast, whatever its state.
        if (callback != null) {
            callback.onReceive(context, intent);
        }
    }
}
