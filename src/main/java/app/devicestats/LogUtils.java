/*
 * Writes a debug log line; a null message is logged as the text "null".
 */
package app.devicestats;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
