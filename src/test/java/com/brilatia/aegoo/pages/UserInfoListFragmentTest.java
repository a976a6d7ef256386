package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.FavouriteActivityTest;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.Endpoints;
import server.ServerData;

/** lin's fans (user/get_fans, as the My tab opens them); following a fan back and unfollowing change the server's follows. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoListFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
        server.data.put("session", new JsonPrimitive("u2"));
        System.setProperty("aegoo.api.base", server.start(0));
        AppDetail info = new AppDetail();
        info.userId = "2";
        info.nickName = "lin";
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(info).getUser());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aegoo.api.base");
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private boolean linFollowsAda() {
        return server.data.list("follows").toString().contains("{\"userId\":\"u2\",\"followId\":\"u1\"}");
    }

    /** The first fan's button shows the follow (the reply reached the row, not just the server). */
    private static boolean followed(RecyclerView list) {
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
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.focus_user_list_fbt).performClick();
        await(() -> linFollowsAda() && followed(list));
        assertTrue(linFollowsAda());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.focus_user_list_fbt).performClick();
        await(() -> !linFollowsAda());
        assertEquals(1, server.data.list("follows").size());
    }
}
