// Stand-in for Firebase Analytics (com.google.firebase.analytics): sends nothing; keeps the events, screen
// and user properties it is given, for tests to read.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());
    private String currentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any event name is kept as given, along with a copy of its params, whereas Firebase
        // checks names and parameters against its limits and drops invalid events.
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public void setUserProperty(String name, String value) {
        if (value == null) userProperties.remove(name); else userProperties.put(name, value);
    }

    public List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }

    public Map<String, String> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    public String getCurrentScreen() {
        return currentScreen;
    }
}
