/*
 * Broadcasts comment events inside the process through LocalBroadcastManager and turns them back
 * into listener calls. An addition carries the server's serialized banner, a deletion carries the
 * comment's info, and a refresh carries no payload. A CmsCommentStatusReceiver registered for all
 * three actions parses the payload and calls the matching CommentStatusListener method. Screens
 * that are not registered when an event is sent miss it.
 */
package app.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.protobuf.nano.MessageNano;

import d.g.c.a.BannerItem;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.p.d.a.BundleSerializer;

/**
 * Comment status broadcasts inside the app: a comment or reply was posted or removed, or the lists
 * should reload. Screens listen through a {@link CmsCommentStatusReceiver}.
 */
public class CommentActions {
    public static final String ACTION_ADDED = "com.brilatia.aegoo.action.COMMENT_ADDED";
    public static final String ACTION_DELETED = "com.brilatia.aegoo.action.COMMENT_DELETED";
    public static final String ACTION_REFRESH = "com.brilatia.aegoo.action.COMMENT_REFRESH";
    private static final String EXTRA_DATA = "data";

    /** A comment was posted; the server's answer is the banner that shows it. */
    public static void sendCommentSubmitted(Context context, BannerItem bannerItem) {
        // The banner is serialized into bytes so it fits in an Intent extra. The receiver parses
        // those bytes into a new BannerItem.
        send(context, new Intent(ACTION_ADDED).putExtra(EXTRA_DATA, BundleSerializer.serialize(bannerItem)));
    }

    /** A comment was deleted (or reported, which hides it): lists drop it. */
    public static void deleteComment(Context context, CmsItem item) {
        // A null item, or an item without comment info, sends nothing, so no receiver hears of
        // that deletion.
        CommentInfo2 info = commentOf(item);
        if (info != null) {
            send(context, new Intent(ACTION_DELETED).putExtra(EXTRA_DATA, BundleSerializer.serialize(info)));
        }
    }

    public static void refreshComments(Context context) {
        send(context, new Intent(ACTION_REFRESH));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    static CommentInfo2 commentOf(CmsItem item) {
        // A null item gives null instead of throwing. The result is also null when the item
        // carries no comment info.
        if (item == null) return null;
        return item.commentInfo;
    }

    /** Hears the comment broadcasts between register() and unregister(). */
    public static class CmsCommentStatusReceiver extends BroadcastReceiver {
        private final Context context;
        private final CommentStatusListener listener;

        public CmsCommentStatusReceiver(Context context, CommentStatusListener listener) {
            // The application context is kept so the receiver does not hold on to an Activity.
            this.context = context.getApplicationContext();
            this.listener = listener;
        }

        public void register() {
            // One filter covers all three actions, so a single registration hears every comment
            // event.
            IntentFilter filter = new IntentFilter(ACTION_ADDED);
            filter.addAction(ACTION_DELETED);
            filter.addAction(ACTION_REFRESH);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Refresh is checked first because it has no payload; the other two actions parse
                // their bytes.
                if (ACTION_REFRESH.equals(action)) {
                    listener.onRefreshRequested();
                } else if (ACTION_DELETED.equals(action)) {
                    CommentInfo2 info = MessageNano.mergeFrom(new CommentInfo2(), intent.getByteArrayExtra(EXTRA_DATA));
                    listener.onCommentDeleted(context, info);
                } else if (ACTION_ADDED.equals(action)) {
                    BannerItem banner = MessageNano.mergeFrom(new BannerItem(), intent.getByteArrayExtra(EXTRA_DATA));
                    // Only the banner's first item is used. An empty banner yields null, and
                    // handling stops at the next check.
                    CmsItem first = banner.cmsItems.length > 0 ? banner.cmsItems[0] : null;
                    CommentInfo2 info = commentOf(first);
                    // A banner whose first item has no comment info is dropped without calling the
                    // listener.
                    if (info == null) return;
                    // A reply (one with parents) gets the reply row type, a new comment the comment row.
                    CommentItem item = new CommentItem(info.parentIds != null && info.parentIds.length > 0 ? 53 : 52);
                    item.setBanner(banner);
                    listener.onCommentAdded(context, item, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Override the events a screen cares about. */
    public static class CommentStatusListener {
        /**
         * Empty default bodies let a subclass override only the events it handles.
         */
        public void onCommentAdded(Context context, @NonNull CommentItem commentItem, @NonNull CommentInfo2 commentInfo) {
        }

        public void onCommentDeleted(Context context, @NonNull CommentInfo2 commentInfo) {
        }

        public void onRefreshRequested() {
        }
    }
}
