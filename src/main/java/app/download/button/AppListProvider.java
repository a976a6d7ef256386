package app.download.button;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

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
import java.security.MessageDigest;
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
        listener.onEnabledChanged(false);
        int versionCode = -1;
        try {
            versionCode = Integer.parseInt(record.versionCode);
        } catch (NumberFormatException ignore) {
        }
        String fileName = record.packageName + "_" + versionCode + ".apk";
        Asset asset = new Asset(fileName, "APK", ApiClient.getUrl("files/" + fileName), 0, null);
        CommonDownloadTaskInternal task = new CommonDownloadTaskInternal();
        task.setAsset(asset);
        task.setSimpleDisplayInfo(SimpleDisplayInfo.fromContent(record));
        List<String> signatures = record.signatures == null ? new ArrayList<>() : Arrays.asList(record.signatures);
        task.setUserData(AppDigest.create(record.packageName, versionCode, signatures, record.digestInfo).toJson());
        task.setCompleteAction("OPEN");
        task.setDownloadFilePath(new File(FileUtils.getDownloadDirectory(), fileName).getAbsolutePath());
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
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The apps the user installed (no system apps). */
    public static List<AppInfo> getAppList(Context context) {
        List<AppInfo> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(toAppInfo(context, info));
            }
        }
        return list;
    }

    /** The installed app, or null. */
    public static AppInfo getAppInfo(Context context, String packageName) {
        try {
            return toAppInfo(context, context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    static AppInfo toAppInfo(Context context, PackageInfo info) {
        AppInfo app = new AppInfo();
        app.packageName = info.packageName;
        app.versionName = info.versionName;
        app.versionCode = (int) (Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
        app.installTime = info.firstInstallTime;
        app.updateTime = info.lastUpdateTime;
        app.signatures = new ArrayList<>();
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                app.signatures.add(sha1(signature.toByteArray()));
            }
        }
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo != null) {
            CharSequence label = appInfo.loadLabel(context.getPackageManager());
            app.label = label != null ? label.toString() : info.packageName;
            app.sourceDir = appInfo.sourceDir;
            app.splitSourceDirs = appInfo.splitSourceDirs;
            app.isExpandXApk = appInfo.splitSourceDirs != null && appInfo.splitSourceDirs.length > 0;
        }
        app.xApkFileName = info.packageName + "_" + app.versionCode + ".xapk";
        return app;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
