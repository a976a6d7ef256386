// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the service that push messages are
// handed to. No push server here: a message comes as the system hands one over, an intent of ACTION_MESSAGE
// whose string extras are its data, started at the service the manifest declares for that action; it reaches
// onMessageReceived on a background thread, one message after another.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction()) && intent.getExtras() != null) {
            Map<String, String> data = new HashMap<>();
            // All extras are kept, non-strings as null; Firebase drops its reserved keys.
            for (String key : intent.getExtras().keySet()) {
                data.put(key, intent.getStringExtra(key));
            }
            WORKER.execute(() -> onMessageReceived(new RemoteMessage(data)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
