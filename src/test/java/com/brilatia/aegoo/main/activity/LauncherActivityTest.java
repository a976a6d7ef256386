/*
 * Drives LauncherActivity with share and view intents against a fresh server for each test, and
 * checks which activity the launcher starts next. Every test builds the launcher through route,
 * which polls for the started intent while advancing the main looper. For shares, loginParam then
 * requires a LoginActivity target and reads the LoginParamBean the launcher packed into it. The
 * server is started before each test and stopped after it, so no server state carries from one
 * test to the next.
 */
package com.brilatia.aegoo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.brilatia.aegoo.person.model.LoginParamBean;

import server.ApiServer;
import server.TestServer;

/** What the launcher routes, with no one signed in: shared text and images go through login, a link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Set in startServer and handed back to TestServer.stop once the test ends.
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
     * Runs the launcher through create, start and resume, then waits for it to route. Each of up
     * to 50 rounds advances the paused main looper by 100 ms of virtual time and sleeps 50 ms of
     * real time so background work can post back. The result is null if nothing was started within
     * about 2.5 s of real time.
     */
    private static Intent route(Intent intent) throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // getNextStartedActivity removes the intent it returns, so a non-null result ends the
            // loop and is returned exactly once.
            next = shadowOf(launcher).getNextStartedActivity();
        }
        return next;
    }

    private static LoginParamBean loginParam(Intent next) {
        // Fails unless routing went to login, which is where a share lands when no one is signed
        // in.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the app's own Parcelable, so the bundle needs this class loader to
        // unmarshal LoginParamBean.
        next.setExtrasClassLoader(LoginParamBean.class.getClassLoader());
        return next.getParcelableExtra("param_login");
    }

    @Test
    public void sharedTextGoesToLoginWithTheText() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Try Pocket Notes");
        assertEquals("Try Pocket Notes", loginParam(route(share)).getShareText());
    }

    @Test
    public void sharedImagesGoToLoginWithTheirFiles() throws Exception {
        Intent one = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/Pictures/a.png")));
        // A single ACTION_SEND stream arrives as one Uri, and its file path must come back as the
        // first local media entry.
        assertEquals("/sdcard/Pictures/a.png", loginParam(route(one)).getLocalMediaList().get(0).getPath());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File("/sdcard/Pictures/a.png")));
        uris.add(Uri.fromFile(new File("/sdcard/Pictures/b.png")));
        // ACTION_SEND_MULTIPLE uses the same extra key but carries a list, so two Uris must give
        // two media entries.
        Intent several = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        assertEquals(2, loginParam(route(several)).getLocalMediaList().size());
    }

    @Test
    public void aSiteLinkOpensTheAppItNames() throws Exception {
        // The link's last path segment is a package name, and the launcher must send it to the app
        // detail page.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appstore.example/app/org.example.notes"));
        assertEquals(AppDetailActivity.class.getName(), route(view).getComponent().getClassName());
    }
}
