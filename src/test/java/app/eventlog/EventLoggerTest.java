/*
 * Logs a click through EventLogger, checks one row is stored through LogEventDao, then runs
 * LogUploader against a local TestServer and checks the sent payload and that the row is gone. A
 * second test turns the device's sample flag off and checks nothing is stored. The server starts
 * before and stops after each test, and the singleton database is closed so the next test opens a
 * fresh one.
 */
package app.eventlog;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brilatia.aegoo.application.AegonApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db.AppDatabase;
import app.db.dao.LogEventDao;
import app.settings.theme.ThemeConfig;
import server.ApiServer;
import server.TestServer;

/** An event EventLogger stores is the one LogUploader sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class EventLoggerTest {
    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
        AppDatabase.getInstance(context).close();
    }

    @Test
    public void loggedClickIsStoredThenUploaded() throws Exception {
        EventLogger.logEvent(context, "copy", "http://example.org/c/1");
        assertEquals(1, new LogEventDao(context).countOf());

        LogUploader uploader = LogUploader.getInstance();
        uploader.uploadPendingLogs();
        // The upload finishes off the calling thread; isUploading is polled for up to 100 × 50 ms
        // = 5 s before the server's data is read.
        for (int i = 0; i < 100 && uploader.isUploading(); i++) {
            Thread.sleep(50);
        }
        JsonObject sent = server.data.list("logs").get(0).getAsJsonObject();
        assertEquals("button_click", sent.get("type").getAsString());
        // The event arrives as a JSON string inside the data field, so it is parsed a second time
        // to reach event.name.
        JsonObject event = JsonParser.parseString(sent.get("data").getAsString()).getAsJsonObject().getAsJsonObject("event");
        assertEquals("copy", event.get("name").getAsString());
        // The count drops back to 0: rows that were uploaded are removed from the table.
        assertEquals(0, new LogEventDao(context).countOf());
    }

    @Test
    public void deviceOutsideTheSampleLogsNothing() throws Exception {
        new ThemeConfig(context).setSampled(false);
        EventLogger.logEvent(context, "copy", "http://example.org/c/1");
        assertEquals(0, new LogEventDao(context).countOf());
    }
}
