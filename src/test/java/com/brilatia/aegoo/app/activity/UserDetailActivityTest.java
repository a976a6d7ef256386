/*
 * Robolectric tests of UserDetailActivity against a TestServer with seeded users, apps and
 * comments. open builds the page from the intent that AppNavigator.openUserDetail starts from a
 * host activity, so the page gets the extras the app really passes. settle alternates main-looper
 * time with real sleeps, letting server replies on other threads reach the UI. shows searches the
 * view tree for an exact text, and the tests use it to check profile fields, both tabs, comment
 * and list rows, and the follow and report controls.
 */
package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** A user's page as a comment's author link opens it: profile, follow / unfollow, lists (an archived kept app with its collect box) and comments tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, so data added by one test, such as an app_keeps row, does
        // not reach the next.
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of 100 ms of looper time plus 50 ms of real sleep: 4 s of looper time and
        // about 2 s of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop runs only for a ViewGroup, and the search is depth-first and stops at the first
        // match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private UserDetailActivity open(String userId) throws Exception {
        AppDetail user = new AppDetail();
        // Only the user id is set, as when a comment's author link opens the page.
        user.userId = userId;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserDetail(host, user);
        // getNextStartedActivity gives the intent that openUserDetail started, and the page is
        // built from that intent.
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        return page;
    }

    @Test
    public void showsTheProfileAndBothTabs() throws Exception {
        // lin keeps the archived Open Chess beside the seeded Pocket Notes.
        JsonObject kept = new JsonObject();
        // A keep row for user 2, and the seeded app whose hint is the package name is marked
        // archived.
        kept.addProperty("package_name", "org.example.chess");
        kept.addProperty("userId", "2");
        server.data.add("app_keeps", kept);
        server.data.find("apps", "hint", "org.example.chess").addProperty("archived", true);
        UserDetailActivity page = open("2");
        assertEquals("lin", ((TextView) page.findViewById(R.id.user_info_login_name_tv)).getText().toString());
        // Fans count from the seeded data for user 2.
        assertEquals("1", ((TextView) page.findViewById(R.id.user_detail_fans_num_tv)).getText().toString());
        View tabs = page.findViewById(R.id.user_detail_tab_layout);
        assertTrue(shows(tabs, page.getString(R.string.user_tab_lists)) && shows(tabs, page.getString(R.string.user_tab_comments)));
        ViewPager pager = page.findViewById(R.id.fragment_view_pager);
        // The first pager page shows one seeded comment text and not the other.
        assertTrue(shows(pager, "Sync could be quicker."));
        assertFalse(shows(pager, "Fast and simple."));
        // The lists tab loads when it first shows.
        pager.setCurrentItem(1);
        settle();
        assertTrue(shows(pager, "Pocket Notes"));
        // The archived one's row, with its collect box.
        assertTrue(shows(pager, "Open Chess"));
        // isShown needs the view and every ancestor to be visible.
        assertTrue(pager.findViewById(R.id.collection_other_checkbox).isShown());
    }

    private void signInAsLin() {
        AppDetail me = new AppDetail();
        me.userId = "2";
        me.nickName = "lin";
        me.regType = LoginUser.LOGIN_LOCAL;
        // Signs in as user 2 with a local login type, the same user open("2") shows in the report
        // test.
        TestServer.signIn(server, "2", me);
    }

    @Test
    public void theSignedInUserCanNotReportTheirOwnProfile() throws Exception {
        signInAsLin();
        Toolbar toolbar = open("2").findViewById(R.id.tool_bar);
        // Reporting is disabled when the page is the signed-in user's own profile.
        assertFalse(toolbar.getMenu().findItem(R.id.action_report).isEnabled());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        signInAsLin();
        UserDetailActivity page = open("1");
        CheckBox follow = page.findViewById(R.id.user_detail_focus_btn);
        follow.performClick();
        settle();
        assertTrue(follow.isChecked());
        // The server now holds a follows row for user 1.
        assertNotNull(server.data.find("follows", "followId", "1"));
        // The page counts the new fan, and the toast speaks of a user as well as of an app.
        assertEquals("1", ((TextView) page.findViewById(R.id.user_detail_fans_num_tv)).getText().toString());
        assertEquals("Following", ShadowToast.getTextOfLatestToast());
        // A second click unfollows, and the server's row is removed.
        follow.performClick();
        settle();
        assertFalse(follow.isChecked());
        assertNull(server.data.find("follows", "followId", "1"));
    }
}
