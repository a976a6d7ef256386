/*
 * Robolectric test of lin's fan list (userId 2) as AppNavigator opens it, against a local server.
 * It waits for ada to appear, then taps the first row's follow button twice. The first tap must
 * add lin→ada to the server's follows and check the button; the second must remove it. The fan
 * list is searched with FavouriteActivityTest.shows.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.FavouriteActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** lin's fans (user/get_fans, as the My tab opens them); following a fan back and unfollowing change the server's follows. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoListFragmentTest {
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

    /**
     * Matches on the serialized follows list, so it depends on the exact key order and the compact
     * JSON form of a lin→ada record.
     */
    private boolean linFollowsAda() {
        return server.data.list("follows").toString().contains("{\"userId\":\"2\",\"followId\":\"1\"}");
    }

    /** The first fan's button shows the follow (the reply reached the row, not just the server). */
    private static boolean followed(RecyclerView list) {
        // findViewHolderForAdapterPosition returns null while row 0 is not laid out, and then this
        // reports false.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row != null && ((Checkable) row.itemView.findViewById(R.id.focus_user_list_fbt)).isChecked();
    }

    @Test
    public void fansAreListedAndFollowedBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserFans(caller, "2");
        Activity frame = Robolectric.buildActivity(FrameActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = frame.getWindow().getDecorView();
        await(() -> FavouriteActivityTest.shows(root, "ada"));
        assertTrue(FavouriteActivityTest.shows(root, "ada"));

        RecyclerView list = ((com.brilatia.aegoo.widgets.MultiTypeRecyclerView) frame.findViewById(R.id.recyclerView)).getRecyclerView();
        // Row 0 is taken to be ada, since she is the fan awaited above.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.focus_user_list_fbt).performClick();
        // The wait needs both the server record and the checked button, so the test does not pass
        // on the server change alone.
        await(() -> linFollowsAda() && followed(list));
        assertTrue(linFollowsAda());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.focus_user_list_fbt).performClick();
        await(() -> !linFollowsAda());
        // After the unfollow only one follow is left, so the second tap removed lin's and nothing
        // else.
        assertEquals(1, server.data.list("follows").size());
    }
}
