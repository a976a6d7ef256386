/*
 * Creates a web container from a chain of calls starting at c_2.u on a fragment added without a
 * view, passing a root layout, a SwipeLayoutHolder, STRICT_CHECK, ASK and a page URL. The WebView
 * read back from web.n().a() must be the holder's view, with the URL recorded as loaded and
 * JavaScript on. Two objects are then added through web.k().a; only the UriPathResolver may be
 * registered, a JSON message posted to it must reach its callback, and r with KEYCODE_BACK must
 * return false.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import app.util.JsonUtils;
import d.q.a.c_2;
import d.q.a.q;

/** The web container (d.q.a) as WebAgentFragment builds it: page, bridge, back key. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Test
    public void loadsThePageAndItsBridgeAnswers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it is already added when c_2.u receives it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "web").commitNow();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);

        SwipeLayoutHolder layout = new SwipeLayoutHolder(activity);
        c_2 web = c_2.u(fragment)
                .R(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .a(0xFFFF7043, 2)
                .h(layout)
                .f(c_2.g_2.STRICT_CHECK)
                .d(q.d_2.ASK)
                .a()
                .b()
                .a("http://127.0.0.1:8765/page/headline.html?HeadLine=HeadLine");

        WebView webView = web.n().a();
        // assertSame: the holder gives back the same WebView object the page was loaded into.
        assertSame(layout.b(), webView);
        ShadowWebView shadow = shadowOf(webView);
        // ShadowWebView records the loadUrl call instead of fetching, so nothing needs to listen
        // at that address.
        assertEquals("http://127.0.0.1:8765/page/headline.html?HeadLine=HeadLine", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        AtomicReference<String> opened = new AtomicReference<>();
        UriPathResolver bridge = new UriPathResolver(new UriPathResolver.JsCallback() {
            @Override
            public void success(String result) {
                opened.set(JsonUtils.fromJson(result, ItemIdResponse.class).getId());
            }

            @Override
            public void onError(String message) {
                opened.set("error");
            }
        });
        web.k().a("android", bridge);
        // A bridge without @JavascriptInterface methods is refused under STRICT_CHECK.
        web.k().a("plain", new Object());
        assertSame(bridge, shadow.getJavascriptInterface("android"));
        assertEquals(null, shadow.getJavascriptInterface("plain"));

        ((UriPathResolver) shadow.getJavascriptInterface("android")).postMessage("{\"id\":\"42\"}");
        assertEquals("42", opened.get());

        assertEquals(false, web.r(KeyEvent.KEYCODE_BACK, null));
    }
}
