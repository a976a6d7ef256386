package com.brilatia.aegoo.main.mainfragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.account.UserSession;
import core.shared.client.data.config.ConfigManager;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.Endpoints;
import server.ServerData;

/** The My tab's header shows the signed-in user's counts from user/info. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
        server.data.put("session", new JsonPrimitive("u2"));
        System.setProperty("aegoo.api.base", server.start(0));
        AppDetail info = new AppDetail();
        info.userId = "2";
        info.username = "lin";
        info.nickName = "lin";
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(info).getUser());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aegoo.api.base");
    }

    @Test
    public void headerShowsTheCountsOfUserInfo() throws Exception {
        // The tabs come from the config that the splash syncs before it opens the main screen.
        CountDownLatch synced = new CountDownLatch(1);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((ok, message) -> synced.countDown());
        synced.await(10, TimeUnit.SECONDS);
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0)).getChildAt(3).performClick();
        TextView fans = null;
        for (int i = 0; i < 100 && (fans == null || !"1".contentEquals(fans.getText())); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            fans = main.findViewById(R.id.fans_count_tv);
        }
        assertEquals("1", fans.getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.following_count_tv)).getText().toString());
        assertEquals("lin", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
    }
}
