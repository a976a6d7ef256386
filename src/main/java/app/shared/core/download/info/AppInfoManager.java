package app.shared.core.download.info;

import android.content.Context;

import app.download.button.AppStartupHelper;

/** Keeps the app's view of the installed apps current when a screen starts. */
public class AppInfoManager {
    public static void updateInfo(Context context) {
        AppStartupHelper helper = AppStartupHelper.getInstance(context);
        Thread thread = new Thread(helper::refresh, "app-info");
        // Daemon, so this refresh never keeps the process from exiting. Each call starts its own
        // thread.
        thread.setDaemon(true);
        thread.start();
    }
}
