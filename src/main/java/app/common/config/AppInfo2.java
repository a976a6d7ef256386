package app.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.network.ApiClient;
import core.client.app.util.IntentLauncher;

/**
 * Reports of abuse (a comment, a user) through the report page of the API host. A report tells
 * the app's version and the screen it was made from.
 */
public final class AppInfo2 {
    private static String versionName = "";
    private static String screen = "";

    private AppInfo2() {
    }

    /** Reads the app's version once at start. */
    public static void init(Context context) {
        // Reads only while the version is empty; after a failed read the next init tries again.
        if (versionName.isEmpty()) {
            refresh(context);
        }
    }

    /** Reads the version again (after an update the process may live on). */
    public static void refresh(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // On failure reports carry an empty version.
            versionName = "";
        }
    }

    /** The screen that later reports are made from. */
    public static void attach(Activity activity) {
        // The last attached activity's simple class name; it stays until another activity
        // attaches.
        screen = activity.getClass().getSimpleName();
    }

    public static void reportComment(Context context, String contentId, String commentId) {
        reportCommentWithSource(context, contentId, commentId, "");
    }

    public static void reportCommentWithSource(Context context, String contentId, String commentId, String source) {
        // The URL carries type=comment, content_id, comment_id and source (empty through
        // reportComment), then version and screen; Uri.Builder encodes each value.
        report(context, Uri.parse(ApiClient.buildWebUrl("report")).buildUpon().appendQueryParameter("type", "comment")
                .appendQueryParameter("content_id", contentId).appendQueryParameter("comment_id", commentId)
                .appendQueryParameter("source", source));
    }

    /** Reports a user. */
    public static void open(Context context, String userId) {
        // Opens the report page for a user: type=user with user_id, plus version and screen.
        report(context, Uri.parse(ApiClient.buildWebUrl("report")).buildUpon().appendQueryParameter("type", "user")
                .appendQueryParameter("user_id", userId));
    }

    private static void report(Context context, Uri.Builder uri) {
        IntentLauncher.launch(context, new Intent(Intent.ACTION_VIEW, uri.appendQueryParameter("version", versionName)
                .appendQueryParameter("screen", screen).build()));
    }
}
