package core.shared.base.app.install;

import android.content.Context;
import android.content.Intent;

import com.brilatia.components.installer.InstallApksActivity;

/**
 * Installs a downloaded APK, or the APKs packed in an XAPK, through the Android package installer
 * on the install-progress screen.
 */
public class ApkInstaller {
    /** The screen shows progress and result only. */
    public static final int MODE_COMPACT = 1;
    /** The screen shows the installing and installed steps, with progress text. */
    public static final int MODE_FULL = 2;

    /**
     * Uses the full mode.
     */
    public static void install(Context context, String filePath) {
        installWithMode(context, filePath, MODE_FULL);
    }

    /**
     * mode is passed on unchecked. MODE_COMPACT and MODE_FULL are the values defined here.
     */
    public static void installWithMode(Context context, String filePath, int mode) {
        Intent intent = new Intent(context, InstallApksActivity.class);
        intent.putExtra(InstallApksActivity.EXTRA_FILE_PATH, filePath);
        intent.putExtra(InstallApksActivity.EXTRA_MODE, mode);
        // Lets this start from any context, such as the application or a service, and always in a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
