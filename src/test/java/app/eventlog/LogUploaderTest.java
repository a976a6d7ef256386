/*
 * Checks that stored events are sent when the app goes to the background. Each test starts the
 * test server and stores two events, a screen event and then a button click, through EventSender.
 * uploadAndWait backgrounds the app and waits for LogUploader to finish. The tests then compare
 * what the server's logs list received with what is left in the local event table.
 */
package app.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.brilatia.aegoo.application.AegonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db.AppDatabase;
import app.db.dao.LogEventDao;
import server.ApiServer;
import server.TestServer;

/** When the app goes to the background, LogUploader sends the stored events to the stand-in's log endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class LogUploaderTest {
    private ApiServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // The order matters: the first test expects the screen event first in the server's list.
        EventSender.send(context, "screen", "{\"screen\":\"Home\"}");
        EventSender.send(context, "button_click", "{\"id\":\"share\"}");
    }

    @After
    public void stop() {
        TestServer.stop(server);
        // AppDatabase is a process-wide singleton; closing it gives the next test a fresh database.
        AppDatabase.getInstance(context).close();
    }

    /** The app's one screen goes to the background, which sends the stored events. */
    private void uploadAndWait() throws Exception {
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        LogUploader uploader = LogUploader.getInstance();
        // Polls every 50 ms for at most 100 rounds, about 5 s, and the assertion below fails if
        // the upload is still running.
        for (int i = 0; i < 100 && uploader.isUploading(); i++) {
            Thread.sleep(50);
        }
        assertFalse(uploader.isUploading());
    }

    @Test
    public void sentEventsReachTheServerAndLeaveTheTable() throws Exception {
        uploadAndWait();
        assertEquals(2, server.data.list("logs").size());
        assertEquals("screen", server.data.list("logs").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(0, new LogEventDao(context).countOf());
    }

    /** Going to the background again with nothing left to send ends the upload at once. */
    @Test
    public void nothingLeftToSendEndsTheUpload() throws Exception {
        uploadAndWait();
        // The second round finds the table empty, so the server still has exactly two entries, not
        // four.
        uploadAndWait();
        assertEquals(2, server.data.list("logs").size());
    }

    @Test
    public void failedUploadKeepsTheEvents() throws Exception {
        // Every log call now fails with 503, so the server records nothing and both events must
        // stay stored.
        server.on("log", call -> {
            throw new ApiServer.Failure(503, "UNAVAILABLE", "try later");
        });
        uploadAndWait();
        assertEquals(0, server.data.list("logs").size());
        // queryForLimit(0, 20) asks for up to 20 rows from the start, and both events must still
        // be there.
        assertEquals(2, new LogEventDao(context).queryForLimit(0, 20).size());
    }
}
