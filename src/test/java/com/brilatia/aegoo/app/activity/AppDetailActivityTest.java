package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import app.devicestats.AppNavigator;
import server.ApiServer;
import server.Endpoints;
import server.ServerData;

/** The app detail screen as AppNavigator opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
        System.setProperty("aegoo.api.base", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aegoo.api.base");
    }

    private Activity open(String packageName) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAppDetail(host, SimpleDisplayInfo.create("", null, packageName));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return detail;
    }

    @Test
    public void showsTheServersApp() throws Exception {
        Activity detail = open("org.example.chess");
        // Collapsing the header shows the app's name in the toolbar.
        ((AppBarLayout) detail.findViewById(R.id.my_tab)).setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Open Chess", ((TextView) detail.findViewById(R.id.toolbar_title_tv)).getText().toString());
    }

    @Test
    public void missingAppHidesRetryAndInstall() throws Exception {
        Activity detail = open("org.example.none");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.load_failed_view).getVisibility());
        assertTrue(detail.findViewById(R.id.load_failed_refresh_btn).getVisibility() != View.VISIBLE);
        assertTrue(detail.findViewById(R.id.install_layout).getVisibility() != View.VISIBLE);
    }
}
