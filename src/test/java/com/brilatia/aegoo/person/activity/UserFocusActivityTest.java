package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.devicestats.AppNavigator;
import server.ApiServer;
import server.TestServer;

/** The following list of a user (as the My tab opens it, by the app's numeric id) shows the server's follows. */
@RunWith(RobolectricTestRunner.class)
public class UserFocusActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void followedUsersAreListed() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserFocus(caller, "1", "Following");
        Activity focus = Robolectric.buildActivity(UserFocusActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((ViewPager) focus.findViewById(R.id.view_pager)).setCurrentItem(1);
        View root = focus.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "lin"); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("ada's follow of lin is not listed", shows(root, "lin"));
    }

    @Test
    public void followedAppsAreListed() throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("hint", "org.example.chess");
        follow.addProperty("userId", "1");
        server.data.add("app_follows", follow);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserFocus(caller, "1", "Following");
        Activity focus = Robolectric.buildActivity(UserFocusActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = focus.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "Open Chess"); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("the followed app is not listed", shows(root, "Open Chess"));
        assertTrue(TestServer.showsServerImage(root.findViewById(R.id.img_item_icon)));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
