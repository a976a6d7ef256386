package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.main.launcher.FrameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** Deleting the signed-in account: the server drops the user and keeps the reason. */
@RunWith(RobolectricTestRunner.class)
public class DelAccountFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        info.email = "ada@example.org";
        TestServer.signIn(server, "1", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void accountIsDeletedOnTheServer() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FrameConfig.FrameBuilder builder = new FrameConfig.FrameBuilder(caller);
        builder.newPageWithTitle("Delete account", "DelAccount");
        AppNavigator.openFrame(caller, builder.build());
        Activity frame = Robolectric.buildActivity(FrameActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("ada@example.org", ((EditText) frame.findViewById(R.id.del_account_email_et)).getText().toString());
        ((EditText) frame.findViewById(R.id.del_account_reason_et)).setText("moving on");
        frame.findViewById(R.id.del_account_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !frame.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(frame.isFinishing());
        assertNull(server.data.find("users", "userId", "1"));
        assertEquals("moving on", server.data.find("cancellations", "userId", "1").get("reason").getAsString());
    }
}
