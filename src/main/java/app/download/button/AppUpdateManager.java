/*
 * Holds the content records whose app is installed in an older version than the record names,
 * matching each record's hint against AppStartupHelper's installed apps. setUpdateList rebuilds
 * the list and onPackageChanged prunes it after a package event. Each change broadcasts the new
 * count through AppUpdateEvents, and the methods lock on the list itself while they use it.
 */
package app.download.button;

import android.content.Context;

import com.brilatia.aegoo.app.appmanager.AppInfo;

import app.core.receiver.AppUpdateEvents;
import d.g.c.a.ContentRecord;

import java.util.ArrayList;
import java.util.List;

/** The installed apps that have a newer version, as their records; changes are broadcast. */
public class AppUpdateManager {
    private static AppUpdateManager instance;
    private final Context context;
    private final List<ContentRecord> updates = new ArrayList<>();

    private AppUpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized AppUpdateManager getInstance(Context context) {
        if (instance == null) {
            // Held with the application context, since the instance lives for the process.
            instance = new AppUpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /** Keeps the records whose app is installed in an older version, and tells the screens. */
    public void setUpdateList(List<ContentRecord> records) {
        AppStartupHelper startupHelper = AppStartupHelper.getInstance(context);
        synchronized (updates) {
            updates.clear();
            for (ContentRecord record : records) {
                AppInfo info = startupHelper.getInstalledInfo(record.hint);
                // A version code that is not a number parses to -1 and never counts as newer; for
                // example, record 120 over an installed 118 is kept.
                if (info != null && parseVersion(record.versionCode) > info.versionCode) {
                    updates.add(record);
                }
            }
        }
        AppUpdateEvents.notifyChanged(context, updates.size());
    }

    /** Drops the app's update once it is installed in the update's version, or removed. */
    public void onPackageChanged(String packageName) {
        ContentRecord record = getRecord(packageName);
        if (record == null) {
            return;
        }
        AppInfo info = AppStartupHelper.getInstance(context).getInstalledInfo(packageName);
        // A null info means the app was uninstalled, which also ends its update.
        if (info == null || info.versionCode >= parseVersion(record.versionCode)) {
            synchronized (updates) {
                updates.remove(record);
            }
            AppUpdateEvents.notifyChanged(context, updates.size());
        }
    }

    private static int parseVersion(String versionCode) {
        try {
            return Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean hasUpdate() {
        synchronized (updates) {
            return !updates.isEmpty();
        }
    }

    public boolean hasUpdate(String packageName) {
        // Matches on the record's hint as the package name; a record with a null hint matches
        // nothing.
        return getRecord(packageName) != null;
    }

    public ContentRecord getRecord(String packageName) {
        synchronized (updates) {
            for (ContentRecord record : updates) {
                if (record.hint != null && record.hint.equals(packageName)) {
                    return record;
                }
            }
        }
        return null;
    }

    public List<ContentRecord> getUpdateList() {
        synchronized (updates) {
            // A copy, so callers can walk it without the lock while the list changes.
            return new ArrayList<>(updates);
        }
    }
}
