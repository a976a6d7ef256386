package app.util;

import android.content.Context;

import java.io.File;

public class AppDirs {
    /** The folder for WebView databases and caches, made on first use. */
    public static String getWebDataDirectory(Context context) {
        // getDir makes the folder in the app's private storage; the path is the same on every
        // call.
        File dir = context.getDir("webview_data", Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }
}
