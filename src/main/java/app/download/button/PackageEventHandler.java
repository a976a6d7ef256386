/*
 * Reacts to a package being added or removed in the same order. The installed-apps cache is
 * updated first, since AppUpdateManager reads it to decide whether an update is done; then the
 * update list is pruned, and the broadcast to screens comes last.
 */
package app.download.button;

import android.content.Context;

import app.core.receiver.PackageEvents;

/** The system's package broadcasts, handled app-wide: refresh what is installed, then tell the screens. */
public class PackageEventHandler {
    public static void onPackageAdded(Context context, String packageName) {
        AppStartupHelper.getInstance(context).update(packageName);
        AppUpdateManager.getInstance(context).onPackageChanged(packageName);
        PackageEvents.notifyAdded(context, packageName);
    }

    public static void onPackageRemoved(Context context, String packageName) {
        AppStartupHelper.getInstance(context).update(packageName);
        AppUpdateManager.getInstance(context).onPackageChanged(packageName);
        PackageEvents.notifyRemoved(context, packageName);
    }
}
