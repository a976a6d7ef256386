package app.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brilatia.aegoo.db.table.AiheadlineInfo;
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

import app.db.AppDatabase;
import app.db.dao.AiHeadlineInfoDao;
import app.settings.theme.ThemeConfig;
import core.shared.client.data.config.ConfigManager;
import server.ApiServer;
import server.TestServer;

/** The main screen uploads the interest scores once when an upload is pending. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataUploaderTest {
    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        ConfigManager.getInstance(context).release();
    }

    @After
    public void stop() {
        TestServer.stop(server);
        AppDatabase.getInstance(context).close();
    }

    @Test
    public void pendingUploadSendsTheScoresOnce() throws Exception {
        new AiHeadlineInfoDao().insert(new AiheadlineInfo("game", 2.5, "", System.currentTimeMillis()));
        ThemeConfig theme = new ThemeConfig(context);
        theme.setUploadPending(true);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        for (int i = 0; i < 100 && server.data.list("personalData").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, server.data.list("personalData").size());
        JsonObject sent = server.data.list("personalData").get(0).getAsJsonObject().getAsJsonObject("aiHeadlines");
        assertEquals(2.5, sent.get("game").getAsDouble(), 1e-9);
        assertFalse(theme.isUploadPending());

        // No longer pending: the next launch sends nothing.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        assertEquals(1, server.data.list("personalData").size());
    }
}
