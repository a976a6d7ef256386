package com.brilatia.aegoo.main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.shared.client.data.config.ConfigManager;

import server.ApiServer;
import server.Endpoints;
import server.ServerData;

/** The main screen's Home tab shows the stand-in server's feed (cms/init). */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
        System.setProperty("aegoo.api.base", server.start(0));
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aegoo.api.base");
    }

    @Test
    public void homeTabShowsTheFeedItems() throws Exception {
        // The tabs come from the config that the splash syncs before it opens the main screen.
        CountDownLatch synced = new CountDownLatch(1);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((success, message) -> synced.countDown());
        assertTrue("no config", synced.await(10, TimeUnit.SECONDS));
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 50 && !shows(root, "Pocket Notes"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the Home tab lacks the feed's app", shows(root, "Pocket Notes"));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
