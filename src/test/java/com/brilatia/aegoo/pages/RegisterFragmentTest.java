package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.LoginActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.account.UserSession;
import server.ApiServer;
import server.Endpoints;
import server.ServerData;

/** Registering from the login screen's link; the new user can then sign in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
        System.setProperty("aegoo.api.base", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aegoo.api.base");
    }

    private Activity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
    }

    private static String register(Activity frame, String name, String email, String pw, String confirm)
            throws Exception {
        ((EditText) frame.findViewById(R.id.edit_user_name)).setText(name);
        ((EditText) frame.findViewById(R.id.edit_email)).setText(email);
        ((EditText) frame.findViewById(R.id.edit_password)).setText(pw);
        ((EditText) frame.findViewById(R.id.edit_password_conform)).setText(confirm);
        Thread.sleep(510); // a second click within 500 ms is dropped
        frame.findViewById(R.id.button_register).performClick();
        for (int i = 0; i < 100 && !frame.isFinishing() && ShadowToast.getLatestToast() == null
                && ((TextView) frame.findViewById(R.id.error_hint_text)).length() == 0; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) frame.findViewById(R.id.error_hint_text)).getText().toString();
    }

    @Test
    public void registeredUserIsSignedInAndCanLogInAgain() throws Exception {
        Activity frame = openRegister();
        register(frame, "zoe", "zoe@example.org", "zoe-pass", "zoe-pass");
        assertTrue(frame.isFinishing());
        assertEquals(RegisterFragment.RESLUT_FOR_REGISTER, shadowOf(frame).getResultCode());
        assertEquals("zoe", UserSession.getLoginUser(frame).getDisplayName());

        UserSession.logout(frame);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("zoe@example.org");
        ((EditText) login.findViewById(R.id.login_user_pw)).setText("zoe-pass");
        login.findViewById(R.id.sign_in_btn).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
    }

    @Test
    public void invalidFieldsAndATakenNameShowTheMessages() throws Exception {
        Activity frame = openRegister();
        assertEquals(frame.getString(R.string.reg_usename_empty), register(frame, "", "", "", ""));
        assertEquals(frame.getString(R.string.reg_email_error), register(frame, "zoe", "zoe", "", ""));
        assertEquals(frame.getString(R.string.reg_password_error),
                register(frame, "zoe", "zoe@example.org", "zoe-pass", "zoe-pas"));
        register(frame, "ada", "ada2@example.org", "ada-pass", "ada-pass");
        assertEquals("user ada exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data.list("users").size());
    }
}
