/*
 * Tests ConfigManager.syncConfig against TestServer. sync wraps the callback in a latch and
 * returns its success flag, failing if no answer comes within 10 s. One test checks that the page,
 * ad, sampling and search settings and the session clear token are filled from the server, and
 * that a new instance reads the stored config without syncing. The other stops the server first
 * and expects false.
 */
package core.shared.client.data.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.core.settings.SessionCache;
import server.ApiServer;
import server.TestServer;

/** ConfigManager.syncConfig against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // ConfigManager is a process-wide singleton; releasing it before each test makes
        // getInstance build a fresh one for this test's context.
        ConfigManager.getInstance(context).release();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    private boolean sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean();
        // The callback may run on another thread, so the result passes through an AtomicBoolean
        // and the latch marks that the answer arrived.
        ConfigManager.getInstance(context).syncConfig((success, message) -> {
            result.set(success);
            done.countDown();
        });
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void syncFillsTheConfigFromTheServer() throws Exception {
        assertTrue(sync());
        ConfigManager config = ConfigManager.getInstance(context);
        assertEquals("Featured", config.getPageConfig().homePages[0].title);
        assertEquals("cms/init", config.getPageConfig().homePages[0].url);
        assertEquals(1, config.getPageConfig().rankingConfigs.length);
        assertEquals(2, config.getAdConfig().intervalHours);
        assertEquals(100, config.getSampleRate());
        assertTrue(config.isRotateSearchEnabled());
        // The sync also stores the clear token in SessionCache, which is read back here through a
        // new SessionCache on the same context.
        assertEquals("cache-1", new SessionCache(context).getClearToken());
        // A new instance (the next start) has the stored config before any sync.
        config.release();
        // After release, getInstance builds a new ConfigManager, which must already hold pages
        // from storage without calling syncConfig.
        assertEquals("Latest posts", ConfigManager.getInstance(context).getPageConfig().pages[0].title);
    }

    @Test
    public void failedSyncReachesTheCallbackWithFalse() throws Exception {
        // Stopping the server before syncing turns the request into a failure that must still
        // reach the callback, with false.
        server.stop();
        assertFalse(sync());
    }
}
