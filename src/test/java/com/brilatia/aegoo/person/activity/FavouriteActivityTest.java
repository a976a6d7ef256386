package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The favourites (as the My tab opens them): the collection tab lists the apps the user kept. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "2";
        info.nickName = "lin";
        TestServer.signIn(server, "2", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void collectionTabListsTheKeptApps() throws Exception {
        // lin keeps Open Chess beside the seeded Pocket Notes.
        JsonObject kept = new JsonObject();
        kept.addProperty("package_name", "org.example.chess");
        kept.addProperty("userId", "2");
        server.data.add("app_keeps", kept);
        Activity favourites = Robolectric.buildActivity(FavouriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavouriteActivity.class)).setup().get();
        View root = favourites.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "Pocket Notes"); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(shows(root, "Open Chess"));
        assertTrue(shows(root, "Pocket Notes"));
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
