/*
 * Keeps a cache of installed apps as AppInfo, keyed by package name. The cache is filled from the
 * package manager on first use or on refresh(), and update() patches single packages as they
 * change. Lookups go to the cache first and then straight to the package manager, and version
 * checks compare an AppDigest against what is installed. The static readers build each AppInfo
 * with version, install times, label, source paths and SHA-1 signature hashes.
 */
package app.download.button;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.app.model.AppDigest;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Which apps are installed, read from the package manager and refreshed on package events. */
public class AppStartupHelper {
    private static AppStartupHelper instance;
    private final Context context;
    private final Map<String, AppInfo> installed = new HashMap<>();
    /**
     * False until the first refresh; getInstalledInfo uses it to fill the cache lazily.
     */
    private boolean loaded;

    private AppStartupHelper(Context context) {
        this.context = context;
    }

    public static synchronized AppStartupHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the process-wide instance does not hold a screen.
            instance = new AppStartupHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context).refresh();
    }

    /** Reads the installed apps again. */
    public synchronized void refresh() {
        // Cleared first so apps uninstalled since the last read drop out.
        installed.clear();
        for (AppInfo info : readInstalledApps(context)) {
            installed.put(info.packageName, info);
        }
        loaded = true;
    }

    /** One package changed: read it again, or forget it when it is gone. */
    public synchronized void update(String packageName) {
        AppInfo info = readAppInfo(context, packageName);
        if (info != null) {
            installed.put(packageName, info);
        } else {
            installed.remove(packageName);
        }
    }

    public synchronized AppInfo getInstalledInfo(String packageName) {
        if (!loaded) {
            refresh();
        }
        AppInfo info = installed.get(packageName);
        // Apps the user can't see in the list (system apps) are looked up directly.
        return info != null ? info : readAppInfo(context, packageName);
    }

    public boolean isInstalled(String packageName) {
        // A null name is answered false without asking the package manager.
        return packageName != null && getInstalledInfo(packageName) != null;
    }

    /** The digest's app is installed, at least in its version. */
    public boolean isInstalled(AppDigest digest) {
        return checkInstalled(digest, false);
    }

    /** The digest's app is installed; exactVersion asks for its very version code. */
    public boolean checkInstalled(AppDigest digest, boolean exactVersion) {
        AppInfo info = digest == null ? null : getInstalledInfo(digest.getPackageName());
        if (info == null) {
            return false;
        }
        // For a digest of version 10, an installed 12 passes the at-least check but not the exact
        // one.
        return exactVersion ? info.versionCode == digest.getVersionCode() : info.versionCode >= digest.getVersionCode();
    }

    /** The apps the user installed (no system apps). */
    static List<AppInfo> readInstalledApps(Context context) {
        List<AppInfo> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            // Entries with no applicationInfo are skipped as well.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(toAppInfo(context, info));
            }
        }
        return list;
    }

    /** The installed app, or null. */
    static AppInfo readAppInfo(Context context, String packageName) {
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
        // From API 28 the long version code is read and cast to int, which keeps its low 32 bits.
        app.versionCode = (int) (Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
        app.installTime = info.firstInstallTime;
        app.updateTime = info.lastUpdateTime;
        app.signatures = new ArrayList<>();
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                // GET_SIGNATURES in the callers fills info.signatures, and each one is stored as
                // its SHA-1 hex string.
                app.signatures.add(sha1(signature.toByteArray()));
            }
        }
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo != null) {
            CharSequence label = appInfo.loadLabel(context.getPackageManager());
            app.label = label != null ? label.toString() : info.packageName;
            app.sourceDir = appInfo.sourceDir;
            app.splitSourceDirs = appInfo.splitSourceDirs;
            // isExpandXApk is set exactly when the app has at least one split APK path.
            app.isExpandXApk = appInfo.splitSourceDirs != null && appInfo.splitSourceDirs.length > 0;
        }
        // For example, com.example at version 12 gives com.example_12.xapk.
        app.xApkFileName = info.packageName + "_" + app.versionCode + ".xapk";
        return app;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, 40 characters in all; a failure
            // yields an empty string.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
