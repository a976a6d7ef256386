/*
 * Tests MyFragment, the My tab of the main screen, with user 2 ("lin") signed in on a fresh
 * server: the header counts and the Following link, each menu row's target and the login gate
 * after logout, the badge counts for updates, drafts and unread messages, and the night-mode
 * switch. openMyTab syncs the config, builds MainTabActivity into the field main and clicks the
 * fourth navigation item. row finds a menu row by its title resource and scrolls it into view.
 * Tear-down resets the badge count and two update singletons and closes the database, so counts do
 * not carry into the next test.
 */
package com.brilatia.aegoo.main.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommentDraftActivity;
import com.brilatia.aegoo.cms.activity.MyCommentActivity;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.person.activity.FavouriteActivity;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.brilatia.aegoo.person.activity.MessageActivity;
import com.brilatia.aegoo.person.activity.TopSelectActivity;
import com.brilatia.aegoo.person.activity.UserFocusActivity;
import com.brilatia.aegoo.post.model.CommentParamV2;

import java.util.Collections;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.base.client.mvp.presenter.SubmitCommentPresenter;
import app.config.account.UserSession;
import app.core.client.content.badge.BadgeManager;
import app.db.AppDatabase;
import app.download.button.AppStartupHelper;
import app.download.button.AppUpdateManager;
import app.settings.theme.ThemeConfig;
import app.core.client.devicestats.theme.ThemeMode;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import d.g.c.a.ContentRecord;
import core.shared.client.data.config.ConfigManager;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The My tab's header shows the signed-in user's counts from user/info. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "2";
        info.username = "lin";
        info.nickName = "lin";
        // Signs user 2 in through TestServer with this profile, so the header and the gated rows
        // behave as for "lin".
        TestServer.signIn(server, "2", info);
    }

    @After
    public void stopServer() {
        // These singletons outlive a test, so they are reset here to keep one test's badges and
        // update list from reaching the next.
        BadgeManager.getInstance().setBadgeCount(0);
        ReflectionHelpers.setStaticField(AppUpdateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppStartupHelper.class, "instance", null);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        TestServer.stop(server);
    }

    /**
     * Set by openMyTab; tests read views and started intents from it only after that call.
     */
    private MainTabActivity main;

    /** The main screen on its My tab (the tabs come from the config that the splash syncs first). */
    private RecyclerView openMyTab() throws Exception {
        CountDownLatch synced = new CountDownLatch(1);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((ok, message) -> synced.countDown());
        synced.await(10, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0)).getChildAt(3).performClick();
        // The click on the navigation menu's fourth item opens the My tab, and idling lets the tab
        // switch run.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the My fragment's list, or throws if no MyFragment was added.
            if (f instanceof MyFragment) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no My tab");
    }

    /**
     * Ten rounds of a 30 ms sleep followed by a main-looper idle give background work about 300 ms
     * to post its results.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The menu row of the title, scrolled into view. */
    private static View row(RecyclerView list, int titleRes) {
        // Linear search for the first item with this title; it throws IndexOutOfBoundsException if
        // the title is absent.
        List<MyFragment.MenuItem2> items = ((MyFragment.MyAdapter) list.getAdapter()).getData();
        int position = 0;
        while (items.get(position).titleRes != titleRes) position++;
        // A data item's view holder sits at its data index plus one, so the third item (index 2)
        // is at adapter position 3.
        list.scrollToPosition(position + 1);
        ShadowLooper.idleMainLooper();
        // findViewHolderForAdapterPosition only finds rows that are bound, which is why the list
        // is scrolled and idled first.
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A badge view that is not shown reads as empty text, so a missing count compares equal to
        // "".
        return view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void headerShowsTheCountsAndFollowingOpensItsList() throws Exception {
        openMyTab();
        TextView fans = null;
        // Waits up to 100 × 30 ms for the fan count to read "1", finding the view again each round
        // because the header may not exist yet.
        for (int i = 0; i < 100 && (fans == null || !"1".contentEquals(fans.getText())); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            fans = main.findViewById(R.id.fans_count_tv);
        }
        assertEquals("1", fans.getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.following_count_tv)).getText().toString());
        assertEquals("lin", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
        // The Following count opens the list of whom the user follows.
        main.findViewById(R.id.following_ll).performClick();
        android.content.Intent following = shadowOf(main).getNextStartedActivity();
        assertEquals(UserFocusActivity.class.getName(), following.getComponent().getClassName());
        assertEquals("Following", following.getStringExtra("title_id"));
    }

    @Test
    public void menuEntriesOpenTheirPagesBehindTheLoginGate() throws Exception {
        RecyclerView list = openMyTab();
        Object[][] pages = {{R.string.my_favourites, FavouriteActivity.class}, {R.string.my_comments, MyCommentActivity.class},
                {R.string.my_posts, FrameActivity.class}, {R.string.my_messages, MessageActivity.class},
                {R.string.my_app_manager, ManagerActivity.class}, {R.string.my_drafts, CommentDraftActivity.class},
                {R.string.my_top_picks, TopSelectActivity.class}};
        // With the user still signed in, each row's click must open its own page.
        for (Object[] page : pages) {
            row(list, (int) page[0]).performClick();
            assertEquals(((Class<?>) page[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // After logout, a gated row must show the login tip and go to LoginActivity instead of its
        // page.
        UserSession.logout(main);
        idle();
        row(list, R.string.my_drafts).performClick();
        assertEquals(main.getString(R.string.login_first_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgesCountUpdatesDraftsAndUnreadMessages() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.setLongVersionCode(1);
        // Version 1 is installed and the update list offers version 2, so exactly one app counts
        // as updatable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        ContentRecord update = new ContentRecord();
        update.hint = "org.example.notes";
        update.versionCode = "2";
        AppUpdateManager.getInstance(RuntimeEnvironment.getApplication()).setUpdateList(Collections.singletonList(update));
        // One saved draft gives the drafts badge its count of 1.
        new SubmitCommentPresenter().saveDraft(RuntimeEnvironment.getApplication(),
                new CommentParamV2.CommentParamBuilder().setTitle("draft").build());

        RecyclerView list = openMyTab();
        idle();
        assertEquals("1", text(row(list, R.string.my_app_manager), R.id.update_tv));
        assertEquals("1", text(row(list, R.string.my_drafts), R.id.update_tv));
        // The messages badge must read 2; favourites has no badge, so it reads as empty.
        assertEquals("2", text(row(list, R.string.my_messages), R.id.msg_count));
        assertEquals("", text(row(list, R.string.my_favourites), R.id.msg_count));
    }

    @Test
    public void nightModeSwitchChangesTheTheme() throws Exception {
        RecyclerView list = openMyTab();
        CompoundButton night = row(list, R.string.my_night_mode).findViewById(R.id.nightmode_sc);
        // The click toggles the switch, after which the stored theme mode must be Night.
        night.performClick();
        idle();
        assertEquals(ThemeMode.Night, new ThemeConfig(main).getThemeMode());
        // The row is looked up again because the theme change may rebind the list.
        assertTrue(((CompoundButton) row(list, R.string.my_night_mode).findViewById(R.id.nightmode_sc)).isChecked());
    }
}
