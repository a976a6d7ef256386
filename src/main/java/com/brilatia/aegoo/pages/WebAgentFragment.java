/*
 * Shows a web page in a view built through the c_2 builder. The page address, the share address
 * and an optional analytics event come from the OpenConfig page arguments. onCreate reads those
 * arguments, and onViewCreated builds the web view into the fragment's LinearLayout with the
 * client objects below and loads webUrl. The lifecycle and key callbacks forward to agentWeb once
 * it is set. When webUrl carries HeadLine=HeadLine, a JavaScript interface named "android" is
 * attached while pages stay on webUrl's host and is removed when they leave it.
 */
package com.brilatia.aegoo.pages;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.main.base.BaseFragment;

import app.comment.CommentActions;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.ClipboardUtils;
import app.devicestats.StringUtils;
import app.devicestats.ToastUtils;
import app.devicestats.WebViewHelper;
import app.headline.cache.HeadlineCache;
import app.util.JsonUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import app.proto.EventConfig;
import d.g.c.a.OpenConfig;
import app.share.ShareUtils;
import app.web.FragmentKeyListener;
import app.web.ItemIdResponse;
import app.web.StreamFileWriter;
import app.web.SwipeLayoutHolder;
import app.web.UriPathResolver;

import d.q.a.c_2;
import d.q.a.o0;

import java.util.Map;

public class WebAgentFragment extends BaseFragment implements FragmentKeyListener {

    private String webUrl;
    private String shareUrl = null;
    private String eventNameLog;
    private Map<String, String> eventMapLog;
    /**
     * Stays null until onViewCreated assigns it, which is why the lifecycle, key and menu handlers
     * check it before forwarding.
     */
    public c_2 agentWeb;
    /**
     * Taken from the SwipeLayoutHolder in onViewCreated; the web view client callbacks read it
     * without a null check, so they rely on onViewCreated having run first.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Called by the swipe listener; it makes the same agentWeb call as the refresh menu item.
     */
    private void refresh() {
        agentWeb.m().a();
    }

    /**
     * Builds a CmsItem holding only a comment id, e.g. aLong 42 gives commentInfo.id 42, which is
     * all CommentActions.deleteComment is given here.
     */
    private CmsItem getCmsItemList(long aLong) {
        CmsItem cmsItem = new CmsItem();
        CommentInfo2 commentInfo = new CommentInfo2();
        commentInfo.id = aLong;
        cmsItem.commentInfo = commentInfo;
        return cmsItem;
    }

    /**
     * Returns false for every url, permission set and action, and is handed to the builder in
     * onViewCreated.
     */
    public o0 permissionInterceptor = (url, permissions, action) -> false;

