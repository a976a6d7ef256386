/*
 * Follows interest scores from a topic being opened to their upload at main-screen start. Opening
 * a topic stores its weighted scores and sets ThemeConfig's upload-pending flag; the first
 * MainTabActivity start sends one personalData request with those scores and clears the flag, and
 * a second start sends nothing. Before each test the config is released and the HeadlineCache
 * singleton dropped; after each, the server stops and the database closes.
 */
package app.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.headline.cache.HeadlineCache;
import app.settings.theme.ThemeConfig;
import core.shared.client.data.config.ConfigManager;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsTopic;
import server.ApiServer;
import server.TestServer;

/** New interest scores make an upload pending; the main screen's next start sends them once. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataUploaderTest {
    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        // Drops any ConfigManager state built by an earlier test in the same process.
        ConfigManager.getInstance(context).release();
        HeadlineCache.instance = null; // it keeps the DAOs of an earlier test's closed database
    }

    @After
    public void stop() {
        TestServer.stop(server);
        AppDatabase.getInstance(context).close();
        HeadlineCache.instance = null;
    }

    @Test
    public void newScoresAreSentOnceAtTheNextStart() throws Exception {
        // Opening a topic stores its scores weighted by its "detail" event: game 2.5 x 1.
        CmsTopic topic = new CmsTopic();
        topic.id = "1";
        topic.source = new CmsExtra();
        topic.source.eventIds = new HashMap<>();
        topic.source.eventIds.put("detail", 1L);
        topic.source.scores = new HashMap<>();
        topic.source.scores.put("game", 2.5);
        AppNavigator.openTopic(Robolectric.buildActivity(Activity.class).setup().get(), topic);
        ThemeConfig theme = new ThemeConfig(context);
        // Scores are saved asynchronously; this waits up to 100 × 20 ms for the pending flag,
        // since a main-screen start before it is set would find nothing to send.
        for (int i = 0; i < 100 && !theme.isUploadPending(); i++) {
            Thread.sleep(20);
        }
        Robolectric.buildActivity(MainTabActivity.class).setup();
        for (int i = 0; i < 100 && server.data.list("personalData").isEmpty(); i++) {
            // Each round runs posted main-looper work and gives background threads time, for up to
            // 100 rounds of 50 ms, until a request arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, server.data.list("personalData").size());
        JsonObject sent = server.data.list("personalData").get(0).getAsJsonObject().getAsJsonObject("aiHeadlines");
        // 2.5 is the game score 2.5 weighted by the detail event id 1.
        assertEquals(2.5, sent.get("game").getAsDouble(), 1e-9);
        assertFalse(theme.isUploadPending());

        // No longer pending: the next launch sends nothing.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // A fixed wait rather than a poll: the count is expected to stay at 1, so no event marks
        // the end of the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        assertEquals(1, server.data.list("personalData").size());
    }
}
