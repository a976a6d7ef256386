package app.devicestats;

import android.content.Context;
import android.util.Log;

/** Traces what a screen received from the server or its store (debug log only). */
public final class ResponseHandler {
    private static final String TAG = "ResponseHandler";

    private ResponseHandler() {
    }

    public static void handle(Context context, Object value) {
        // Off unless the tag is enabled at DEBUG level, which also skips building the string.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, context.getClass().getSimpleName() + ": " + value);
        }
    }
}
