package com.brilatia.aegoo.pages;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.account.UserSession;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The favourites' comment tab (page type 5) lists the comments the user collected. */
@RunWith(RobolectricTestRunner.class)
public class CommentV2FragmentTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    @Test
    public void listsTheCollectedComments() throws Exception {
        AppDetail user = new AppDetail();
        user.userId = "7";
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(user).getUser());
        JsonObject row = new JsonObject();
        row.addProperty("commentId", "3");
        server.data.add("collections", row);

        // As FavouriteActivity sets up its comment tab (its tab titles need i11's colour pins).
        MultipleItemCMSAdapter adapter = shown(5);
        assertEquals(1, adapter.getData().size());
        assertEquals(3, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
    }

    private static MultipleItemCMSAdapter shown(int pageType) throws Exception {
        CommentV2Fragment fragment = CommentV2Fragment.newInstance();
        fragment.setRequestParams(pageType);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(1000);
        MultiTypeRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        return (MultipleItemCMSAdapter) list.getRecyclerView().getAdapter();
    }

    /** The My tab's "My posts" (page type 6) lists the signed-in user's posts only: lin's 3 and 2. */
    @Test
    public void myPostsListsTheUsersOwn() throws Exception {
        AppDetail lin = new AppDetail();
        lin.userId = "2";
        lin.nickName = "lin";
        TestServer.signIn(server, "2", lin);
        MultipleItemCMSAdapter adapter = shown(6);
        assertEquals(2, adapter.getData().size());
        assertEquals(3, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        assertEquals(2, adapter.getData().get(1).getBanner().cmsItems[0].commentInfo.id);
    }
}
