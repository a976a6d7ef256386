package app.download.button;

import android.content.Context;
import android.preference.PreferenceManager;

/** The user's install settings. */
public class InstallStatusHelper {
    public static final String KEY_AUTO_INSTALL = "auto_install";

    /** A finished download is installed at once (the default), not left for the user. */
    public static boolean isAutoInstallEnabled(Context context) {
        // Read from the default shared preferences; a key never written counts as enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_INSTALL, true);
    }
}
