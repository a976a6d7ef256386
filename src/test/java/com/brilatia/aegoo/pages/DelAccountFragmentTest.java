/*
 * Signs user 1 in on the server with a username, nickname and email, then follows the profile
 * screen's delete row to the FrameActivity page it starts. It checks the form's prefilled email
 * and labels, enters a reason, confirms the dialog and waits for the page to finish. Afterwards
 * the server must hold no users row for user 1 and must hold a cancellations row carrying the
 * reason.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.UserInfoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** Deleting the signed-in account from the profile screen: the server drops the user and keeps the reason. */
@RunWith(RobolectricTestRunner.class)
public class DelAccountFragmentTest {
    private ApiServer server;

    /**
     * The email set here is what the delete form prefills.
     */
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
        // The profile screen's "Delete account" row opens the page.
        Activity profile = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        TextView row = profile.findViewById(R.id.user_info_switch_hint);
        assertEquals("Delete account", row.getText().toString());
        row.performClick();
        // The page is built from the intent the row tap started.
        Activity frame = Robolectric.buildActivity(FrameActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("ada@example.org", ((EditText) frame.findViewById(R.id.del_account_email_et)).getText().toString());
        // A form: each field is named, the reason asks for words, the button says what it does.
        assertEquals("Nickname", ((TextView) frame.findViewById(R.id.del_account_nickname_tv)).getText().toString());
        assertEquals("Tell us the reason", ((EditText) frame.findViewById(R.id.del_account_reason_et)).getHint().toString());
        assertEquals("Delete account", ((Button) frame.findViewById(R.id.del_account_bt)).getText().toString());
        ((EditText) frame.findViewById(R.id.del_account_reason_et)).setText("moving on");
        frame.findViewById(R.id.del_account_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 rounds, each sleeping 30 ms and idling the main looper (about 3 s),
        // because the page finishes only after the server's reply is handled.
        for (int i = 0; i < 100 && !frame.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(frame.isFinishing());
        // The user row is gone, and the reason typed into the form was stored under the same user
        // id.
        assertNull(server.data.find("users", "userId", "1"));
        assertEquals("moving on", server.data.find("cancellations", "userId", "1").get("reason").getAsString());
    }
}
