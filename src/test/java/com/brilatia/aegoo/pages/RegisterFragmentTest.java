/*
 * Robolectric tests of the registration page, opened from the login screen's link against a local
 * server. register() fills the four fields, clicks register, and polls the main looper until the
 * page finishes, a toast appears, an error hint shows or the captcha dialog fragment is attached;
 * it then returns the hint text. The tests cover a successful registration followed by a fresh
 * login, a captcha round trip triggered by seeding the server's data, and the validation messages
 * plus a taken name. The static HttpHelper.captchaCode is reset after each test.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.CaptchaDialogFragment;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.api.HttpHelper;
import app.config.account.UserSession;
import server.ApiServer;
import server.TestServer;

/** Registering from the login screen's link; the new user can then sign in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // captchaCode is static, so clearing it keeps a code from the captcha test out of later
        // tests in the same process.
        HttpHelper.captchaCode = null;
    }

    /**
     * The login screen's register link only records its intent under Robolectric; the page is
     * built from that intent.
     */
    private Activity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
    }

    /**
     * Returns the error hint's text. It is empty when the attempt ended by finishing, with a
     * toast, or with the captcha dialog.
     */
    private static String register(Activity frame, String name, String email, String pw, String confirm)
            throws Exception {
        ((EditText) frame.findViewById(R.id.edit_user_name)).setText(name);
        ((EditText) frame.findViewById(R.id.edit_email)).setText(email);
        ((EditText) frame.findViewById(R.id.edit_password)).setText(pw);
        ((EditText) frame.findViewById(R.id.edit_password_conform)).setText(confirm);
        // The sleep comes before every click, including the first, because the validation test
        // calls register repeatedly on one page.
        Thread.sleep(510); // a second click within 500 ms is dropped
        frame.findViewById(R.id.button_register).performClick();
        // At most 100 rounds of a 30 ms sleep plus idling the main looper, which is about 3 s of
        // sleeping. The loop stops early on whichever of the four outcomes shows first.
        for (int i = 0; i < 100 && !frame.isFinishing() && ShadowToast.getLatestToast() == null
                && ((TextView) frame.findViewById(R.id.error_hint_text)).length() == 0 && captcha(frame) == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) frame.findViewById(R.id.error_hint_text)).getText().toString();
    }

    /**
     * Returns the first CaptchaDialogFragment attached to the activity, or null if there is none.
     * The cast to FragmentActivity holds for the FrameActivity that openRegister builds.
     */
    private static CaptchaDialogFragment captcha(Activity frame) {
        for (Fragment f : ((FragmentActivity) frame).getSupportFragmentManager().getFragments()) {
            if (f instanceof CaptchaDialogFragment) return (CaptchaDialogFragment) f;
        }
        return null;
    }

    /**
     * Signs in on a fresh login screen and polls until it finishes. A result code other than
     * RESULT_LOGIN fails the test.
     */
    private static void logIn(String email, String pw) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(email);
        ((EditText) login.findViewById(R.id.login_user_pw)).setText(pw);
        login.findViewById(R.id.sign_in_btn).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
    }

    @Test
    public void registeredUserIsSignedInAndCanLogInAgain() throws Exception {
        Activity frame = openRegister();
        // The returned hint is ignored; success is judged by the page finishing with the register
        // result.
        register(frame, "zoe", "zoe@example.org", "zoe-pass", "zoe-pass");
        assertTrue(frame.isFinishing());
        assertEquals(RegisterFragment.RESLUT_FOR_REGISTER, shadowOf(frame).getResultCode());
        // The session holds the new user, whose display name is the username zoe.
        assertEquals("zoe", UserSession.getLoginUser(frame).getDisplayName());

        // Logging out first makes the following sign-in check the server's stored credentials, not
        // the session kept from registration.
        UserSession.logout(frame);
        logIn("zoe@example.org", "zoe-pass");
    }

    @Test
    public void aCaptchaIsAskedAndTheRetryCarriesTheCode() throws Exception {
        // Seeding a captcha value makes the first attempt end with the captcha dialog instead of
        // finishing. The same value is typed back below.
        server.data.put("captcha", new JsonPrimitive("k3p9"));
        Activity frame = openRegister();
        register(frame, "zoe", "zoe@example.org", "zoe-pass", "zoe-pass");
        AlertDialog dialog = (AlertDialog) captcha(frame).getDialog();
        ImageView picture = dialog.findViewById(R.id.captcha_img);
        // The picture loads asynchronously, so the loop polls until the ImageView has a drawable.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        // Shown through a cross-fade, the SVG last.
        assertTrue(((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof PictureDrawable);
        ((EditText) dialog.findViewById(R.id.edt_captcha_code)).setText("k3p9");
        Thread.sleep(510); // the retry is a second click on register
        // The dialog's positive button sends the retry, carrying the typed code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !frame.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(RegisterFragment.RESLUT_FOR_REGISTER, shadowOf(frame).getResultCode());
        UserSession.logout(frame);
        logIn("zoe@example.org", "zoe-pass");
    }

    @Test
    public void invalidFieldsAndATakenNameShowTheMessages() throws Exception {
        Activity frame = openRegister();
        // Each call fails on one field, in order: empty name, the email "zoe", a 3-character
        // password (below 6), then mismatched confirmation.
        assertEquals(frame.getString(R.string.reg_usename_empty), register(frame, "", "", "", ""));
        assertEquals(frame.getString(R.string.reg_email_error), register(frame, "zoe", "zoe", "", ""));
        assertEquals("The password must be 6 to 20 characters", register(frame, "zoe", "zoe@example.org", "zoe", "zoe"));
        assertEquals("The passwords do not match", register(frame, "zoe", "zoe@example.org", "zoe-pass", "zoe-pas"));
        // ada already exists on the server, so this attempt is refused with a toast rather than a
        // hint.
        register(frame, "ada", "ada2@example.org", "ada-pass", "ada-pass");
        assertEquals("user ada exists", ShadowToast.getTextOfLatestToast());
        // Two users means neither zoe nor a second ada was added by any of the five attempts.
        assertEquals(2, server.data.list("users").size());
    }
}
