/*
 * Drives LoginActivity the way the app opens it for a result, against a TestServer seeded with one
 * account, eve, per test. Each test uses a plain caller and lets AppNavigator start the login
 * screen. It then clicks views and polls the main looper until the screen finishes or shows an
 * error hint. Assertions read the activity's result, the UserSession and the server's data.
 * SocialSignIn's preset result is reset after every test so it never leaks into the next one.
 */
package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import server.ApiServer;
import server.TestServer;
import social.SocialSignIn;

/** Email sign-in against the stand-in server, as the app opens the screen for a result. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Created and started before each test and stopped after it; tests also read its data to see
     * what the app sent.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.create();
        // eve (userId "9") is added before TestServer.start, so the account exists by the time any
        // sign-in reaches the server.
        JsonObject user = new JsonObject();
        user.addProperty("userId", "9");
        user.addProperty("username", "eve@example.org");
        user.addProperty("nickName", "eve");
        user.addProperty("password", "eve-pass");
        server.data.add("users", user);
        TestServer.start(server);
    }

    @After
    public void stopServer() {
        // Clears any account a test handed to SocialSignIn.setResult, so the next test sees no
        // preset result.
        SocialSignIn.reset();
        TestServer.stop(server);
    }

    private LoginActivity open() {
        // The bare caller only serves to run AppNavigator.openLoginForResult with request code 5;
        // the intent it would start is taken from its shadow, so LoginActivity gets the same
        // extras as in the app.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openLoginForResult(caller, 5);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and clicks sign in, then polls up to 100 times, 30 ms apart (about 3 s).
     * Each round idles the main looper so posted callbacks run. It stops once the activity
     * finishes or the error hint has text, and returns that hint, which is empty on a clean
     * sign-in.
     */
    private static String signIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_user_pw)).setText(password);
        login.findViewById(R.id.sign_in_btn).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            if (((TextView) login.findViewById(R.id.error_hint_tv)).length() > 0) break;
        }
        return ((TextView) login.findViewById(R.id.error_hint_tv)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first WebView; returns null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // The loop condition also does the type check: for a view that is not a ViewGroup the body
        // never runs and the search falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void forgotPasswordLoadsTheServersResetPage() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.forget_password_tv).performClick();
        // The forgot-password click starts a FrameActivity, built here from the intent the login
        // screen started.
        Activity frame = Robolectric.buildActivity(FrameActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The expected URL is the base from the aegoo.api.base system property plus the reset page
        // path. The test then fetches that page itself, so the server must really serve it and not
        // just be named.
        String page = System.getProperty("aegoo.api.base") + "page/reset-password.html";
        assertEquals(page, shadowOf(webView(frame.getWindow().getDecorView())).getLastLoadedUrl());
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Reset password</h1>"));
        }
    }

    @Test
    public void signInStoresTheSessionAndReturnsTheUser() throws Exception {
        LoginActivity login = open();
        assertEquals("", signIn(login, "ada@example.org", "ada-pass"));
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getStringExtra("login_info").contains("ada"));
        assertEquals("ada", UserSession.getLoginUser(login).getDisplayName());
        // The app keeps the server's id (a number), which her user lists and the Delete of her own comments ask by.
        assertEquals(1, UserSession.getLoginUser(login).getId());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheMessages() throws Exception {
        LoginActivity login = open();
        // All four attempts reuse one screen, in order: both fields empty gives account_tips, a
        // name with no @ gives email_tips, and a valid email with no password gives password_tips.
        assertEquals(login.getString(R.string.account_tips), signIn(login, "", ""));
        assertEquals(login.getString(R.string.email_tips), signIn(login, "eve", "eve-pass"));
        assertEquals(login.getString(R.string.password_tips), signIn(login, "eve@example.org", ""));
        String wrong = signIn(login, "eve@example.org", "not-her-pass");
        // A wrong password shows some non-empty message; its exact text is not checked, only that
        // the screen stays open and no session is stored.
        assertFalse(wrong.isEmpty());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn(login));
    }

    @Test
    public void signedInAccountIsOfferedAtTheNextSignIn() throws Exception {
        // The first sign-in saves eve's account, and logout ends the session without removing it,
        // so the next screen prefills her name and locks the password field.
        signIn(open(), "eve@example.org", "eve-pass");
        UserSession.logout(RuntimeEnvironment.getApplication());
        LoginActivity again = open();
        assertEquals("eve@example.org", ((EditText) again.findViewById(R.id.login_user_name)).getText().toString());
        assertFalse(again.findViewById(R.id.login_user_pw).isFocusable());
        again.findViewById(R.id.sign_in_btn).performClick();
        // The button is clicked with an empty password field, so this sign-in relies on the saved
        // account; a count of 1 afterwards shows that signing in again adds no duplicate.
        for (int i = 0; i < 100 && !again.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(again).getResultCode());
        assertEquals(1, UserSession.getUserCount(again));
    }

    @Test
    public void theSavedAccountsOpenBelowTheNameAndOneIsRemoved() throws Exception {
        signIn(open(), "eve@example.org", "eve-pass");
        UserSession.logout(RuntimeEnvironment.getApplication());
        LoginActivity again = open();
        ViewGroup form = again.findViewById(R.id.login_form);
        // login_username_add opens the saved accounts as a third child of login_form; clearing
        // that row removes both the row and the stored account.
        again.findViewById(R.id.login_username_add).performClick();
        assertEquals(3, form.getChildCount());
        View row = form.getChildAt(2);
        assertEquals("eve@example.org", ((EditText) row.findViewById(R.id.saved_login_user_name)).getText().toString());
        row.findViewById(R.id.saved_user_clear).performClick();
        assertEquals(2, form.getChildCount());
        assertEquals(0, UserSession.getUserCount(again));
    }

    @Test
    public void socialButtonsSignInThroughTheProvider() throws Exception {
        LoginActivity login = open();
        // With no result preset, the Google sign-in fails with the incorrect-credentials toast,
        // and the button stays clickable so it can be retried.
        login.findViewById(R.id.google_login_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.account_or_password_is_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.google_login_tv).isClickable());

        // A preset Facebook account makes the next provider sign-in succeed: the session user gets
        // regType SOCIAL and the server records the social id under provider facebook.
        SocialSignIn.setResult(new SocialSignIn.Account("facebook", "fb-7", "Zed"));
        login.findViewById(R.id.fb_login_tv).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
        assertEquals("Zed", UserSession.getLoginUser(login).getDisplayName());
        assertEquals("SOCIAL", UserSession.getLoginUser(login).getRegType());
        assertEquals("fb-7", server.data.find("social_accounts", "provider", "facebook").get("socialId").getAsString());
    }
}
