/*
 * Exercises CommentPopupMenuClickListener on comment 2, whose author is user 7. Each test saves a
 * session user through UserSession, builds a new listener, and reads the popup menu that listener
 * produces. Actions are fired through onMenuItemClick, and the results are read from the
 * MenuActionCallback and from the test server's data collections. Each test has its own server and
 * blank host activity, and idle(1000) lets the server calls finish before anything is checked.
 */
package com.brilatia.aegoo.logevent.impl;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.comment;
import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonPrimitive;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.account.UserSession;
import app.protocol.ReferInfo;
import com.brilatia.aegoo.R;
import d.g.c.a.AppDetail;
import d.g.c.a.CmsItem;
import server.ApiServer;
import server.TestServer;

/** The comment menu: what each user sees, and collecting through the server. */
@RunWith(RobolectricTestRunner.class)
public class CommentPopupMenuClickListenerTest {
    private ApiServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /**
     * Saves a user with the given id and the nickname ada as the session user, going through
     * toLoginUser. Calling it again switches the logged-in user, as the delete-or-report test does
     * between its two menus.
     */
    private void login(String id) {
        AppDetail user = new AppDetail();
        user.userId = id;
        user.nickName = "ada";
        UserSession.saveUser(activity, UserSession.toLoginUser(user).getUser());
    }

    /** The menu of comment 2, written by user 7, as shown to the current user. */
    private Menu menuOf(CommentPopupMenuClickListener listener) {
        // A bare View that is not attached to anything serves as the anchor. Only the returned
        // object's menu is read.
        return listener.showCommentOptionDialog(new View(activity)).getMenu();
    }

    /**
     * Takes comment 2, of type REVIEW, from the shared helper and replaces its author with a new
     * AppDetail whose id is 7.
     */
    private CmsItem byUser7() {
        CmsItem item = comment(2, "REVIEW");
        item.commentInfo.user = new AppDetail();
        item.commentInfo.user.userId = "7";
        return item;
    }

