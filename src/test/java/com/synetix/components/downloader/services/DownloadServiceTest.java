/*
 * Checks the Room-backed downloader on its own. DownloadService.start queues a service intent for
 * a file URL on the server and a target path; the test builds and starts the service with that
 * intent, then polls until the target file exists and checks that it has bytes.
 */
package com.synetix.components.downloader.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.ApiServer;
import server.TestServer;

/** The Room downloader's service fetches a file the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = TestServer.create();
        // The server's start returns the base URL that the test appends the file path to.
        base = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsTheFile() throws Exception {
        File target = new File(app.getCacheDir(), "chess.apk");
        DownloadService.start(app, base + "files/org.example.chess_3.apk", target.getPath(), "Open Chess", null);
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Polls up to 100 times at 50 ms each, about 5 s in all, for the target file to appear.
        for (int i = 0; i < 100 && !target.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(target.length() > 0);
    }
}
