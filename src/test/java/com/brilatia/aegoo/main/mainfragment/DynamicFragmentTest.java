/*
 * Tests DynamicFragment set up as a comment page, and CommunityFragment's sort popup. Set-up
 * starts the server and saves a session user with id 1. The first test opens a common page through
 * AppNavigator, replays the intent it starts into a CommonActivity, and reads the first comment id
 * of the visible CommentV2Fragment before and after switching the sort. The second test adds a
 * comments page to the server's config, syncs it, opens the third bottom tab, and taps its second
 * tab twice so the sort popup opens.
 */
package com.brilatia.aegoo.main.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.google.gson.JsonObject;
import core.shared.client.data.config.ConfigManager;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.pages.CommentV2Fragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import d.g.c.a.AppDetail;
import d.g.c.a.OpenConfig;
import server.ApiServer;
import server.TestServer;

/** The comment page (type ReferedComment) shows the newest comments first, then another sort's list. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        AppDetail user = new AppDetail();
        user.userId = "1";
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(user).getUser());
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Idles a fixed two seconds of virtual time over 20 rounds, then returns the comment id in the
     * first banner item of the visible CommentV2Fragment among the page's children. It returns -1
     * if no such child exists, and needs the list to hold at least one item.
     */
    private static long firstShown(DynamicFragment page) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        for (Fragment list : page.getChildFragmentManager().getFragments()) {
            // Each sort is a child fragment and only the current one is shown, so hidden children
            // are skipped.
            if (list instanceof CommentV2Fragment && !list.isHidden()) {
                MultiTypeRecyclerView view = list.getView().findViewById(R.id.recycler_view);
                return ((MultipleItemCMSAdapter) view.getRecyclerView().getAdapter()).getData().get(0).getBanner().cmsItems[0].commentInfo.id;
            }
        }
        return -1;
    }

    @Test
    public void showsTheCommentListOfEachSort() throws Exception {
        OpenConfig config = new OpenConfig();
        config.type = "ReferedComment";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator starts its activity from a plain host activity; that started intent is
        // then used to build a real CommonActivity.
        AppNavigator.openCommonPage(host, config);
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The page is taken to be the activity's first fragment.
        DynamicFragment page = (DynamicFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Under the default sort, the first comment shown must have id 4.
        assertEquals(4, firstShown(page));
        // Most replied (as HomeFragment2's sort popup picks it).
        page.updatePageFragment(2);
        assertEquals(1, firstShown(page));
    }

    @Test
    public void theCommunitySortPopupListsItsLabels() throws Exception {
        JsonObject comments = new JsonObject();
        comments.addProperty("type", "ReferedComment");
        comments.addProperty("title", "Comments");
        comments.addProperty("pageName", "ReferedComment");
        // Adds a ReferedComment page to the server's page list before syncing, which gives the
        // community tab a comments tab.
        server.data.get("config").getAsJsonObject().getAsJsonObject("data").getAsJsonObject("pageConfig").getAsJsonArray("pages").add(comments);
        CountDownLatch synced = new CountDownLatch(1);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((ok, message) -> synced.countDown());
        synced.await(10, TimeUnit.SECONDS);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0)).getChildAt(2).performClick();
        // The click on the navigation menu's third item opens the community tab, and idling lets
        // the fragment transaction run.
        shadowOf(Looper.getMainLooper()).idle();
        CommunityFragment community = (CommunityFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        // A second tap on the comments tab opens its sort popup.
        community.getTabLayout().getTabAt(1).select();
        community.getTabLayout().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps the popup most recently shown anywhere in the app.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The content view is unwrapped through first children until the ListView that holds the
        // labels is reached.
        View content = popup.getContentView();
        while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
        ListAdapter labels = ((ListView) content).getAdapter();
        assertEquals("Most recent", labels.getItem(0).toString());
        assertEquals("Top rated", labels.getItem(3).toString());
        // Left open, a late layout of the anchor after the test would reach a later test's set-up.
        popup.dismiss();
    }
}
