package app.download.button;

import android.content.Context;

import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.app.model.AppDigest;

import java.util.HashMap;
import java.util.Map;

/** Which apps are installed, kept from the package manager and refreshed on package events. */
public class AppStartupHelper {
    private static AppStartupHelper instance;
    private final Context context;
    private final Map<String, AppInfo> installed = new HashMap<>();
    private boolean loaded;

    private AppStartupHelper(Context context) {
        this.context = context;
    }

    public static synchronized AppStartupHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppStartupHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context).refresh();
    }

    /** Reads the installed apps again. */
    public synchronized void refresh() {
        installed.clear();
        for (AppInfo info : AppListProvider.getAppList(context)) {
            installed.put(info.packageName, info);
        }
        loaded = true;
    }

    /** One package changed: read it again, or forget it when it is gone. */
    public synchronized void update(String packageName) {
        AppInfo info = AppListProvider.getAppInfo(context, packageName);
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
        return info != null ? info : AppListProvider.getAppInfo(context, packageName);
    }

    public boolean isInstalled(String packageName) {
        return packageName != null && getInstalledInfo(packageName) != null;
    }

    public boolean isAppInstalled(String packageName) {
        return isInstalled(packageName);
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
        return exactVersion ? info.versionCode == digest.getVersionCode() : info.versionCode >= digest.getVersionCode();
    }
}
