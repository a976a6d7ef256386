package app.download.button;

import android.content.Context;
import android.content.Intent;

import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.db.table.CommonDownloadTaskInternal;
import com.brilatia.aegoo.download.DownloadTask;

import app.network.ApiClient;
import app.storage.file.FileUtils;
import app.store.core.settings.SettingsManager;
import d.g.c.a.ContentRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The installed apps as AppInfo, and the acts on an app record: download it, open it. */
public class AppListProvider {

    /** What a download button hears: enable or disable itself, a download started or ended. */
    public interface DownloadListener {
        void onEnabledChanged(boolean enabled);

        void onDownloadStart(DownloadTask task);

        void onDownloadEnd(DownloadTask task);
    }

    /**
     * Downloads the record's APK from the server's files over plain HTTP into the download
     * directory; the finished file is installed ("OPEN").
     */
    public static void startDownload(Context context, ContentRecord record, DownloadListener listener) {
        // The button stays disabled while the task is built and handed over, and is enabled again
        // before start or end is reported.
        listener.onEnabledChanged(false);
        int versionCode = -1;
        try {
            // A missing or non-numeric version code stays -1 and appears in the name, e.g.
            // "com.example.app_-1.apk".
            versionCode = Integer.parseInt(record.versionCode);
        } catch (NumberFormatException ignore) {
        }
        // hint "com.example.app" with version "42" gives "com.example.app_42.apk", used for both
        // the server path and the local file.
        String fileName = record.hint + "_" + versionCode + ".apk";
        Asset asset = new Asset(fileName, "APK", ApiClient.getUrl("files/" + fileName), 0, null);
        CommonDownloadTaskInternal task = new CommonDownloadTaskInternal();
        task.setAsset(asset);
        task.setSimpleDisplayInfo(SimpleDisplayInfo.fromContent(record));
        // A null array becomes an empty list; Arrays.asList gives a fixed-size list backed by the
        // array.
        List<String> signatures = record.signatures == null ? new ArrayList<>() : Arrays.asList(record.signatures);
        task.setUserData(AppDigest.create(record.hint, versionCode, signatures, record.digestInfo).toJson());
        task.setCompleteAction("OPEN");
        task.setDownloadFilePath(new File(FileUtils.getDownloadDirectory(), fileName).getAbsolutePath());
        // If the download does not start, the listener hears onDownloadEnd at once, so the button
        // is never left waiting.
        boolean started = SettingsManager.startDownload(context, task);
        listener.onEnabledChanged(true);
        if (started) {
            listener.onDownloadStart(task);
        } else {
            listener.onDownloadEnd(task);
        }
    }

    /** Starts the app's launcher screen; false when it has none. */
    public static boolean openApp(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The apps the user installed (no system apps). */
    public static List<AppInfo> getAppList(Context context) {
        return AppStartupHelper.readInstalledApps(context);
    }

    /** The installed app, or null. */
    public static AppInfo getAppInfo(Context context, String packageName) {
        return AppStartupHelper.readAppInfo(context, packageName);
    }
}
