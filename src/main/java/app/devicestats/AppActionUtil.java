package app.devicestats;

import android.content.Context;

import d.g.c.a.AppDetail;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

/** What a tap on a part of a comment card opens. */
public final class AppActionUtil {
    private AppActionUtil() {
    }

    /** The content a reply belongs to. */
    public static void openContent(Context context, CmsItem item) {
        // Replies and plain cards open the same detail page for the item.
        AppNavigator.openItemDetail(context, item);
    }

    public static void openCmsItem(Context context, CmsItem item) {
        AppNavigator.openItemDetail(context, item);
    }

    /** The app that a card's label names. */
    public static void openApp(Context context, CmsItem item) {
        ContentRecord record = item.content;
        // A card with no content record names no app, so the tap does nothing.
        if (record != null) {
            AppNavigator.openAppDetailFromContent(context, record);
        }
    }

    public static void handleAction(Context context, CmsItem item) {
        // A card's action opens the app its label names.
        openApp(context, item);
    }

    public static void openUserPage(Context context, AppDetail user) {
        AppNavigator.openUserDetail(context, user);
    }

    /** The profile of the comment's author. */
    public static void openCommentOptions(Context context, CommentInfo2 comment) {
        openUserPage(context, comment.user);
    }
}
