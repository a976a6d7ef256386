/*
 * Robolectric test of the password page, reached from the profile editor's password row, for ada
 * (userId 1) signed in against a local server. save() fills the three password fields, clears the
 * mistake text and clicks save, then polls until the page finishes or a message appears. The test
 * tries a mismatched confirmation, then a wrong current password, then a correct change, and
 * checks that the server's users record holds the new password.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowLooper;

import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** Changing the password from the profile editor's entry; the server keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        TestServer.signIn(server, "1", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Returns the mistake text, which is empty when the page finished without a message.
     */
    private static String save(Activity frame, String current, String pw, String confirm) throws Exception {
        ((EditText) frame.findViewById(R.id.et_current_pwd)).setText(current);
        ((EditText) frame.findViewById(R.id.et_new_pwd)).setText(pw);
        ((EditText) frame.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        ((TextView) frame.findViewById(R.id.tv_mistake)).setText("");
        frame.findViewById(R.id.bt_save_pwd).performClick();
        for (int i = 0; i < 100 && !frame.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            // Idling runs before the check, so the reply's UI update is seen; the loop breaks
            // without a needless final sleep.
            if (((TextView) frame.findViewById(R.id.tv_mistake)).length() > 0) break;
            Thread.sleep(30);
        }
        return ((TextView) frame.findViewById(R.id.tv_mistake)).getText().toString();
    }

    @Test
    public void passwordIsChangedOnTheServer() throws Exception {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        edit.findViewById(R.id.user_info_edit_pwd_rl).performClick();
        Activity frame = Robolectric.buildActivity(FrameActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // A mismatched confirmation shows the password_mistake string.
        assertEquals(frame.getString(R.string.password_mistake), save(frame, "ada-pass", "new-pass", "new-pas"));
        // A wrong current password only has to produce some message, so its wording is not pinned.
        assertTrue(save(frame, "wrong-pass", "new-pass", "new-pass").length() > 0);
        // This call passes only if ada-pass is the stored password; success is shown by the page
        // finishing.
        save(frame, "ada-pass", "new-pass", "new-pass");
        assertTrue(frame.isFinishing());
        assertEquals("new-pass", server.data.find("users", "userId", "1").get("password").getAsString());
    }
}
