/*
 * Writes a debug log line; a null message is logged as the text "null".
 */
package app.devicestats;

import android.util.Log;

public class LogUtil2 {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
