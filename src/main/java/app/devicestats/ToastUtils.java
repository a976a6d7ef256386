/*
 * Shows short toasts. Every alias ends in one of the two show overloads; the resource overload
 * resolves its string and then goes through the text overload, so both skip a null context and
 * empty text.
 */
package app.devicestats;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /** A short toast; empty text shows nothing. */
    public static void show(Context context, CharSequence text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            // The application context keeps the toast from holding on to the calling screen.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        // An empty string resource is then dropped by the empty-text check.
        if (context != null) show(context, context.getString(resId));
    }

    public static void showToast(Context context, CharSequence text) { show(context, text); }
    public static void showToast(Context context, int resId) { show(context, resId); }
    public static void showMessage(Context context, CharSequence text) { show(context, text); }
    public static void showMessage(Context context, int resId) { show(context, resId); }
    public static void showMessageRes(Context context, int resId) { show(context, resId); }
    public static void showRes(Context context, int resId) { show(context, resId); }
    public static void showShort(Context context, int resId) { show(context, resId); }
    public static void showText(Context context, CharSequence text) { show(context, text); }
    public static void showTextRes(Context context, int resId) { show(context, resId); }
}