    @Test
    public void aLoggedOutUserSeesOnlyReport() {
        Menu menu = menuOf(new CommentPopupMenuClickListener(activity, byUser7()));
        // With no user saved, the menu shows report only; delete, collect and cancel-collect stay
        // hidden.
        assertTrue(menu.findItem(R.id.action_report).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertFalse(menu.findItem(R.id.action_collection).isVisible());
        assertFalse(menu.findItem(R.id.action_cancel_collection).isVisible());
    }

    @Test
    public void theAuthorMayDeleteOthersReport() {
        login("7");
        Menu own = menuOf(new CommentPopupMenuClickListener(activity, byUser7()));
        // Visibility flips on whether the session id equals the author's id. User 7 gets delete
        // and no report, while user 8 gets report and collect but no delete.
        assertTrue(own.findItem(R.id.action_delete).isVisible());
        assertFalse(own.findItem(R.id.action_report).isVisible());
        login("8");
        Menu other = menuOf(new CommentPopupMenuClickListener(activity, byUser7()));
        assertFalse(other.findItem(R.id.action_delete).isVisible());
        assertTrue(other.findItem(R.id.action_report).isVisible());
        assertTrue(other.findItem(R.id.action_collection).isVisible());
    }

    /** The id of the menu action the listener reports done. */
    private static AtomicInteger track(CommentPopupMenuClickListener listener) {
        // The value stays 0 until onSuccess stores the finished action's id. onError is left
        // empty, so a failed action leaves 0 and the caller's equality check fails.
        AtomicInteger done = new AtomicInteger();
        listener.setOnMenuItemClickListener(new CommentPopupMenuClickListener.MenuActionCallback() {
            @Override
            public void onSuccess(int id) {
                done.set(id);
            }

            @Override
            public void onError(String errorCode, String displayMessage, int id) {
            }
        });
        return done;
    }

    @Test
    public void collectingReachesTheServer() throws Exception {
        login("8");
        CommentPopupMenuClickListener listener = new CommentPopupMenuClickListener(activity, byUser7());
        AtomicInteger done = track(listener);
        // The collect item is taken from the menu built for this same listener. After the idle,
        // the callback id and a collections row for comment 2 are both checked.
        listener.onMenuItemClick(menuOf(listener).findItem(R.id.action_collection));
        idle(1000);
        assertEquals(R.id.action_collection, done.get());
        assertNotNull(server.data.find("collections", "commentId", "2"));
    }

    @Test
    public void theAuthorDeletesAfterConfirming() throws Exception {
        login("7");
        CommentPopupMenuClickListener listener = new CommentPopupMenuClickListener(activity, byUser7());
        track(listener);
        listener.onMenuItemClick(menuOf(listener).findItem(R.id.action_delete));
        // Picking delete only opens a confirm dialog, so comment 2 is still on the server until
        // the dialog's positive button is pressed.
        assertNotNull(server.data.find("comments", "id", "2"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertNull(server.data.find("comments", "id", "2"));
    }

    @Test
    public void followingTheAuthorFromTheMenuReachesTheServer() throws Exception {
        login("2");
        // The server's session is set to "2", the same id as the logged-in user.
        server.data.put("session", new JsonPrimitive("2"));
        CmsItem item = byUser7();
        ReferInfo author = new ReferInfo();
        author.type = "USER";
        author.targetId = "1";
        author.label = "ada";
        // A single USER refer, with target 1 and label ada, gives the menu one follow entry whose
        // title is built from the label.
        item.commentInfo.referInfos = new ReferInfo[]{author};
        CommentPopupMenuClickListener listener = new CommentPopupMenuClickListener(activity, item);
        AtomicInteger done = track(listener);
        // Follow entries use the item id -1. With one refer there is exactly one such entry for
        // findItem to return.
        MenuItem follow = menuOf(listener).findItem(-1);
        assertEquals("Follow ada", follow.getTitle().toString());
        listener.onMenuItemClick(follow);
        idle(1000);
        // The ReferInfo object the test created is updated in place, so its followed flag can be
        // read directly. A menu rebuilt afterwards must title the entry "Unfollow ada".
        assertTrue(author.followed);
        assertEquals(2, server.data.list("follows").size());
        assertEquals("Unfollow ada", menuOf(listener).findItem(-1).getTitle().toString());
    }

    /** Taps "Follow" on the menu's one entry of this type and target; answers the entry. */
    private ReferInfo followFromMenu(String type, String target) throws Exception {
        // Logs in as user 8, who is not the author, attaches one refer of the given type and
        // target, and taps its -1 entry. It idles so the server write is done before the caller
        // checks it.
        login("8");
        CmsItem item = byUser7();
        ReferInfo refer = new ReferInfo();
        refer.type = type;
        refer.targetId = target;
        refer.label = "x";
        item.commentInfo.referInfos = new ReferInfo[]{refer};
        CommentPopupMenuClickListener listener = new CommentPopupMenuClickListener(activity, item);
        track(listener);
        listener.onMenuItemClick(menuOf(listener).findItem(-1));
        idle(1000);
        return refer;
    }

    @Test
    public void followingAnAppFromTheMenuReachesTheServer() throws Exception {
        assertTrue(followFromMenu("APP", "com.example.app").followed);
        // For an APP refer, the targetId is stored in app_follows under the key hint.
        assertNotNull(server.data.find("app_follows", "hint", "com.example.app"));
    }

    @Test
    public void followingAHashtagFromTheMenuReachesTheServer() throws Exception {
        assertTrue(followFromMenu("HASHTAG", "42").followed);
        // For a HASHTAG refer, the targetId is stored in hashtag_follows as hashtag_id.
        assertNotNull(server.data.find("hashtag_follows", "hashtag_id", "42"));
    }
}
