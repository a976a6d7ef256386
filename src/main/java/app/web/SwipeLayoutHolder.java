/*
 * Builds, for an activity, a SwipeRefreshLayout whose only child is a new WebView, and hands both
 * out through the y0 methods: a() gives the outer layout and b() gives the WebView.
 */
package app.web;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import d.q.a.y0;

/**
 * The web container's layout: a pull-to-refresh layout holding the page's WebView.
 */
public class SwipeLayoutHolder implements y0 {
    private final SwipeRefreshLayout refreshLayout;
    private final WebView webView;

    public SwipeLayoutHolder(Activity activity) {
        refreshLayout = new SwipeRefreshLayout(activity);
        webView = new WebView(activity);
        // The WebView is the layout's single child and fills it in both directions, so the whole
        // page can be pulled.
        refreshLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public ViewGroup a() {
        return refreshLayout;
    }

    @Override
    public WebView b() {
        return webView;
    }
}
