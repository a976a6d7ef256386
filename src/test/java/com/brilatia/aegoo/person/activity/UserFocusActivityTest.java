/*
 * Robolectric tests for the follows screen of user "1". Each test may add rows to the server's
 * data, opens UserFocusActivity through AppNavigator, moves the ViewPager to one tab and polls
 * until an expected text appears. The helpers shows and clickText search the whole decor view
 * depth-first for an exact text, so assertions do not depend on view ids inside the lists. A
 * server is started before each test and stopped after it.
 */
package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.HashtagDetailActivity;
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
    /**
     * Server for the current test; tests add follow rows to its data before calling open, so the
     * rows exist when the lists load.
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

    /** ada's following lists as the My tab opens them (by the app's numeric id), on tab, once text shows. */
    private static Activity open(int tab, String text) throws Exception {
        // A bare host activity gives openUserFocus a context to start from; the intent it started
        // is then replayed to build UserFocusActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserFocus(caller, "1", "Following");
        Activity focus = Robolectric.buildActivity(UserFocusActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((ViewPager) focus.findViewById(R.id.view_pager)).setCurrentItem(tab);
        View root = focus.getWindow().getDecorView();
        // Polls for at most 100 rounds, each a 30 ms sleep for background work plus running
        // main-looper tasks due within 100 ms. If the text never shows, the activity is still
        // returned and the caller's assertion fails instead.
        for (int i = 0; i < 100 && !shows(root, text); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return focus;
    }

    @Test
    public void followedUsersAreListed() throws Exception {
        // Tab 1 holds followed users; this test adds no rows, so lin must come from the server's
        // existing data.
        assertTrue("ada's follow of lin is not listed", shows(open(1, "lin").getWindow().getDecorView(), "lin"));
    }

    @Test
    public void followedAppsAreListed() throws Exception {
        // Two app follows are added for user "1"; the asserted names Pocket Notes and Open Chess
        // are what the screen shows for these two hints.
        for (String hint : new String[]{"org.example.notes", "org.example.chess"}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("hint", hint);
            follow.addProperty("userId", "1");
            server.data.add("app_follows", follow);
        }
        // Waits for Open Chess, then also checks Pocket Notes, so both rows must have been laid
        // out.
        View root = open(0, "Open Chess").getWindow().getDecorView();
        // Each row is as tall as its content: both followed apps show.
        assertTrue("the followed apps are not listed", shows(root, "Pocket Notes") && shows(root, "Open Chess"));
        // findViewById returns the first icon in the tree, so only one row's image is compared
        // with the server's image.
        assertTrue(TestServer.showsServerImage(root.findViewById(R.id.img_item_icon)));
    }

    @Test
    public void followedTopicsAreListedAndOpenTheirPage() throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("hashtag_id", "h1");
        follow.addProperty("userId", "1");
        // Follow of hashtag h1 by user "1", so tab 2 shows #productivity.
        server.data.add("hashtag_follows", follow);
        Activity focus = open(2, "#productivity");
        View root = focus.getWindow().getDecorView();
        // The toolbar on top, then tabs that name their lists.
        assertEquals(R.id.toolbar, ((ViewGroup) focus.findViewById(R.id.view_pager).getParent()).getChildAt(0).getId());
        assertTrue(shows(root, "Apps") && shows(root, "People") && shows(root, "Topics"));
        // clickText returns false when no TextView holds the text, so a missing row fails here and
        // not later on a null intent.
        assertTrue("the followed hashtag is not listed", clickText(root, "#productivity"));
        Intent page = shadowOf(focus).getNextStartedActivity();
        assertEquals(HashtagDetailActivity.class.getName(), page.getComponent().getClassName());
        // The tapped row passes the followed id h1, not its display text, as the hashtag_id extra.
        assertEquals("h1", page.getStringExtra("hashtag_id"));
    }

    /** Taps the list row that holds text. */
    private static boolean clickText(View view, String text) {
        // contentEquals needs the whole text to match, so a longer label that merely contains text
        // is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the matching TextView to the direct child of its RecyclerView, the row
            // that holds the click listener. The text must sit inside a RecyclerView, or the climb
            // reaches the window root, whose parent is not a View.
            View row = view;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
            // Returns performClick's result, true only when a click listener ran.
            return row.performClick();
        }
        // Depth-first over the children; the first matching view in tree order is the one tapped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; open uses it as the poll
     * condition and tests use it for assertions.
     */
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
