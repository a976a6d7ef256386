/*
 * Robolectric tests of the reply composer, reached the way a user reaches it: a comment's
 * second-level page opens through AppNavigator, its reply bar is tapped, and the intent that tap
 * starts builds SubmitChildCommentActivity. Tests sign user "1" in through signIn, pick images in
 * PictureSelectorActivity from PNGs written to external storage, and check what reaches "comments"
 * in the server's data. Waiting uses the idle and waitFor helpers of the neighbouring tests.
 */
package com.brilatia.aegoo.post.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static com.brilatia.aegoo.post.activity.SubmitCommentV2ActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommentSecondActivity;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.comment.source.CommentSourceType;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.comment;

/** The reply composer, opened from a comment's reply bar. */
@RunWith(RobolectricTestRunner.class)
public class SubmitChildCommentActivityTest {
    /**
     * Server for the current test; posted replies are read back from its "comments" list.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /**
     * Signs in user "1" with the given registration type: LOCAL lets a reply be sent, while GOOGLE
     * leads to the prompt page in loginAndVerifiedAccountGateTheReply.
     */
    private void signIn(String regType) {
        AppDetail user = new AppDetail();
        user.userId = "1";
        user.regType = regType;
        TestServer.signIn(server, "1", user);
    }

    /**
     * Returns the controller rather than the activity so a caller can drive pause, stop and
     * destroy, as theDraftIsKeptForItsParentOnly does.
     */
    private static ActivityController<SubmitChildCommentActivity> openReply(long commentId) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent is built by CommentSecondActivityTest.comment with the given id and type
        // REVIEW; that id is the parentId the reply must carry.
        AppNavigator.openCommentSecondFull(home, comment(commentId, "REVIEW"), CommentSourceType.NORMAL, "", null, false, "");
        CommentSecondActivity second = Robolectric.buildActivity(CommentSecondActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the second-level page finish loading through the shared idle helper before its
        // reply bar is tapped.
        idle(1000);
        second.findViewById(R.id.comment_reply_et).performClick();
        return Robolectric.buildActivity(SubmitChildCommentActivity.class, shadowOf(second).getNextStartedActivity()).setup();
    }

    private static NewRichEditor editor(Activity reply) {
        // The editor is looked up by its raw numeric id.
        return reply.findViewById(2131297515);
    }

    @Test
    public void replyWithAPictureIsPostedUnderItsComment() throws Exception {
        signIn("LOCAL");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Writes an 8 by 6 PNG named shot.png into the app's external Pictures directory, which
        // the picker is expected to list.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "shot.png"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SubmitChildCommentActivity reply = openReply(1).get();
        reply.findViewById(2131296536).performClick();
        // The composer starts the picker for a result; that intent is replayed to build
        // PictureSelectorActivity, and the picker's result is handed back with receiveResult.
        Intent pick = shadowOf(reply).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        // The picker's content is a ScrollView whose first LinearLayout child starts with a
        // CheckBox; checking it selects the picture.
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((CheckBox) ((LinearLayout) scroll.getChildAt(0)).getChildAt(0)).setChecked(true);
        shadowOf(reply).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        editor(reply).setHtml("Same here.");
        reply.findViewById(2131296693).performClick();
        waitFor(reply::isFinishing);
        // The newest entry of "comments" is the reply just sent.
        JsonObject posted = server.data.list("comments").get(server.data.list("comments").size() - 1).getAsJsonObject();
        assertEquals(1, posted.get("parentId").getAsLong());
        // The text starts with the typed HTML, followed by an img tag whose source names the
        // picked file.
        assertTrue(posted.get("text").getAsString().startsWith("Same here.<img src="));
        assertTrue(posted.get("text").getAsString().contains("shot.png"));
    }

    @Test
    public void loginAndVerifiedAccountGateTheReply() throws Exception {
        // Count of comments before either attempt, so the last assertion can prove nothing was
        // added.
        int before = server.data.list("comments").size();
        SubmitChildCommentActivity reply = openReply(1).get();
        editor(reply).setHtml("Agreed.");
        reply.findViewById(2131296693).performClick();
        // Signed out, sending starts LoginActivity for a result and does not post.
        assertEquals(LoginActivity.class.getName(), shadowOf(reply).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Signed in with an unconfirmed e-mail: the login prompt page, and still nothing is sent.
        signIn("GOOGLE");
        reply.findViewById(2131296693).performClick();
        // Gives the check of the signed-in account time to finish before the started activity is
        // read.
        idle(500);
        assertEquals(FrameActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
        // Neither the signed-out nor the unconfirmed attempt added a comment.
        assertEquals(before, server.data.list("comments").size());
    }

    @Test
    public void theDraftIsKeptForItsParentOnly() throws Exception {
        ActivityController<SubmitChildCommentActivity> first = openReply(1);
        editor(first.get()).setHtml("Half a reply");
        // The first composer goes through pause, stop and destroy, the path on which its draft is
        // kept.
        first.pause().stop().destroy();
        assertEquals("Half a reply", editor(openReply(1).get()).getHtml());
        // A reply to comment 2 starts empty, so the draft written for parent 1 is not offered to
        // another parent.
        assertEquals("", editor(openReply(2).get()).getHtml());
    }
}
