/*
 * Exercises the screen that lists the replies to one reply, under Robolectric, against a local
 * ApiServer that startServer starts before each test and stopServer stops after it. Every test
 * goes through open, which lets AppNavigator build the launch intent from a throwaway host
 * activity and then builds CommentThirdActivity from the intent that host recorded, so the screen
 * gets the same extras the app's navigator sets. Tests then call idle from
 * CommentSecondActivityTest so the load can land, and read rows, row colours, started activities
 * and dialogs to check the list, the highlight of a located reply, a card's age and tap, and a
 * refused delete.
 */
package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.comment;
import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.rowTurns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.comment.secondary.CommentItemView;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.model.CommentParam;
import com.brilatia.aegoo.post.activity.SubmitChildCommentActivity;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import core.client.app.util.color.ColorUtils;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The screen of replies to one reply, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentThirdActivityTest {
    /**
     * A fresh server for each test; tests may edit its data or register handlers before calling
     * open, since the screen only reads it once it is built.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Always opens the replies of comment 5, of type REPLY; param decides whether a reply is
     * located and highlighted. getNextStartedActivity consumes the intent the host recorded, so
     * open can be called only once per host.
     */
    private CommentThirdActivity open(CommentParam param) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openCommentThird(home, comment(5, "REPLY"), param);
        return Robolectric.buildActivity(CommentThirdActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheRepliesToAReply() throws Exception {
        // No reply id is passed here, unlike the highlight tests that pass "6".
        CommentThirdActivity activity = open(new CommentParam(""));
        // Without this wait the adapter would still be empty when read.
        idle(1000);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) activity.recyclerView.getAdapter();
        assertEquals(1, adapter.getData().size());
        // The one data item is reply 6, nested as the first cmsItem of the item's banner.
        assertEquals(6, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        // The reply row shows the reply's text.
        View row = activity.recyclerView.getLayoutManager().findViewByPosition(1);
        // The data holds one item, yet its row is at layout position 1, because position 0 comes
        // ahead of the data rows.
        assertEquals("Even on old phones.", ((TextView) row.findViewById(R.id.cms_third_comment_msg_tv)).getText().toString());
    }

    @Test
    public void theLocatedReplyStaysHighlightedWhenAsked() throws Exception {
        // Locates reply 6, and the final true asks its highlight to stay.
        CommentThirdActivity activity = open(new CommentParam("", false, "6", true));
        // The expected highlight is the accent colour at alpha 0.2.
        int accent = ColorUtils.applyAlpha(0.2f, activity.getColor(R.color.colorAccent));
        assertTrue(rowTurns(activity.recyclerView, 1, accent));
        // The row must never reach 0x33FFFFFF, the colour the fading test expects at the end, so
        // the highlight is shown to stay.
        assertFalse(rowTurns(activity.recyclerView, 1, 0x33FFFFFF));
    }

    @Test
    public void otherwiseTheHighlightFades() throws Exception {
        // Same located reply with the final flag false: the row first turns the accent colour,
        // then 0x33FFFFFF.
        CommentThirdActivity activity = open(new CommentParam("", false, "6", false));
        assertTrue(rowTurns(activity.recyclerView, 1, ColorUtils.applyAlpha(0.2f, activity.getColor(R.color.colorAccent))));
        assertTrue(rowTurns(activity.recyclerView, 1, 0x33FFFFFF));
    }

    @Test
    public void aReplyCardShowsItsAgeAndOpensTheReplyComposer() throws Exception {
        // Two hours back: 2 * 3,600,000 ms = 7,200,000 ms before now.
        Date written = new Date(System.currentTimeMillis() - 2 * 3600_000L);
        // Rewrites reply 6's createDate in the server data before the screen loads it; Locale.US
        // keeps the formatted digits the same whatever the default locale.
        server.data.find("comments", "id", "6").addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(written));
        CommentThirdActivity activity = open(new CommentParam(""));
        idle(1000);
        View card = activity.recyclerView.getLayoutManager().findViewByPosition(1);
        // The expected text comes from PrettyTime with the default locale, so the test does not
        // hard-code the wording of "2 hours ago".
        assertEquals(new PrettyTime(Locale.getDefault()).format(written),
                ((TextView) card.findViewById(R.id.cms_third_comment_time_tv)).getText().toString());
        // Tapping the reply card must start SubmitChildCommentActivity.
        card.performClick();
        assertEquals(SubmitChildCommentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The author deletes the reply from its menu and the server refuses: the reply's screen stays. */
    @Test
    public void aRefusedDeleteKeepsTheScreen() throws Exception {
        // Signs user 2 in, so the delete request goes out as a signed-in user.
        AppDetail lin = new AppDetail();
        lin.userId = "2";
        lin.nickName = "lin";
        TestServer.signIn(server, "2", lin);
        // Every comment_cancel call fails with 503, so the server refuses the delete.
        server.on("comment/comment_cancel", call -> {
            throw new ApiServer.Failure(503, "UNAVAILABLE", "try later");
        });
        CommentThirdActivity activity = open(new CommentParam(""));
        idle(1000);
        // headView is private and read by reflection; tapping its content layout opens a popup
        // menu.
        CommentItemView head = ReflectionHelpers.getField(activity, "headView");
        head.contentLayout.performClick();
        // The popup's content is a ListView whose adapter items are MenuItems.
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The delete entry is found by its id rather than by a fixed position, so the test does
        // not depend on the menu's order.
        int delete = 0;
        while (((MenuItem) menu.getAdapter().getItem(delete)).getItemId() != R.id.action_delete) delete++;
        menu.performItemClick(null, delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the refused request and its handling before checking.
        idle(1000);
        // The activity is not finishing, so the screen stayed open after the 503.
        assertFalse(activity.isFinishing());
    }
}
