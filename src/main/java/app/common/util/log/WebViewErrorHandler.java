package app.common.util.log;

import android.util.Log;

/**
 * Logs the failures of the system WebView (e.g. no WebView provider installed) that the app
 * survives.
 */
public class WebViewErrorHandler {
    private static final String TAG = "WebViewError";
    /**
     * Created eagerly with the class; getInstance always returns this one.
     */
    private static final WebViewErrorHandler INSTANCE = new WebViewErrorHandler();

    public static WebViewErrorHandler getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        // Logged as a warning only; nothing is rethrown.
        Log.w(TAG, message);
    }
}
