/*
 * Starts a local ApiServer before each test and opens web screens through AppNavigator from a
 * plain host activity: privacy policy, developer badge, a web agent URL, a common web view and a
 * NativeWebPage config. Each test takes the intent the host started, builds that activity, finds
 * its WebView and compares the last loaded URL with the server's base plus the page path. Two
 * tests go further and call the page's JavaScript bridge and the WebViewClient's link routing.
 * After each test the server stops and the database closes.
 */
package app.devicestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.bean.CommonWebConfigBean;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.cms.activity.CommonWebViewActivity;
import com.brilatia.aegoo.pages.WebAgentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.db.AppDatabase;
import d.g.c.a.OpenConfig;
import app.headline.cache.HeadlineCache;
import app.web.UriPathResolver;
import server.ApiServer;
import server.TestServer;

/** Web pages opened as AppNavigator opens them show the stand-in server's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class AppNavigatorWebTest {
    private ApiServer server;
    /**
     * Returned by TestServer.start; the expected URLs append page paths to it directly.
     */
    private String base;
    private Activity host;

    @Before
    public void start() throws Exception {
        server = TestServer.create();
        base = TestServer.start(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The cache singleton keeps its DAOs; a database closed by an earlier test would stay in them.
        HeadlineCache.instance = null;
    }

    @After
    public void stop() {
        TestServer.stop(server);
        // AppDatabase is a singleton, so closing it here keeps the next test from reusing this
        // test's database.
        AppDatabase.getInstance(host).close();
    }

    /**
     * Fails unless the next intent the host started targets type, then builds and sets up that
     * activity from the intent so it sees the same extras.
     */
    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null when there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void privacyPolicyLoadsTheServersPage() {
        AppNavigator.openPrivacyPolicy(host);
        CommonActivity activity = opened(CommonActivity.class);
        WebView web = findWebView(activity.getWindow().getDecorView());
        // Robolectric's WebView shadow records the requested URL instead of fetching it, so the
        // check is on the address asked for.
        assertEquals(base + "page/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webAgentLoadsTheHeadlinePageAndItsBridgeAnswers() {
        AppNavigator.openWebAgent(host, base + "page/developer-badge.html?HeadLine=HeadLine");
        CommonActivity activity = opened(CommonActivity.class);
        // The web agent screen puts its WebAgentFragment in fl_container, where the test looks for
        // it.
        WebAgentFragment fragment = (WebAgentFragment) activity.getSupportFragmentManager().findFragmentById(com.brilatia.aegoo.R.id.fl_container);
        WebView web = fragment.agentWeb.n().a();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(base + "page/developer-badge.html?HeadLine=HeadLine", shadow.getLastLoadedUrl());
        // The object registered on the WebView under the name android must be a UriPathResolver.
        UriPathResolver bridge = (UriPathResolver) shadow.getJavascriptInterface("android");
        assertNotNull(bridge);
        // The page's bridge call drops the comment from the headline cache and closes the screen.
        bridge.postMessage("{\"id\":\"7\"}");
        // isFinishing shows that the bridge call closed the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commonWebViewLoadsTheUrl() {
        // The builder takes the URL, and setTitle adds a title before build.
        AppNavigator.openCommonWebView(host, new CommonWebConfigBean.Builder(base + "page/developer-badge.html").setTitle("Badge").build());
        CommonWebViewActivity activity = opened(CommonWebViewActivity.class);
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals(base + "page/developer-badge.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void developerBadgeLoadsTheServersPage() {
        AppNavigator.openDeveloperBadge(host);
        CommonActivity activity = opened(CommonActivity.class);
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals(base + "page/developer-badge.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void nativeWebPageLoadsAndRoutesItsLinks() {
        OpenConfig config = new OpenConfig();
        config.type = "NativeWebPage";
        config.url = base + "page/privacy-policy.html";
        AppNavigator.openCommonPage(host, config);
        CommonActivity activity = opened(CommonActivity.class);
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals(config.url, shadowOf(web).getLastLoadedUrl());
        // The page's links: web links load in place, other schemes go to the app that takes them.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load the https link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/more"));
        // true means the client handled the market link itself; the ACTION_VIEW intent with the
        // same data, checked below, shows how it did.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=org.example.notes"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.example.notes", market.getDataString());
    }
}
