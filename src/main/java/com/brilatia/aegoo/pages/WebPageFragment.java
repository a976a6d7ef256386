/*
 * Shows webUrl in a CustomWebView that it creates and places inside the layout's
 * SwipeRefreshLayout, with a fallback view for failed loads. The first load waits for
 * onViewFirstAppear. That load, pull-to-refresh and the retry button all go through update(),
 * which sets isLoading and clears hasError before calling loadUrl. The client callbacks act only
 * while isLoading is true, so they follow the load update() began and ignore later navigations. A
 * load finished without HTTP errors disables pull-to-refresh, while a load error shows the failure
 * view and blanks the page. Link clicks are handed to UrlRouter with external launching disabled.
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

import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.widgets.webview.CustomWebView;

import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.WebViewHelper;
import app.proto.EventConfig;
import d.g.c.a.OpenConfig;
import app.router.UrlRouter;
import app.share.ShareUtils;

import java.util.Map;

public class WebPageFragment extends PageFragment {

    /**
     * Tag for the page's console messages, which onConsoleMessage forwards to the debug log.
     */
    private static final String TAG = "WebPage";

    private CustomWebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String webUrl;
    private String shareUrl = null;
    private String eventNameLog;
    private Map<String, String> eventMapLog;
    /**
     * isLoading is set by update() and cleared by onPageFinished or onReceivedError. hasError is
     * set by onReceivedHttpError and cleared by update().
     */
    private boolean isLoading = false;
    private boolean hasError = false;

    private TextView loadFailedTextView;
    private Button loadFailedRefreshButton;
    private View loadFailedView;

    private void refresh() {
        update();
    }

    /**
     * Ignores the clicked view and reloads exactly as a pull-to-refresh does.
     */
    private void retry(View view) {
        update();
    }

    public static BaseFragment newInstance(OpenConfig openConfig) {
        return BaseFragment.newInstance(WebPageFragment.class, openConfig);
    }

    /** As a page of a frame (type "WebPage"): the page argument "url" is the address shown. */
    public static PageFragment newInstance(PageConfig pageConfig) {
        // Only the "url" page argument is copied, so a frame page has no share url and no
        // analytics event.
        OpenConfig openConfig = new OpenConfig();
        openConfig.url = pageConfig.getArguments().get("url");
        return (PageFragment) newInstance(openConfig);
    }

    private void update() {
        // With no url nothing is loaded and both flags keep their values.
        if (webUrl == null || webUrl.isEmpty()) {
            return;
        }
        // The flags are set before loadUrl so that onPageStarted for this load already sees
        // isLoading true.
        isLoading = true;
        hasError = false;
        webView.loadUrl(webUrl);
    }

    /**
     * Both delegate to the web view and need onCreateView to have run.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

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
        // 解析传递过来的链接和分享链接
        OpenConfig oc = getPageArguments();
        webUrl = oc.url;
        shareUrl = oc.shareUrl;
        EventConfig ec = oc.eventConfig;
        if (ec != null) {
            eventNameLog = ec.eventName;
            eventMapLog = ec.eventParams;
        }
        // The screen view is logged only when an event name was supplied in the arguments.
        if (!TextUtils.isEmpty(eventNameLog)) {
            AnalyticsTracker.logScreenViewWithParams(getActivity(), eventNameLog, eventMapLog);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_web_page, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is captured once for the cookie sync and for UrlRouter in
        // shouldOverrideUrlLoading.
        final Context hostActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_base_web_view, container, false);
        swipeRefreshLayout = view.findViewById(R.id.refresh_view);
        webView = new CustomWebView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(layoutParams);
        // The web view is created in code and added to the refresh layout, which holds it as its
        // child.
        swipeRefreshLayout.addView(webView);

        WebViewHelper.syncUsiCookie(hostActivity, webUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!isLoading) {
                    return;
                }
                // Re-enables and shows the refresh layout and hides the failure view, which undoes
                // an earlier failed state when the user retries.
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadFailedView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isLoading) {
                    return;
                }
                // After an HTTP error pull-to-refresh stays enabled so the user can pull to try
                // again; e.g. a 404 response sets hasError, and this branch then leaves the layout
                // enabled.
                if (!hasError) {
                    swipeRefreshLayout.setEnabled(false);
                }
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!isLoading) {
                    return;
                }
                // Swaps the refresh layout for the failure view with the no-network text, icon and
                // retry button.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
                loadFailedTextView.setText(R.string.warning_no_network);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        loadFailedTextView, 0, R.drawable.ic_warning_no_network, 0, 0
                );
                loadFailedRefreshButton.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // isLoading is already false here, so the callbacks for this blank page return
                // early and leave the failure view in place.
                view.loadUrl("about:blank");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView skips loading the url whenever UrlRouter.launch returns true.
                UrlRouter.ActionLauncherBuilder builder = new UrlRouter.ActionLauncherBuilder(url);
                builder.setAllowExternal(false);
                return UrlRouter.launch(hostActivity, builder);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors only set the flag; the failure view is not shown for them.
                hasError = true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Maps the message level to a label and logs it with the message, line number and
                // source. Returning true marks the message as handled by the app.
                ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
                String levelText;
                if (messageLevel == ConsoleMessage.MessageLevel.TIP) {
                    levelText = "TIP";
                } else if (messageLevel == ConsoleMessage.MessageLevel.LOG) {
                    levelText = "LOG";
                } else if (messageLevel == ConsoleMessage.MessageLevel.WARNING) {
                    levelText = "WARNING";
                } else if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
                    levelText = "ERROR";
                } else if (messageLevel == ConsoleMessage.MessageLevel.DEBUG) {
                    levelText = "DEBUG";
                } else {
                    levelText = "UNKNOWN";
                }
                Log.d(TAG, String.format("%s: %s @ %s: %s",
                        levelText,
                        consoleMessage.message(),
                        String.valueOf(consoleMessage.lineNumber()),
                        consoleMessage.sourceId()));
                return true;
            }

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
        });
        WebViewHelper.applyWebSettings(webView);
        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);
        // Pull-to-refresh goes through update(), so the load callbacks follow it.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        loadFailedView = view.findViewById(R.id.layout_load_failed_view);
        loadFailedTextView = view.findViewById(R.id.text_load_failed_view);
        loadFailedRefreshButton = view.findViewById(R.id.button_load_failed_view_refresh);
        loadFailedRefreshButton.setOnClickListener(this::retry);
        return view;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed with the fragment rather than with its view; its child views
        // are removed first.
        super.onDestroy();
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
        if (item.getItemId() == R.id.menu_share) {
            ShareUtils.showTextDialogFromFragment(this, shareUrl);
            AnalyticsTracker.logClickEvent(getContext(), "ShareUrl");
            return true;
        } else if (item.getItemId() == R.id.menu_open_url) {
            // Both the visibility of this item and the url it opens depend on shareUrl, not
            // webUrl.
            if (!TextUtils.isEmpty(shareUrl)) {
                AppNavigator.openUrl(context, shareUrl);
            }
        } else if (item.getItemId() == R.id.menu_refresh) {
            // reload() bypasses update(), so isLoading stays false and the page callbacks ignore
            // this load.
            webView.reload();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_share).setVisible(!TextUtils.isEmpty(shareUrl));
        menu.findItem(R.id.menu_open_url).setVisible(!TextUtils.isEmpty(shareUrl));
        // The copy item from the shared menu is always hidden on this page.
        menu.findItem(R.id.menu_copy_url).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported on every resume.
        AnalyticsTracker.setCurrentScreen(getActivity(), "web_page", "WebPageFragment");
        if(webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // The first load happens here, the first time the page appears, not in onCreateView.
        update();
    }
}
