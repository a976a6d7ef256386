/*
 * Starts an activity from any kind of Context and reports whether an activity was found to handle
 * the intent.
 */
package core.client.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Starts an activity from any context; false when nothing handles the intent. */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static boolean launch(Context context, Intent intent) {
        // A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. The flag is
        // added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
