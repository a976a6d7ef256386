/*
 * Subscribes the device to Firebase Cloud Messaging topics: a shared one, an optional extra one,
 * and a per-user one. The per-user topic name is kept in private preferences, so init rejoins it
 * on every start. init must run before setUser for the user topic to be saved.
 */
package app.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatia.aegoo.person.login2.LoginUser;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push set-up: the device joins the app's broadcast topic and, once a user signs in, a topic of
 * that user so messages for them arrive.
 */
public class PushInitHelper {
    private static final String PREFS = "push_init";
    private static final String KEY_USER = "user_topic";
    private static final String TOPIC_ALL = "all";
    private static Context appContext;

    /** topic: an extra topic to join, or null. */
    public static void init(Context context, String topic) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic(TOPIC_ALL);
        if (topic != null) messaging.subscribeToTopic(topic);
        String userTopic = prefs(context).getString(KEY_USER, null);
        if (userTopic != null) messaging.subscribeToTopic(userTopic);
        // Stored last, and setUser can save the user topic only once this is set.
        appContext = context.getApplicationContext();
    }

    public static void setUser(LoginUser.User user) {
        if (user == null) return;
        // For example, user id 42 gives topic "user_42". A later user's topic replaces the saved
        // name.
        String topic = "user_" + user.getId();
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        if (appContext != null) prefs(appContext).edit().putString(KEY_USER, topic).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
