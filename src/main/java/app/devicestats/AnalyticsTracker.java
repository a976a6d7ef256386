/*
 * Sends analytics events and user properties through one lazily created FirebaseAnalytics instance
 * held in a static field. Most log methods build a Bundle of string parameters from their
 * arguments and pass it to logEvent, which creates the instance on first use and drops any
 * exception thrown while logging. The download logger also derives an engine label, a single-host
 * flag and speed figures from a DownloadTask, and sends the same bundle to EventLogger. The
 * methods at the end only forward to the main methods under other names.
 */
package app.devicestats;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.db.table.CommonDownloadTaskInternal;
import com.brilatia.aegoo.db.table.UltraDownloadTaskInternal;
import com.brilatia.aegoo.download.DownloadTask;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.download.button.AppStartupHelper;
import app.eventlog.EventLogger;
import app.settings.theme.ThemeConfig;

import java.util.Map;
import java.util.Set;

public class AnalyticsTracker {
    /**
     * Volatile because it is read without a lock in several methods and written inside the lock in
     * getFirebaseAnalytics, so a write made on one thread is seen by others.
     */
    public static volatile FirebaseAnalytics firebaseAnalytics;

    /**
     * Creates the instance up front so later calls find it already set; the returned value is not
     * needed here.
     */
    public static void initAnalytics(Context context) {
        getFirebaseAnalytics(context);
    }

