// Stand-in for AgentWeb (the web-view container) under its shrunk name: builds a WebView (or the
// one of a y0 layout) into a parent with a top progress line and an error view, wraps its clients,
// and gives the page's loader, JavaScript bridges, lifecycle and back key.
package d.q.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

/**
 * Builds a WebView container in steps: a parent, then the progress line, then optional clients,
 * layout, error view and link policy, and at last ready() and go(url), after which the page's
 * loader, bridges, lifecycle and back key are reached through it. Compared with AgentWeb, this
 * stub sets far fewer web settings, shows no error page unless a layout is given, and asks for no
 * Android runtime permissions.
 */
public class c_2 {
    private static final String TAG = "AgentWeb";

    /** How JavaScript bridges are checked: strict takes only objects with @JavascriptInterface methods. */
    public enum g_2 {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView webView;
    private final View root;
    private final g_2 security;

    private c_2(WebView webView, View root, g_2 security) {
        this.webView = webView;
        this.root = root;
        this.security = security;
    }

    public static a_2 u(Fragment fragment) {
        return new a_2(fragment.requireActivity());
    }

    /** Step one: where the container goes. */
    public static final class a_2 {
        private final Activity activity;

        a_2(Activity activity) {
            this.activity = activity;
        }

        public b_2 R(ViewGroup parent, ViewGroup.LayoutParams params) {
            return new b_2(activity, parent, params);
        }
    }

    /** Step two: the progress line's colour and height (dp). */
    public static final class b_2 {
        private final c_3 builder;

        b_2(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
            builder = new c_3(activity, parent, params);
        }

        public c_3 a(int color, int heightDp) {
            builder.indicatorColor = color;
            builder.indicatorHeightDp = heightDp;
            return builder;
        }
    }

    public static final class c_3 {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams params;
        int indicatorColor;
        int indicatorHeightDp;
        private DownloadListener downloadListener;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private y0 webLayout;
        private o0 permissionInterceptor;
        private g_2 security = g_2.DEFAULT_CHECK;
        private int errorLayout;
        private int reloadViewId;
        private q.d_2 ways;

        c_3(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
            this.activity = activity;
            this.parent = parent;
            this.params = params;
        }

        public c_3 b(DownloadListener listener) {
            downloadListener = listener;
            return this;
        }

        public c_3 i(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public c_3 g(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public c_3 h(y0 layout) {
            webLayout = layout;
            return this;
        }

        public c_3 e(o0 interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        public c_3 f(g_2 type) {
            security = type;
            return this;
        }

        public c_3 c(int layoutRes, int reloadId) {
            errorLayout = layoutRes;
            reloadViewId = reloadId;
            return this;
        }

        public c_3 d(q.d_2 openOtherPageWays) {
            ways = openOtherPageWays;
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }

    /** The built container, placed once ready() runs; go(url) loads the first page. */
    public static final class f_2 {
        private final c_3 b;
        private c_2 agentWeb;

        f_2(c_3 builder) {
            this.b = builder;
        }

        public f_2 b() {
            if (agentWeb == null) {
                agentWeb = build(b);
            }
            return this;
        }

        public c_2 a(String url) {
            b();
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    private static c_2 build(c_3 b) {
        Context context = b.activity;
        WebView webView;
        View content;
        if (b.webLayout != null) {
            webView = b.webLayout.b();
            content = b.webLayout.a();
        } else {
            webView = new WebView(context);
            content = webView;
        }
        WebSettings settings = webView.getSettings();
        // Only JavaScript and DOM storage are turned on here; AgentWeb's default settings also set
        // cache, file access and other options, which this stub leaves at the WebView's defaults.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        FrameLayout frame = new FrameLayout(context);
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.getProgressDrawable().setTint(b.indicatorColor);
        int height = (int) (b.indicatorHeightDp * context.getResources().getDisplayMetrics().density);
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 1)));

        View errorView = null;
        // When no error layout is given, this stub adds no error view at all, so a failed main
        // page stays blank; AgentWeb falls back to its own default error page.
        if (b.errorLayout != 0) {
            errorView = LayoutInflater.from(context).inflate(b.errorLayout, frame, false);
            errorView.setVisibility(View.GONE);
            frame.addView(errorView);
            View reload = errorView.findViewById(b.reloadViewId);
            if (reload != null) {
                reload.setOnClickListener(v -> webView.reload());
            }
        }

        webView.setWebViewClient(new q(b.activity, b.webViewClient, b.ways, errorView));
        webView.setWebChromeClient(new ChromeClient(b.webChromeClient, b.permissionInterceptor, progress));
        if (b.downloadListener != null) {
            webView.setDownloadListener(b.downloadListener);
        }
        b.parent.addView(frame, b.params);
        return new c_2(webView, frame, b.security);
    }

    /** Moves the progress line, asks the interceptor about permissions, hands the rest on. */
    private static final class ChromeClient extends WebChromeClient {
        private final WebChromeClient delegate;
        private final o0 interceptor;
        private final ProgressBar progress;

        ChromeClient(WebChromeClient delegate, o0 interceptor, ProgressBar progress) {
            this.delegate = delegate != null ? delegate : new WebChromeClient();
            this.interceptor = interceptor;
            this.progress = progress;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);
            progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            delegate.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            delegate.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The location prompt is answered at once from the interceptor alone; unlike AgentWeb,
            // no Android location permission is requested from the user first.
            boolean blocked = interceptor != null
                    && interceptor.a(origin, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, "location");
            callback.invoke(origin, !blocked, false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (interceptor != null && interceptor.a(request.getOrigin().toString(), request.getResources(), "permission")) {
                request.deny();
            } else {
                request.grant(request.getResources());
            }
        }
    }

    /** Loader of the current page. */
    public final class h_2 {
        public void a() {
            webView.reload();
        }
    }

    /** Adds JavaScript bridges. */
    public final class i_2 {
        public i_2 a(String name, Object bridge) {
            if (security == g_2.STRICT_CHECK && !hasJavascriptInterface(bridge)) {
                Log.w(TAG, "bridge " + name + " has no @JavascriptInterface method; not added");
                return this;
            }
            webView.addJavascriptInterface(bridge, name);
            return this;
        }
    }

    /** Hands the host's lifecycle to the WebView. */
    public final class j_2 {
        /**
         * AgentWeb's lifecycle also resumes the WebView's timers here, and pauses them in onPause;
         * this stub calls only onResume and onPause on the WebView.
         */
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (root.getParent() instanceof ViewGroup) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            webView.destroy();
        }
    }

    /** Gives the WebView. */
    public final class k_2 {
        public WebView a() {
            return webView;
        }
    }

    private static boolean hasJavascriptInterface(Object bridge) {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    public h_2 m() {
        return new h_2();
    }

    public i_2 k() {
        return new i_2();
    }

    public k_2 n() {
        return new k_2();
    }

    public j_2 o() {
        return new j_2();
    }

    /** Back goes to the previous page while there is one. */
    public boolean r(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
