/*
 * Robolectric tests of FrameActivity pages opened for a signed-in user, ada (userId 1), against a
 * local server. The first test goes through email verification: it requests a code, is rejected
 * with a wrong one, and then enters the code the server stored in verify_codes. It then checks the
 * server record, the session flag, and that the same posting request now starts the composer. The
 * second test opens the intro editor from UserInfoEditActivity and checks that the intro is saved
 * both on the server and in the session.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.UserInfoEditActivity;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** EditMe's pages: the email verification that posting asks for, and the profile editor's intro row. */
@RunWith(RobolectricTestRunner.class)
public class EditMeFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        // This profile is the one for which the first test's posting request opens the
        // FrameActivity page rather than the composer.
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        info.regType = "SOCIAL";
        TestServer.signIn(server, "1", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void verifyingTheEmailOpensPosting() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent, and the next statement builds the page from it.
        // The same call is repeated after verification to see where it leads.
        AppNavigator.startLoginOrReply(caller, "notes");
        Activity frame = Robolectric.buildActivity(FrameActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) frame.findViewById(R.id.update_nick_name_et)).setText("ada@example.org");
        TextView resend = frame.findViewById(R.id.verification_code_resend_tv);
        resend.performClick();
        await(() -> !resend.isEnabled()); // the code is sent: resending waits for the countdown
        // The code is read from the server's store, matched by userId "1", rather than from the
        // screen.
        String code = server.data.find("verify_codes", "userId", "1").get("code").getAsString();

        TextView mistake = frame.findViewById(R.id.update_nick_name_mistake_tv);
        ((EditText) frame.findViewById(R.id.update_code_name_et)).setText("1");
        frame.findViewById(R.id.update_nick_save_bt).performClick();
        // The wait needs both text and visibility, so it cannot pass before the mistake view is
        // actually shown.
        await(() -> mistake.length() > 0 && mistake.isShown());
        assertEquals("the verification code is wrong", mistake.getText().toString());

        ((EditText) frame.findViewById(R.id.update_code_name_et)).setText(code);
        frame.findViewById(R.id.update_nick_save_bt).performClick();
        // The page finishing is the sign that the right code was accepted. The three checks that
        // follow confirm the server, the session and the routing.
        await(frame::isFinishing);
        assertTrue(frame.isFinishing());
        assertTrue(server.data.find("users", "userId", "1").get("isVerifiedEmail").getAsBoolean());
        assertTrue(UserSession.getLoginUser(caller).isAccountVerified());
        // After verification the same request must start SubmitCommentV2Activity directly.
        AppNavigator.startLoginOrReply(caller, "notes");
        assertEquals(SubmitCommentV2Activity.class.getName(),
                shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introRowSavesTheIntro() throws Exception {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // The intro row starts the FrameActivity page, which is captured from the edit screen's
        // recorded intent.
        edit.findViewById(R.id.user_info_edit_introduction_rl).performClick();
        Activity frame = Robolectric.buildActivity(FrameActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) frame.findViewById(R.id.update_nick_name_et)).setText("Chess and notes");
        frame.findViewById(R.id.update_nick_save_bt).performClick();
        await(frame::isFinishing);
        // The intro must reach both the server's users record and the cached login user.
        JsonObject ada = server.data.find("users", "userId", "1");
        assertEquals("Chess and notes", ada.get("intro").getAsString());
        assertEquals("Chess and notes", UserSession.getLoginUser(frame).getIntro());
    }
}
