// Stand-in for AgentWeb's DefaultWebClient under its shrunk name: hands each callback on to the
// page's own WebViewClient, shows the error view when the main page fails, and decides what a link
// to another app does (d_2).
package d.q.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class q extends WebViewClient {

    /** What a link that leaves the web does: open it at once, ask first, or not at all. */
    public enum d_2 {
        DERECT, ASK, DISALLOW
    }

    private final Activity activity;
    private final WebViewClient delegate;
    private final d_2 ways;
    private final View errorView;
    private boolean mainFrameError;

    q(Activity activity, WebViewClient delegate, d_2 ways, View errorView) {
        this.activity = activity;
        this.delegate = delegate != null ? delegate : new WebViewClient();
        this.ways = ways != null ? ways : d_2.ASK;
        this.errorView = errorView;
    }

    /**
     * Only the request form is overridden, and WebView calls it from API 24 on; AgentWeb's client
     * also handles the older URL-string form.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }
        if (ways == d_2.DISALLOW) {
            return true;
        }
        if (ways == d_2.ASK && activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(uri.toString())
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openOutside(uri))
                    .show();
        } else {
            openOutside(uri);
        }
        return true;
    }

    private void openOutside(Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no app takes the link
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameError = false;
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (errorView != null) {
            errorView.setVisibility(mainFrameError ? View.VISIBLE : View.GONE);
        }
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameError = true;
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
        delegate.onReceivedError(view, request, error);
    }
}