    public WebChromeClient mWebChromeClient =
        new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The toolbar title changes only when the host is a CommonActivity and the page
                // title is non-empty, so a blank title leaves the previous one in place.
                FragmentActivity activity = getActivity();
                if (activity instanceof CommonActivity && !TextUtils.isEmpty(title)) {
                    ((CommonActivity) activity).setToolBarTitle(title);
                }
            }
        };

    public WebViewClient webViewClient =
        new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Re-checks the bridge for each navigation the WebView offers to the app, then
                // keeps the default handling.
                updateBridge(view, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also checks the bridge here because a load started with loadUrl does not pass
                // through shouldOverrideUrlLoading; the spinner is then shown for the new page.
                updateBridge(view, url);
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        };

    private String getUrl() {
        return webUrl;
    }

    /**
     * Keeps the "android" bridge only while the page is on the host of the headline url.
     */
    private void updateBridge(WebView view, String url) {
        // Only headline pages manage the bridge; a null url leaves the current bridge state
        // unchanged.
        if (!isHeadLine() || url == null) {
            return;
        }
        // The hosts are compared, not the full urls: a page on webUrl's host keeps the bridge
        // whatever its path, and a page on any other host loses it. TextUtils.equals also counts
        // two null hosts as equal.
        if (TextUtils.equals(Uri.parse(webUrl).getHost(), Uri.parse(url).getHost())) {
            // Before onViewCreated assigns agentWeb nothing is attached here; onViewCreated
            // attaches the bridge itself afterwards.
            if (agentWeb != null) {
                jsToAndroid();
            }
        } else {
            view.removeJavascriptInterface("android");
        }
    }

    /**
     * True only when the HeadLine query parameter is exactly "HeadLine": ?HeadLine=HeadLine gives
     * true, while ?HeadLine=1, no parameter or an empty webUrl give false.
     */
    private boolean isHeadLine() {
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }
        Uri uri = Uri.parse(webUrl);
        String value = uri.getQueryParameter("HeadLine");
        boolean headLine = TextUtils.equals("HeadLine", value);
        return headLine;
    }

    private void jsToAndroid() {
        // Each call builds a new resolver and registers it under the same "android" name, so
        // repeated same-host navigations replace the earlier one.
        UriPathResolver mUpr = new UriPathResolver(new UriPathResolver.JsCallback() {
            @Override
            public void success(String result) {
                // A result that does not parse to an ItemIdResponse is dropped, as is any result
                // arriving after the fragment has left its activity.
                ItemIdResponse proResponse = JsonUtils.fromJson(result, ItemIdResponse.class);
                if (proResponse == null || !isAdded()) {
                    return;
                }
                long aLong = StringUtils.toLong(proResponse.getId());
                // The delete action and the finish run only when the cache call returns true for
                // this id.
                if (HeadlineCache.getInstance().deleteCommentCache(aLong)) {
                    CommentActions.deleteComment(activity, getCmsItemList(aLong));
                    activity.finish();
                }
            }

            @Override
            public void onError(String message) {

            }
        });
        agentWeb.k().a("android", mUpr);
    }

    public static BaseFragment newInstance(OpenConfig openConfig) {
        return BaseFragment.newInstance(WebAgentFragment.class, openConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        if (!TextUtils.isEmpty(eventNameLog)) {
            AnalyticsTracker.logScreenViewWithParams(getActivity(), eventNameLog, eventMapLog);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CommonActivity) {
            ((CommonActivity)activity).setActionBar();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_web_page, menu);
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The root of this layout must be a LinearLayout, because onViewCreated casts it to one to
        // host the web view.
        return inflater.inflate(R.layout.fragment_web_agent, container, false);
    }

    @Override
    public void onDestroyView() {
        // Forwards before super so agentWeb is torn down while the fragment's view still exists.
        if (agentWeb != null) {
            agentWeb.o().onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null) {
            // Returns false when agentWeb is not yet built, so the host falls back to its own key
            // handling.
            return agentWeb.r(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share branch reports the item as handled; the others fall through to super.
        if (item.getItemId() == R.id.menu_share) {
            ShareUtils.showTextDialogFromFragment(this, shareUrl);
            AnalyticsTracker.logClickEvent(getContext(), "ShareUrl");
            return true;
        } else if (item.getItemId() == R.id.menu_open_url) {
            if (!TextUtils.isEmpty(webUrl)) {
                AppNavigator.openUrl(context, webUrl);
            }
        } else if (item.getItemId() == R.id.menu_refresh) {
            if (agentWeb != null) {
                agentWeb.m().a();
            }
        } else if (item.getItemId() == R.id.menu_copy_url) {
            ClipboardUtils.from(context).setText(webUrl);
            ToastUtils.showShort(context, R.string.message_copied_to_clipboard);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.o().onPause();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Share is hidden without a shareUrl and "open url" is hidden without a webUrl, matching
        // the checks in onOptionsItemSelected.
        menu.findItem(R.id.menu_share).setVisible(!TextUtils.isEmpty(shareUrl));
        menu.findItem(R.id.menu_open_url).setVisible(!TextUtils.isEmpty(webUrl));
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.o().onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cookies are synced for webUrl before the builder loads it, so the first request already
        // carries them.
        WebViewHelper.syncUsiCookie(context, webUrl);

        SwipeLayoutHolder swipeLayoutHolder = new SwipeLayoutHolder(getActivity());
        // The web view is added to the inflated LinearLayout and fills it.
        c_2.c_3 builder =
            c_2.u(this)
                .R(
                    (LinearLayout) view,
                    new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .a(getResources().getColor(R.color.colorAccent), 2);
        builder.b(new StreamFileWriter());
        builder.i(webViewClient);
        builder.g(mWebChromeClient);
        builder.h(swipeLayoutHolder);
        builder.e(permissionInterceptor);
        builder.f(c_2.g_2.STRICT_CHECK);
        builder.c(R.layout.layout_error_base_clean, R.id.btn_reload);
        builder.d(d.q.a.q.d_2.ASK);
        // The builder result is prepared with b() and then given getUrl() to produce agentWeb;
        // this order matches the chain's own calls.
        c_2.f_2 createdWeb = builder.a();
        createdWeb.b();
        agentWeb = createdWeb.a(getUrl());
        agentWeb.n().a().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // The refresh layout is only taken from the holder after the builder has used the holder.
        swipeRefreshLayout = (SwipeRefreshLayout) swipeLayoutHolder.getRefreshLayout();
        swipeRefreshLayout.setOnRefreshListener(
            () -> {
                refresh();
            });
        // Attaches the bridge for the first page, since updateBridge skipped attaching while
        // agentWeb was still null.
        if (isHeadLine()) {
            jsToAndroid();
        }
    }
}
