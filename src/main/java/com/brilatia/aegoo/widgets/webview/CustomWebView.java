/*
 * Reports the vertical scroll direction to one listener and keeps the view usable on devices whose
 * WebView provider cannot be loaded. onScrollChanged compares the new and old top offsets.
 * setOverScrollMode catches failures from the platform, logs provider-load failures through the
 * shared error handler and rethrows anything else.
 */
package com.brilatia.aegoo.widgets.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import app.common.util.log.WebViewErrorHandler;

public class CustomWebView extends WebView {
    public OnScrollListener onScrollListener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        // Looks up the framework's webViewStyle attribute by name; if it is absent, getIdentifier
        // returns 0, which means no default style attribute.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // A larger top offset means the content moved down, e.g. t=120 after oldt=80 calls
            // onScrollDown; equal offsets call neither method.
            if (t > oldt) {
                onScrollListener.onScrollDown();
            } else if (t < oldt) {
                onScrollListener.onScrollUp();
            }
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollDown();

        void onScrollUp();
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            WebViewErrorHandler webViewErrorHandler = WebViewErrorHandler.getInstance();
            if (e.getCause() == null) {
                e.toString();
            } else {
                e.getCause().toString();
            }
            // A missing WebView provider is only logged; any other failure is rethrown.
            final String message2 = Log.getStackTraceString(e);
            // Matching is done on the full stack trace text, so a cause nested several levels deep
            // still counts as a provider failure.
            if (message2.contains("android.content.pm.PackageManager$NameNotFoundException") ||
                    message2.contains("java.lang.RuntimeException: Cannot load WebView")
                    || message2.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")
            ) {
                webViewErrorHandler.log("CustomWebViewinit  not find webView");
            } else {
                throw e;
            }
        }
    }
}
