package com.brilatia.aegoo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.network.ApiClient;
import app.network.cookie.AppCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import server.ApiServer;
import server.TestServer;

/** The challenge page's cf cookies go into the HTTP client's cookie store. */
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
    public void passedChallengeHandsItsCookiesToTheHttpClient() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> passed = new AtomicReference<>();
        CaptchaWebViewActivity.startAction(host, new CaptchaWebViewActivity.CaptchaListener() {
            @Override public void onSuccess(String cookie) { passed.set(cookie); }
            @Override public void onFailed(String msg) { passed.set("failed"); }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        CaptchaWebViewActivity activity = Robolectric.buildActivity(CaptchaWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webViewContainer)).getChildAt(0);
        String challenge = ApiClient.buildWebUrl("cf-challenge");
        assertEquals(challenge, shadowOf(web).getLastLoadedUrl());

        String solved = challenge + "?__cf_chl_captcha_tk__=ok";
        CookieManager.getInstance().setCookie(solved, "cf_clearance=abc");
        shadowOf(web).getWebViewClient().onPageFinished(web, solved);

        assertEquals("cf_clearance=abc", passed.get());
        assertTrue(activity.isFinishing());
        List<Cookie> sent = new AppCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(activity), true)
                .loadForRequest(HttpUrl.get(challenge));
        assertEquals("cf_clearance", sent.get(0).name());
    }
}