    public static void logEvent(Context context, String name, Bundle bundle) {
        // getFirebaseAnalytics repeats this check under a lock, so this assignment only stores the
        // instance that call returns.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = getFirebaseAnalytics(context);
        }
        // Any exception from logging is printed and swallowed, so callers never fail because of
        // analytics; setCurrentScreen and setUserProperty have no such guard.
        try {
            firebaseAnalytics.logEvent(name, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every map entry as a string parameter of a "push_message" event; a null map still
     * logs the event, with no parameters.
     */
    public static void logPushMessage(Context context, Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                bundle.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        logEvent(context, "push_message", bundle);
    }

    public static void logScreenView(Context context, String pageTag) {
        logScreenViewWithParams(context, pageTag, null);
    }

    /**
     * Adds a "path" parameter unless the caller's map already has one. Example: pageTag "home"
     * with map {tab=apps} gives path "home/tab=apps/"; with {a=1, b=2} it gives "home/a=1//b=2/",
     * because each entry is wrapped in slashes. Entry order follows the map's iteration order. A
     * null map gives path "home", and an empty map also gives "home".
     */
    public static void logScreenViewWithParams(Context context, String pageTag,
                                               Map<String, String> map) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", pageTag);
        if (map != null) {
            if (!map.containsKey("path")) {
                StringBuilder pathBuilder = new StringBuilder(pageTag);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                    pathBuilder.append("/");
                    pathBuilder.append(entry.getKey());
                    pathBuilder.append("=");
                    pathBuilder.append(entry.getValue());
                    pathBuilder.append("/");
                }
                bundle.putString("path", pathBuilder.toString());
            } else {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        } else {
            bundle.putString("path", pageTag);
        }
        logEvent(context, "aegon_screen_view", bundle);
    }

    /**
     * The status is the first of isSuccess, isFailed and isCanceled that is true, otherwise
     * "Unknown". The task is dereferenced here, so it must be non-null, unlike in
     * logDownloadEventWithStatus.
     */
    public static void logDownloadStatus(Context context, DownloadTask task) {
        logDownloadEventWithStatus(context, task.isSuccess() ? "Success"
                : task.isFailed() ? "Failed" : task.isCanceled() ? "Canceled" : "Unknown", task);
    }

    public static void logDownloadEventWithStatus(Context context, String status,
                                                  DownloadTask task) {

        // instanceof is false for null, so a null task or any other task type keeps this default
        // label.
        String engine = "unKnow";
        if (task instanceof CommonDownloadTaskInternal) {
            engine = "CommonDownload";
        } else if (task instanceof UltraDownloadTaskInternal) {
            engine = "UltraDownload";
        }
        Bundle bundle = new Bundle();
        bundle.putString("download_status", status);
        bundle.putString("engine", engine);
        // With a null task, only the status and engine are logged.
        if (task != null) {
            AppDigest appDigest = AppDigest.fromUserData(task.getUserData());
            if (appDigest != null) {
                bundle.putString("download_package_name", appDigest.getPackageName());
            }
            Asset asset = task.getAsset();
            if (asset != null) {
                // The set removes duplicate hosts, so the flag is true only when every non-empty
                // URL has the same host. Example: two URLs on one host give size 1, which means
                // true. URLs on two hosts give false, and so does a list of only empty strings,
                // where the size is 0.
                if (asset.getUrls() != null && asset.getUrls().length != 0) {
                    Set<String> machineSet = new ArraySet();
                    for (String link : asset.getUrls()) {
                        if (!TextUtils.isEmpty(link)) {
                            Uri uri = Uri.parse(link);
                            machineSet.add(uri.getHost());
                        }
                    }
                    bundle.putBoolean("download_single_machine", machineSet.size() == 1);
                }
                bundle.putString("download_name", asset.getName());
            }
            // Both the raw speed, as text, and a copy formatted with the "%.1f" pattern are
            // recorded.
            bundle.putString("download_speed_original", task.getDownloadSpeed() + "");
            bundle.putString("download_speed", NumberFormatUtils
                    .format(task.getDownloadSpeed(), "%.1f"));
            if (task.getDownloadDate() != null) {
                // Whole seconds since the download date, using integer division. Example: 5000 for
                // getDownloadSize() after 2500 ms gives elapsedSeconds 2 and an average of 2500.
                // When less than one second has passed, elapsedSeconds is 0 and the average is
                // skipped, which avoids dividing by zero.
                long elapsedSeconds = (System.currentTimeMillis() - task.getDownloadDate().getTime()) / 1000;
                if (0 != elapsedSeconds) {
                    long averageSpeed = task.getDownloadSize() / elapsedSeconds;
                    bundle.putString("download_average_speed_f", NumberFormatUtils
                            .format(averageSpeed, "%.1f"));
                    bundle.putLong("download_average_speed_kb", averageSpeed);
                }
            }
        }
        // The same bundle goes to both Firebase and EventLogger.
        logEvent(context, "download", bundle);
        EventLogger.logDownloadEvent(context, bundle);
    }

    public static void logAdEvent(Context context, String adPosition, String adType,
                                  String adStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_position", adPosition);
        bundle.putString("ad_type", adType);
        bundle.putString("ad_status", adStatus);
        logEvent(context, "ad", bundle);
    }

    public static void logAccountEvent(Context context, String type, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("action", action);
        logEvent(context, "account", bundle);
    }

    /**
     * The user property value is the enum constant name of the current theme mode.
     */
    public static void logAppTheme(Context context) {
        setUserProperty(context, "app_theme_type", new ThemeConfig(context)
                .getThemeMode().name());
    }

    /**
     * Records "1" or "0" depending on whether the package com.android.vending is installed.
     */
    public static void logGooglePlayInstalled(Context context) {
        setUserProperty(context, "is_google_play_installed", AppStartupHelper.getInstance(context)
                .isInstalled("com.android.vending") ? "1" : "0");
    }

    /**
     * Not wrapped in try, so exceptions from Firebase reach the caller here.
     */
    public static void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = getFirebaseAnalytics(activity);
        }
        firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
    }

    public static void setUserProperty(Context context, String key, String value) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = getFirebaseAnalytics(context);
        }
        firebaseAnalytics.setUserProperty(key, value);
    }

    public static void logClickEvent(Context context, String eventLabel) {
        Bundle bundle = new Bundle();
        bundle.putString("click_action", eventLabel);
        logEvent(context, "click", bundle);
    }

    /**
     * Params are added after click_action, so a "click_action" key in params replaces the label.
     */
    public static void logClickEventWithParams(Context context, String eventLabel, Map<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("click_action", eventLabel);

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        logEvent(context, "click", bundle);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the field is set, and the inner
     * check stops two threads that both saw null from each assigning an instance.
     */
    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (firebaseAnalytics == null) {
            synchronized (AnalyticsTracker.class) {
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                }
            }
        }
        return firebaseAnalytics;
    }

    // The names below are the ones other callers use for the members above.
    public static void init(Context context) { initAnalytics(context); }
    /**
     * Logs the named event with an empty parameter bundle.
     */
    public static void logEvent(Context context, String name) { logEvent(context, name, new Bundle()); }
    /**
     * Despite its name, this logs a "push_message" event.
     */
    public static void trackEvent(Context context, Map<String, String> map) { logPushMessage(context, map); }
    /**
     * These Context-based page aliases log a screen-view event, while the Activity-based aliases
     * below call setCurrentScreen instead.
     */
    public static void onPageCreate(Context context, String pageTag) { logScreenView(context, pageTag); }
    public static void trackPage(Context context, String pageTag) { logScreenView(context, pageTag); }
    public static void logPageView(Context context, String pageTag) { logScreenView(context, pageTag); }
    /**
     * The screen class defaults to the activity's simple class name.
     */
    public static void setCurrentScreen(Activity activity, String screenName) { setCurrentScreen(activity, screenName, activity.getClass().getSimpleName()); }
    public static void logScreenView(Activity activity, String name, String cls) { setCurrentScreen(activity, name, cls); }
    public static void logScreen(Activity activity, String name, String cls) { setCurrentScreen(activity, name, cls); }
    public static void trackScreen(Activity activity, String name, String cls) { setCurrentScreen(activity, name, cls); }
    public static void onPageResume(Activity activity, String name, String cls) { setCurrentScreen(activity, name, cls); }
}
