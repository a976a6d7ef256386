/*
 * Hosts a web page inside a pull-to-refresh container and swaps to an error panel when the main
 * load fails. onCreate reads the URL, share URL and optional analytics event from the page config.
 * onCreateView builds the WebView, its clients and the error views, and the first load waits for
 * onViewFirstAppear. Only loads started through update() drive the UI, because each load callback
 * returns early unless isLoading is set. The options menu offers share, open in browser and
 * refresh, and the share items appear only when a share URL exists.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.widgets.webview.CustomWebView;

import app.router.UrlRouter;
import app.share.ShareUtils;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.WebViewHelper;
import app.proto.EventConfig;
import d.g.c.a.OpenConfig;

import java.util.Map;

public class NativeWebPageFragment extends BaseFragment {

    private static final String TAG = "NativeWebPage";
    /**
     * URL loaded by update(), taken from OpenConfig.url in onCreate; a null or empty value turns
     * every update() into a no-op.
     */
    private String webUrl;
    private CustomWebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button loadFailedRefreshButton;
    private View loadFailedView;
    private TextView loadFailedTextView;
    private String eventNameLog;
    private Map<String, String> eventMapLog;
    /**
     * True from update() until the load finishes or fails. The WebViewClient callbacks ignore
     * events while it is false, so menu reloads and the about:blank load after an error leave the
     * refresh and error views alone.
     */
    private boolean isLoading = false;
    /**
     * Set by onReceivedHttpError and cleared by each update(); if it is true when the page
     * finishes, pull-to-refresh stays enabled so the user can retry.
     */
    private boolean hasError = false;

    /**
     * A null or empty value hides the share and open-in-browser menu items.
     */
    private String shareUrl = null;

    /**
     * Target of the pull-to-refresh listener. It calls update() rather than webView.reload() so
     * that isLoading is set and the callbacks update the UI.
     */
    private void reloadPage() {
        update();
    }

    private void onRetryClick(View v) {
        update();
    }

    public static BaseFragment newInstance(OpenConfig config) {
        return newInstance(NativeWebPageFragment.class, config);
    }

    /**
     * Starts a tracked load. It needs webView from onCreateView, so it must not run before the
     * view exists; the callers shown are onViewFirstAppear, the swipe listener and the retry
     * button.
     */
    private void update() {
        if (webUrl != null && !webUrl.isEmpty()) {
            isLoading = true;
            hasError = false;
            webView.loadUrl(webUrl);
        }
    }


    /**
     * 判断是否可以返回
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 执行返回操作
     */
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPageArguments must supply an OpenConfig. Its eventConfig may be null, and then both
        // event fields stay null.
        OpenConfig config = getPageArguments();
        webUrl = config.url;
        shareUrl = config.shareUrl;
        EventConfig eventConfig = config.eventConfig;
        if (eventConfig != null) {
            eventNameLog = eventConfig.eventName;
            eventMapLog = eventConfig.eventParams;
        }

        // TextUtils.isEmpty also covers null, so a page without an event config logs no screen
        // view here; onResume still logs the generic one.
        if (!TextUtils.isEmpty(eventNameLog)) {
            AnalyticsTracker.logScreenViewWithParams(getActivity(), eventNameLog, eventMapLog);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_native_web_page, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swip_refresh_layout);

        Log.i(TAG, "onCreateView111: " + activity);
        webView = new CustomWebView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        swipeRefreshLayout.addView(webView);

        // Cookies are synced for webUrl before any load, because the first load happens later, in
        // onViewFirstAppear.
        WebViewHelper.syncUsiCookie(context, webUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // At the end of a tracked load, a clean load disables pull-to-refresh and an HTTP
                // error keeps it enabled; in both cases the spinner stops and tracking ends.
                if (!isLoading) {
                    return;
                }

                if (!hasError) {
                    swipeRefreshLayout.setEnabled(false);
                }
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // At the start of a tracked load, the error panel is hidden, the web container is
                // shown and the spinner starts.
                if (!isLoading) {
                    return;
                }
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadFailedView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!isLoading) {
                    return;
                }

                // Shows the error panel with its hint, icon and retry button, ends tracking, then
                // loads about:blank. isLoading is cleared first so that the blank page's own
                // callbacks return early and the error panel stays up.
                swipeRefreshLayout.setEnabled(false);

                swipeRefreshLayout.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
                loadFailedTextView.setText(R.string.activity_error_page_error_hint);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0, R.drawable.tt, 0, 0);
                loadFailedRefreshButton.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                view.loadUrl("about:blank");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only sets the flag; unlike onReceivedError, it does not switch to the error
                // panel.
                hasError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is handed to UrlRouter with browser fallback turned off. When the
                // router reports that it handled the URL, the returned true stops the WebView from
                // loading it.
                UrlRouter.ActionLauncherBuilder builder = new UrlRouter.ActionLauncherBuilder(url);
                builder.setAllowBrowser(false);
                return UrlRouter.open(context, builder);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }


            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ConsoleMessage.MessageLevel msgLevel = consoleMessage.messageLevel();
                Log.d(TAG, String.format("%s: %s @ %s: %s",
                        msgLevel == ConsoleMessage.MessageLevel.TIP ? "TIP" :
                                msgLevel == ConsoleMessage.MessageLevel.LOG ? "LOG" :
                                        msgLevel == ConsoleMessage.MessageLevel.WARNING ? "WARNING" :
                                                msgLevel == ConsoleMessage.MessageLevel.ERROR ? "ERROR" :
                                                        msgLevel == ConsoleMessage.MessageLevel.DEBUG ? "DEBUG" :
                                                                "UNKNOWN",
                        consoleMessage.message(),
                        String.valueOf(consoleMessage.lineNumber()),
                        consoleMessage.sourceId()));
                return true;
            }
        });

        WebViewHelper.applyWebSettings(webView);

        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(() -> reloadPage());

        // The error views are looked up after the clients are set. This works because the
        // callbacks that use them act only after update() has run, which happens after
        // onCreateView returns.
        loadFailedView = rootView.findViewById(R.id.page_error_layout);

        loadFailedTextView = rootView.findViewById(R.id.page_error_text);

        loadFailedRefreshButton = rootView.findViewById(R.id.page_error_retry);

        loadFailedRefreshButton.setOnClickListener(v -> onRetryClick(v));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view was never created; removeAllViews detaches
        // child views before the WebView is destroyed.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Share consumes the event, while open-in-browser and refresh fall through to the
        // superclass. Refresh calls webView.reload() directly, so isLoading stays false and
        // neither the spinner nor the error panel reacts to that load.
        if (item.getItemId() == R.id.menu_share) {
            ShareUtils.showTextDialogFromFragment(this, shareUrl);
            AnalyticsTracker.logClickEvent(getContext(), "ShareUrl");
            return true;
        } else if (item.getItemId() == R.id.menu_open_url) {
            if (!TextUtils.isEmpty(shareUrl)) {
                AppNavigator.openUrl(context, shareUrl);
            }
        } else if (item.getItemId() == R.id.menu_refresh) {
            webView.reload();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Share and open-in-browser are visible only when shareUrl is non-empty; feedback is
        // always hidden on this page.
        menu.findItem(R.id.menu_share).setVisible(!TextUtils.isEmpty(shareUrl));
        menu.findItem(R.id.menu_open_url).setVisible(!TextUtils.isEmpty(shareUrl));
        menu.findItem(R.id.menu_feedback).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, separately from the config-driven event logged in onCreate.
        AnalyticsTracker.logScreenView(getActivity(), "web_page", "WebPageFragment");
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();

        // The first tracked load happens here, when the page is first shown, rather than in
        // onCreateView.
        update();
    }
}
