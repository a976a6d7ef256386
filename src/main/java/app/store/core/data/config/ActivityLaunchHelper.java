package app.store.core.data.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.devicestats.AppNavigator;

/** Start-up work that the launch intent asks for, and screens of the system settings. */
public final class ActivityLaunchHelper {
    private ActivityLaunchHelper() {
    }

    /** A push tapped while the app was in the background arrives as the launch's extras. */
    public static void onLaunch(Activity activity) {
        // A launch that did not come from a push has no such extra and passes null.
        AppNavigator.onPushMessageClick(activity, activity.getIntent().getStringExtra("groupType"));
    }

    /** The system screen that allows this app to install packages. */
    public static void launchInstallSettings(Activity activity) {
        // From API 26 (O) the permission is per app, hence the package: uri; before that only the
        // global security screen exists.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()))
                : new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivity(intent);
    }
}
