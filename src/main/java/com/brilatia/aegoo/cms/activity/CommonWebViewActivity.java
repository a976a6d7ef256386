/*
 * Opens the CommonWebConfigBean passed in the intent extra and builds its layout in code: a
 * toolbar with the title above a web view that fills the rest. newIntent puts the bean under the
 * key that onCreate reads, and without it the screen finishes at once. The back key steps through
 * the page's history before the screen handles it, and the web view is destroyed along with the
 * screen.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.brilatia.aegoo.bean.CommonWebConfigBean;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.widgets.webview.CustomWebView;

import app.eventlog.stats.StatisticsLogger;

/**
 * Shows one web page (a link in a comment or an article) under a toolbar with its title; back
 * walks the page's history first.
 */
public class CommonWebViewActivity extends BaseActivity {
    private static final String EXTRA_CONFIG = "common_web_config";

    private CommonWebConfigBean config;
    private CustomWebView webView;

    public static Intent newIntent(Context context, CommonWebConfigBean bean) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_CONFIG, bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        // Without a config there is no url to load, so the screen closes before any view is built.
        // onLogEvent and onDestroy check for null because of this early return.
        if (config == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(config.getTitle());
        // The arrow goes through onBackPressed, not onKeyDown, so the history check in onKeyDown
        // does not apply to it.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        root.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new CustomWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps tapped links loading inside this web view instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the web view all the height the toolbar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.loadUrl(config.getUrl());
    }

    @Override
    public void onLogEvent() {
        if (config != null) {
            // The page fields are set before the event is logged, so the event carries this
            // screen's name, source and url.
            StatisticsLogger.setPageName("CommonWebView");
            StatisticsLogger.setPageSource(config.getFromSource());
            StatisticsLogger.setPageUrl(config.getUrl());
            StatisticsLogger.logEvent("web", config.getFromTag(), "open", config.getUrl());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the page has history. Otherwise it falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
