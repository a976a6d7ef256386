package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brilatia.aegoo.R;
import com.google.gson.JsonPrimitive;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.Endpoints;
import server.ServerData;

/** A field picked in the profile editor is saved on the server and in the session. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
        server.data.put("session", new JsonPrimitive("u1"));
        System.setProperty("aegoo.api.base", server.start(0));
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(info).getUser());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aegoo.api.base");
    }

    @Test
    public void genderIsSaved() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserInfoEdit(caller);
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.user_info_edit_gender_rl).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        for (int i = 0; i < 100 && !"female".equals(UserSession.getLoginUser(edit).getGender()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("female", server.data.find("users", "userId", "u1").get("gender").getAsString());
        assertEquals("female", UserSession.getLoginUser(edit).getGender());
    }
}
