/*
 * Runs a review with an attached APK from start to end: queueReview writes the file, prepares the
 * upload, posts from the composer and builds the UploadFileService that this starts. Each test
 * calls onHandleIntent itself, and entries in the server data (failParts, captcha, partDelayMs)
 * steer how the server answers. Progress is read from the notification's text through the
 * NotificationManager shadow. tap sends a notification's PendingIntent straight back into the
 * service, which is how retry, pause, resume and cancel are exercised. Results are checked in the
 * server's uploads and comments and in the local CommentInfoDao queue.
 */
package com.brilatia.aegoo.services;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static com.brilatia.aegoo.post.activity.SubmitCommentV2ActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.download.model.UploadApkParam;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import app.comment.model.CommentIntentFactory;
import app.common.core.upload.task.UploadApkHelper;
import app.db.AppDatabase;
import app.db.dao.CommentInfoDao;
import d.g.c.a.AppDetail;
import d.g.c.a.ContentRecord;
import io.techery.properratingbar.ProperRatingBar;
import server.ApiServer;
import server.TestServer;

/** A review with its APK: queued by the composer, sent in parts by the upload service, then posted. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileServiceTest {
    /**
     * Taken when the test instance is made, so it is the same application the activities and
     * service use within that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Set only by queueReview; tap relies on it.
     */
    private UploadFileService service;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        AppDetail ada = new AppDetail();
        ada.userId = "1";
        ada.nickName = "ada";
        TestServer.signIn(server, "1", ada);
    }

    @After
    public void stop() {
        TestServer.stop(server);
        // Closes the shared database instance once the server is stopped.
        AppDatabase.getInstance(app).close();
    }

    /** Picks a 2.5 MiB APK (three parts) as ApkListActivity does, posts the review, and starts the queued upload. */
    private Intent queueReview() throws Exception {
        File apk = new File(app.getCacheDir(), "notes.apk");
        // 5 << 19 is 2,621,440 bytes. The seed 9 makes the file's bytes the same on every run.
        byte[] bytes = new byte[5 << 19];
        new Random(9).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(bytes);
        }
        UploadApkParam param = new UploadApkParam(apk.getPath(), null, "org.example.notes", "Pocket Notes", "1.0", 3, apk.length(), false);
        ContentRecord record = new ContentRecord();
        // The hint is the APK's package name; the first test checks that the posted comment
        // carries it.
        record.hint = "org.example.notes";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(CommentIntentFactory.createIntent(home, CommentIntentFactory.createReviewParam(home, record, new CommentParamV2Extra()),
                UploadApkHelper.requestUploadPrepare(home, param, false).blockingFirst(), param));
        SubmitCommentV2Activity composer = Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((ProperRatingBar) composer.findViewById(R.id.rating_bar)).setRating(5);
        ((NewRichEditor) composer.findViewById(R.id.rich_editor)).setHtml("Here is the build I use.");
        ((Toolbar) composer.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        Intent intent = shadowOf(app).getNextStartedService();
        // Only create runs, not onStartCommand, so nothing happens until a test calls
        // onHandleIntent with this intent.
        service = Robolectric.buildService(UploadFileService.class, intent).create().get();
        return intent;
    }

    private JsonObject upload() {
        return server.data.list("uploads").get(0).getAsJsonObject();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification, or null once there is none, which the cancel test waits
        // for.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private boolean shows(int text) {
        return notification() != null && app.getString(text).equals(notification().extras.getString(Notification.EXTRA_TEXT));
    }

    private void tap(PendingIntent action) {
        // Hands the PendingIntent's saved intent to the service directly, as if the notification
        // had been tapped.
        service.onHandleIntent(shadowOf(action).getSavedIntent());
    }

    private JsonObject lastComment() {
        return server.data.list("comments").get(server.data.list("comments").size() - 1).getAsJsonObject();
    }

    @Test
    public void theApkIsSentInPartsThenTheReviewIsPosted() throws Exception {
        Intent start = queueReview();
        service.onHandleIntent(start);
        waitFor(() -> shows(R.string.notification_complete_progress));
        // Three stored parts for the 2.5 MiB file. The queue is empty once the review is posted.
        assertEquals(3, upload().getAsJsonArray("parts").size());
        assertTrue(upload().get("completed").getAsBoolean());
        assertEquals("Here is the build I use.", lastComment().get("text").getAsString());
        assertEquals("org.example.notes", lastComment().get("hint").getAsString());
        assertEquals(0, CommentInfoDao.queryCommentInfos().size());
    }

    @Test
    public void aFailedPartIsSentAgainWhenTheErrorIsTapped() throws Exception {
        JsonArray fail = new JsonArray();
        // Every upload of part 2 fails, so the first run ends in the error notification with two
        // parts stored.
        fail.add(2);
        server.data.put("failParts", fail);
        Intent start = queueReview();
        service.onHandleIntent(start);
        waitFor(() -> shows(R.string.notification_error_progress));
        idle(300);
        assertEquals(2, upload().getAsJsonArray("parts").size());
        // The retry lists the parts on the server and sends only the missing one.
        tap(notification().contentIntent);
        waitFor(() -> shows(R.string.notification_complete_progress));
        // 4 counts the three first-round requests, the failed one included, plus the one part sent
        // by the retry.
        assertEquals(4, upload().get("sent").getAsInt());
        assertTrue(upload().get("completed").getAsBoolean());
    }

    @Test
    public void aReviewThePostRefusesStaysQueuedAndShowsTheError() throws Exception {
        Intent start = queueReview();
        // The parts go through, but the post of the review is refused (a captcha is asked for).
        server.data.put("captcha", new JsonPrimitive("u9x2"));
        service.onHandleIntent(start);
        waitFor(() -> shows(R.string.notification_error_progress));
        assertTrue(upload().get("completed").getAsBoolean());
        assertEquals(1, CommentInfoDao.queryCommentInfos().size());
    }

    @Test
    public void pauseStopsTheUploadAndStartResumesIt() throws Exception {
        // Each part is slowed by 300 ms so the pause action lands while parts are still going out.
        server.data.put("partDelayMs", new JsonPrimitive(300));
        Intent start = queueReview();
        service.onHandleIntent(start);
        waitFor(() -> shows(R.string.notification_running_progress));
        // While running, the notification's first action pauses the upload, which then shows the
        // error text. Fewer than 3 parts sent, and exactly 3 after resuming, shows that no part is
        // sent twice.
        tap(notification().actions[0].actionIntent);
        waitFor(() -> shows(R.string.notification_error_progress));
        idle(500);
        int sent = upload().get("sent").getAsInt();
        assertTrue(sent < 3);
        tap(notification().contentIntent);
        waitFor(() -> shows(R.string.notification_complete_progress));
        assertEquals(3, upload().get("sent").getAsInt());
    }

    @Test
    public void cancelDropsTheQueuedReview() throws Exception {
        JsonArray fail = new JsonArray();
        // A failing part 1 puts the upload in its error state, where the notification's first
        // action cancels it. The queued review must then be gone and no comment added.
        fail.add(1);
        server.data.put("failParts", fail);
        int before = server.data.list("comments").size();
        Intent start = queueReview();
        service.onHandleIntent(start);
        waitFor(() -> shows(R.string.notification_error_progress));
        tap(notification().actions[0].actionIntent);
        // The cancel comes back through ProgressManager's broadcast, on its own time.
        waitFor(() -> notification() == null);
        assertEquals(0, CommentInfoDao.queryCommentInfos().size());
        assertEquals(null, notification());
        assertEquals(before, server.data.list("comments").size());
    }
}
