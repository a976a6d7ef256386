/*
 * Opens MessageActivity as AppNavigator does for signed-in user "1" and checks its four tabs
 * against the messages the TestServer holds. waitFor polls a condition while idling the main
 * looper, and shows searches the view tree for a visible TextView with exactly the given text. The
 * reply tab's badge, the comment thread opened from a reply and the server's readStatus fields are
 * checked together: reading marks items READ and hides the badge. LocalBroadcastManager's
 * singleton is cleared before and after each test.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommentThirdActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import d.g.c.a.CmsItem;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import server.ApiServer;
import server.TestServer;

/** The message tabs of the signed-in user, opened as the My tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        // Its receivers hear broadcasts with the context it was made with: an earlier test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Starts the server with its own data; the replies and notifications the tests expect come
        // from there, not from this setup.
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        // Signs in user "1" as ada, so the message lists and unread counts are fetched for her.
        TestServer.signIn(server, "1", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void eachTabListsItsMessagesAndATapOpensTheCommentAndMarksItRead() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is the tab key passed to openMessage: REPLY here, INNER_MESSAGE in
        // the notifications test.
        AppNavigator.openMessage(caller, "REPLY");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = messages.getWindow().getDecorView();
        waitFor(() -> shows(root, "Agreed, it opens instantly."));
        // The unread counts of user/info are the tab badges; reading the reply hides its badge.
        View replyBadge = ((BadgePagerTitleView) ((CommonNavigator) ((MagicIndicator) messages.findViewById(R.id.msg_magic_indicator))
                .getNavigator()).getPagerTitleView(0)).getBadgeView();
        waitFor(() -> replyBadge.isShown() && "1".contentEquals(((TextView) replyBadge).getText()));

        RecyclerView list = messages.findViewById(R.id.msg_recycler_view);
        // The row at adapter position 1 is the reply to open. The started intent must target
        // CommentThirdActivity and carry a CmsItem in params_cms_data whose comment id is 5.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommentThirdActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, CmsItem.parseFrom(opened.getByteArrayExtra("params_cms_data")).commentInfo.id);
        // The thread opens on the reply and lists the replies to it.
        CommentThirdActivity thread = Robolectric.buildActivity(CommentThirdActivity.class, opened).setup().get();
        waitFor(() -> shows(thread.getWindow().getDecorView(), "Even on old phones."));
        // Opening the thread marks notification "2" READ on the server, and only after that does
        // the reply badge hide.
        waitFor(() -> "READ".equals(readStatus("2")));
        waitFor(() -> !replyBadge.isShown());

        ViewPager pager = messages.findViewById(R.id.msg_view_pager);
        String[] shown = {"@ada which theme do you use?", "lin liked your reply", "Thanks for joining."};
        // Tabs 1 to 3 map to shown[0..2]. Each text is copied into a local first because the
        // lambda needs an effectively final value.
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            String text = shown[tab - 1];
            waitFor(() -> shows(root, text));
        }
        // The notifications tab marks what it shows read.
        waitFor(() -> "READ".equals(readStatus("1")));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void theNotificationsTabShowsEveryNotification() throws Exception {
        for (String id : new String[]{"7", "8"}) {
            // Notification "1" is cloned twice, as ids "7" and "8" with their own content, before
            // the activity opens, so the first load already holds all three.
            JsonObject more = server.data.find("notifications", "id", "1").deepCopy();
            more.addProperty("id", id);
            more.addProperty("content", "Notice " + id);
            server.data.list("notifications").add(more);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openMessage(caller, "INNER_MESSAGE");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = messages.getWindow().getDecorView();
        waitFor(() -> shows(root, "Thanks for joining.") && shows(root, "Notice 7") && shows(root, "Notice 8"));
    }

    private String readStatus(String id) {
        return server.data.find("notifications", "id", id).get("readStatus").getAsString();
    }

    /**
     * Up to 100 rounds, each with a 30 ms real sleep and 100 ms of looper time, so delayed posts
     * also run. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        // isShown leaves out text on hidden pager pages, and contentEquals compares against the
        // CharSequence without turning spans into a String.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
