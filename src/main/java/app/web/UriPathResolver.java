package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.webkit.JavascriptInterface;

/**
 * Small page and view helpers that the web pages and forms share: a text watcher with empty
 * bodies, the "android" JavaScript bridge that hands a page's result to a callback, a plain
 * message dialog, and the media rescan of a changed file.
 */
public class UriPathResolver implements TextWatcher {
    /**
     * The shared instance has no callback, so its postMessage does nothing.
     */
    public static final UriPathResolver INSTANCE = new UriPathResolver();

    public interface JsCallback {
        void success(String result);

        void onError(String message);
    }

    private final JsCallback jsCallback;

    public UriPathResolver() {
        this(null);
    }

    public UriPathResolver(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /** Called by the page's script: android.postMessage(json). */
    @JavascriptInterface
    public void postMessage(String result) {
        // Called on a WebView background thread, not the UI thread; the callback runs on that
        // thread.
        if (jsCallback == null) {
            return;
        }
        // Null or empty results go to onError.
        if (TextUtils.isEmpty(result)) {
            jsCallback.onError("empty result");
        } else {
            jsCallback.success(result);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /** A dialog can be shown only over an activity that is still alive. */
    public boolean canShow(Context context) {
        // An application or service context cannot host this dialog.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // A finishing or destroyed activity would reject the dialog's window.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showDialog(Context context, String title, String message) {
        if (!INSTANCE.canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Lets the media store see a file that was written or removed. */
    public static void refreshFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // No MIME type, so the scanner goes by the file; no listener, so the outcome is not
        // reported. The application context keeps no activity held.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
