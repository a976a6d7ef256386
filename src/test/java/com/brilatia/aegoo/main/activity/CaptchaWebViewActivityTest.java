package com.brilatia.aegoo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import app.network.ApiClient;
import com.google.gson.JsonPrimitive;
import core.shared.client.data.config.ConfigManager;
import server.ApiServer;
import server.TestServer;

/** A web challenge in front of the API: the captcha screen passes it, its cf cookies reach the HTTP client, and the request goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class CaptchaWebViewActivityTest {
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
    public void aChallengedRequestOpensTheCaptchaAndGoesThroughAfterIt() throws Exception {
        // The same value, "abc", is set below as the clearance cookie that passes the challenge.
        server.data.put("webChallenge", new JsonPrimitive("abc"));
        AtomicBoolean synced = new AtomicBoolean();
        // The app's first request, the config sync, meets the challenge.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((ok, message) -> synced.set(ok));
        // A one-element array lets the polling lambda store the started intent.
        Intent[] started = {null};
        // The challenged sync starts the captcha screen from the application context, so the
        // started activity is read from the application's shadow.
        TestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        CaptchaWebViewActivity activity = Robolectric.buildActivity(CaptchaWebViewActivity.class, started[0]).setup().get();
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webViewContainer)).getChildAt(0);
        String challenge = ApiClient.buildWebUrl("cf-challenge");
        // The screen loads the API's cf-challenge page into the WebView it adds to
        // webViewContainer.
        assertEquals(challenge, shadowOf(web).getLastLoadedUrl());
        // The sync has not succeeded while the challenge stands.
        assertFalse(synced.get());

        // The page, once passed, holds the clearance cookie; the screen hands it on and the sync goes again.
        String solved = challenge + "?__cf_chl_captcha_tk__=ok";
        CookieManager.getInstance().setCookie(solved, "cf_clearance=abc");
        // A finished load of the URL carrying the captcha token counts as passed. The screen then
        // closes, and the sync succeeds on its retry.
        shadowOf(web).getWebViewClient().onPageFinished(web, solved);
        assertTrue(activity.isFinishing());
        TestServer.await(synced::get);
        assertTrue(synced.get());
    }
}
