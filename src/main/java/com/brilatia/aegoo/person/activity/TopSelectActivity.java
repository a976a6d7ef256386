/*
 * Shows the "top_select" page URL built by ApiClient in a full-screen WebView. Setting a plain
 * WebViewClient makes links tapped in the page load inside this view rather than in another app.
 */
package com.brilatia.aegoo.person.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;

import app.network.ApiClient;

/** The editors' top picks: a page of the API host. */
public class TopSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.top_select_title);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ApiClient.buildWebUrl("top_select"));
    }
}
