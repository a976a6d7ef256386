package app.client.core.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Where downloads go: 0 is the public Downloads folder, another index a storage volume. */
public class AppPreferences {
    public static final String KEY_DOWNLOAD_STORAGE = "download_storage_index";
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Reads the app's default preferences file, not a named one.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getDownloadStorageIndex() {
        // 0, the public Downloads folder, until another index is stored.
        return prefs.getInt(KEY_DOWNLOAD_STORAGE, 0);
    }
}
