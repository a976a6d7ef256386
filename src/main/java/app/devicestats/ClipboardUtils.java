/*
 * Wraps the system clipboard as a process-wide singleton that caches the primary clip's text.
 * getText reads the clipboard again on each call, and setText writes the clip and the cache
 * together.
 */
package app.devicestats;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The primary clip as text; refresh() reads it again (the clipboard is readable only in front). */
public class ClipboardUtils {
    private static ClipboardUtils instance;
    private final ClipboardManager manager;
    private CharSequence text = "";

    private ClipboardUtils(Context context) {
        // Using the application context keeps the singleton from holding on to whichever activity
        // first asked for it.
        manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized ClipboardUtils getInstance(Context context) {
        if (instance == null) instance = new ClipboardUtils(context);
        return instance;
    }

    public static ClipboardUtils from(Context context) {
        return getInstance(context);
    }

    public void refresh() {
        ClipData clip = manager.getPrimaryClip();
        // An empty clip, or a first item without text, leaves text as "" rather than null.
        CharSequence t = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        text = t != null ? t : "";
    }

    public void checkClipboard() {
        refresh();
    }

    public CharSequence getText() {
        refresh();
        return text;
    }

    public void setText(CharSequence value) {
        manager.setPrimaryClip(ClipData.newPlainText("text", value));
        text = value != null ? value : "";
    }

    public void copyText(CharSequence value) {
        setText(value);
    }
}
