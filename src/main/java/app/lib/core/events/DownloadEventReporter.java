package app.lib.core.events;

import android.content.Context;
import android.util.Log;

import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.download.DownloadTask;

import app.download.button.InstallStatusHelper;
import core.shared.base.app.install.ApkInstaller;

/** What the engines report besides progress: a task created, a download done with "OPEN". */
public class DownloadEventReporter {
    private static final String TAG = "DownloadEventReporter";

    public static void reportTaskCreated(Context context, DownloadTask task) {
        // This is only logged; the context is unused.
        Log.i(TAG, "task created: " + task.getAsset());
    }

    /** An installable file is installed at once when auto install is on; others are left. */
    public static void handleComplete(Context context, String filePath, Asset asset, DownloadTask task) {
        // Install needs a non-null installable asset and auto install turned on; otherwise the
        // file is left where it is.
        if (asset != null && asset.isInstallable() && InstallStatusHelper.isAutoInstallEnabled(context)) {
            ApkInstaller.install(context, filePath);
        }
    }
}
