/*
 * Shows a paged, pull-to-refresh grid of CMS items with an embedded YouTube player, a share action
 * and an optional sort popup, all configured from the OpenConfig page arguments. Every load goes
 * through requestUpdate, which wraps an ApiClient callback in an RxJava Observable, turns the
 * response into CommentItem rows in parseResponse and then replaces, refreshes or appends adapter
 * data depending on how the request was started. Headline pages take a two-step path: the root or
 * forced response is POSTed, stored in HeadlineCache and followed by a page-0 request built by
 * getHeadlineUrl, whose page counter then grows with each load-more. Setup runs in order: onCreate
 * reads the arguments, onCreateView builds the list, adapter and player view, and
 * onActivityCreated wires the YouTube helper to them.
 */
package com.brilatia.aegoo.pages;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.cms.listener.YoutubeAutoPlayScrollLister;
import com.brilatia.aegoo.cms.listener.YoutubeAutoStopScrollListener;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.hashtag.CmsDataHelper;
import app.comment.CommentItem;
import app.comment.CommentActions;
import app.comment.list.CommentListUtils;
import app.comment.secondary.FadeHintView;
import app.eventlog.EventLogger;
import app.headline.cache.HeadlineCache;
import app.network.ApiClient;
import app.share.ShareUtils;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.ExposureScrollHelper;
import app.devicestats.ViewUtils;
import app.youtube.FullScreenHelper;
import app.lib.core.video.VideoPauseHelper;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.ApiResponse;
import d.g.c.a.CommentInfo2;
import d.g.c.a.MenuAction;
import d.g.c.a.OpenConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's load-more listener, so reaching the end of the list calls
 * onLoadMoreRequested, which picks the next URL for headline or plain pages.
 */
public class CMSFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * CMS_HEAD_LINE, KEY_PAGE and KEY_HEAD_LINE are the literal pieces getHeadlineUrl appends to
     * the root URL as page and common_id query parameters.
     */
    public static final String CMS_HEAD_LINE = "cmsHeadline";
    public static final String KEY_PAGE = "page";
    public static final String KEY_HEAD_LINE = "common_id";

    private MultiTypeRecyclerView multiTypeRecyclerView;

    private OnRequestDataLister onRequestDataLister;
    private MultipleItemCMSAdapter multipleItemQuickAdapter;
    /**
     * Set once in onCreate from rootUrl, or from url when rootUrl is empty; requestUpdate falls
     * back to the cms/init API URL when this is empty too.
     */
    private String cmsRootReqUrl;
    /**
     * Next-page URL taken from each parsed response's pager; an empty value is what makes onNext
     * end load-more.
     */
    private String nextRootReqUrl;
    /**
     * Passed to loadMoreEnd when no next page exists.
     */
    private boolean noLoading;
    /**
     * When true, root requests skip the full-list loading view in onSubscribe.
     */
    private boolean noLoadingTop;
    private String cmsShareUrl;
    private MenuAction[] menuActions;
    /**
     * Index into menuActions of the current sort choice, starting at 0; showPopupWindow marks only
     * that row as selected.
     */
    private int itemSel;
    private YoutubeHelper youtubeHelper;
    private YouTubePlayerView youTubePlayerView;
    private PopupWindow popupWindow;
    private FullScreenHelper fullScreenUtils;
    private String eventId;
    private String cmsType;
    /**
     * Headline page counter, reset to 0 by getHeadlineUrl(false), raised by one per load-more and
     * lowered again when a load-more request fails.
     */
    public long page = 0;
    private OpenConfig openConfig;
    private ExposureScrollHelper addOnScrollListener;
    private boolean isHeadLinePage;
    /**
     * True while the latest headline request is a page-0 reload, so onNext replaces the data and
     * shows the update hint instead of appending.
     */
    private boolean isDbRefresh;
    /**
     * Body for headline POST requests, rebuilt on each root request and reused for the page
     * requests that follow it.
     */
    private Object postParam;
    /**
     * Set from HeadlineCache when a root or forced headline response is cached; stays null on
     * plain pages, which onDestroyHeadline checks for.
     */
    private HeadlineCache infoDaoImp;
    private View notifyHeadlineView;
    private CommentActions.CmsCommentStatusReceiver cmsCommentStatusReceiver;
    /**
     * URL of the last chosen sort action; once set, pull-to-refresh reloads it with forceNet
     * instead of the root.
     */
    private String refreshUrl;

    public static BaseFragment newInstance(OpenConfig openConfig) {
        return newInstance(CMSFragment.class, openConfig);
    }

    /**
     * Runs after onCreateView, so the player view, recycler view and adapter exist here; the
     * YouTube helper needs all three, and full-screen handling is attached to the same list. The
     * isAdded guard skips setup when the fragment is no longer attached.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) {
            return;
        }

        youtubeHelper = new YoutubeHelper(youTubePlayerView, multiTypeRecyclerView.getRecyclerView(), activity);
        youtubeHelper.init();
        fullScreenUtils = new FullScreenHelper(activity, youtubeHelper);
        fullScreenUtils.attach(multiTypeRecyclerView);

        multipleItemQuickAdapter.setYoutubeHelper(youtubeHelper);

        // Only MainTabActivity offers tab callbacks; switching tabs there pauses any playing video
        // through onTabSelected.
        if (activity instanceof MainTabActivity) {
            MainTabActivity tabActivity = (MainTabActivity) activity;
            tabActivity.setOnTabSelectedCMSListener(this::onTabSelected);
        }
    }

    /**
     * Copies the page options from OpenConfig into fields; eventId comes from the optional params
     * map and stays null when params is null, which onRefresh then logs as the text null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openConfig = getPageArguments();
        // Example: rootUrl empty and url U gives U; any non-empty rootUrl wins over url.
        cmsRootReqUrl = TextUtils.isEmpty(openConfig.rootUrl) ? openConfig.url : openConfig.rootUrl;
        cmsShareUrl = openConfig.shareUrl;
        noLoading = openConfig.noLoading;
        noLoadingTop = openConfig.noLoadingTop;
        menuActions = openConfig.menuActions;
        this.cmsType = openConfig.type;
        if (openConfig.params != null) {
            this.eventId = openConfig.params.get("eventId");
        }
        // This receiver is registered with the base fragment's context, which onAttach sets.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(nightReceiver, new IntentFilter(getString(R.string.setting_action)));

        // The comment status receiver is created in onCreate, registered in onCreateView and unregistered in onDestroyView.
        cmsCommentStatusReceiver = new CommentActions.CmsCommentStatusReceiver(activity, new CmsCommentStatusListener());
    }

    /**
     * Reacts to comment broadcasts; delete and add are ignored unless the page loaded as a
     * headline page, while refresh requests always run topRefresh.
     */
    private class CmsCommentStatusListener extends CommentActions.CommentStatusListener{
        @Override
        public void onCommentDeleted(Context context, @NonNull CommentInfo2 commentInfo) {
            super.onCommentDeleted(context, commentInfo);
            if (!isHeadLinePage) {
                return;
            }
            // Removes the deleted comment from the adapter and passes refreshList, a forced root
            // reload, as its callback.
            CommentListUtils.removeComment(multipleItemQuickAdapter, commentInfo, this::refreshList);
        }


        @Override
        public void onCommentAdded(Context context, @NonNull CommentItem commentItem, @NonNull CommentInfo2 commentInfo) {
            super.onCommentAdded(context, commentItem, commentInfo);
            if (!isHeadLinePage) {
                return;
            }

            // Only a comment carrying exactly one id asks the cache to update that headline's
            // comment; any other id count changes nothing here.
            if (commentInfo.ids.length == 1) {
                HeadlineCache.getInstance().requestUpdateHeadlineComment(commentInfo.ids[0]);
            }
        }

        @Override
        public void onRefreshRequested() {
            super.onRefreshRequested();
            topRefresh();
        }

        private void refreshList() {
            requestUpdate(null, true);
        }
    }

    /**
     * The sort icon is shown only when at least one menu action exists; a null or empty
     * menuActions hides it.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cms_options, menu);

        if (menuActions == null) {
            menu.findItem(R.id.action_sort).setVisible(false);
        } else if (menuActions.length == 0) {
            menu.findItem(R.id.action_sort).setVisible(false);
        } else {
            menu.findItem(R.id.action_sort).setVisible(true);
            AppCompatImageButton actionSortIcon = getActionSortIcon();
            menu.findItem(R.id.action_sort).setActionView(actionSortIcon);
            // getActionSortIcon returns null when the fragment is not added, which leaves the item
            // without a click handler.
            if (actionSortIcon == null) {
                return;
            }

            actionSortIcon.setOnClickListener(view -> togglePopupWindow(actionSortIcon,view));
        }

    }

    /**
     * Builds the list each time the view is created: a grid layout, the adapter with span sizes
     * and a load-more view, the error, no-data and refresh handlers, and the player container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_cms, container, false);
        multiTypeRecyclerView = rootView.findViewById(R.id.multiTypeRecyclerView);
        notifyHeadlineView = rootView.findViewById(R.id.update_headline);

        GridLayoutManager gridLayoutManager = CommentListUtils.createGridLayoutManager(context);
        multiTypeRecyclerView.setLayoutManager(gridLayoutManager);

        multiTypeRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first visible item is position 0, so a
                // downward drag mid-list scrolls instead of refreshing.
                multiTypeRecyclerView.setSwipeRefreshLayoutEnable(gridLayoutManager.findFirstVisibleItemPosition() == 0);
            }
        });

        // The adapter starts empty; rows arrive only through requestUpdate's onNext.
        multipleItemQuickAdapter = new MultipleItemCMSAdapter(activity, context, new ArrayList<>());
        multipleItemQuickAdapter.setCmsFragment(this);
        multipleItemQuickAdapter.setCmsType(cmsType);
        multipleItemQuickAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(multipleItemQuickAdapter));
        multipleItemQuickAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        // Registers this fragment as the load-more listener against the inner RecyclerView.
        multipleItemQuickAdapter.setOnLoadMoreListener(this, multiTypeRecyclerView.getRecyclerView());

        multiTypeRecyclerView.setAdapter(multipleItemQuickAdapter);
        // Tapping the error view, like the no-data view below, retries with a forced root load.
        multiTypeRecyclerView.setErrorClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUpdate(null, true);
            }
        });
        multiTypeRecyclerView.setNoDataClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUpdate(null, true);
            }
        });
        // Lets the list widget clear its rows by giving the adapter a new empty list.
        multiTypeRecyclerView.setOperationDataLister(new MultiTypeRecyclerView.OperationDataListener() {
            @Override
            public void onClearData() {
                multipleItemQuickAdapter.setNewData(new ArrayList<>());
            }
        });
        multiTypeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset here; for headline pages the page-0 request that follows the root response
                // sets it back to true.
                isDbRefresh = false;
                // After a sort choice, refresh reloads that sort URL; otherwise it reloads the
                // root and logs a pull-refresh event with eventId.
                if (!TextUtils.isEmpty(refreshUrl)) {
                    requestUpdate(refreshUrl, true);
                } else {
                    requestUpdate(null, true);
                    EventLogger.logScreenAndReset(activity, context.getString(R.string.up_pull_refresh), eventId + "", 0);
                }
            }
        });
        multiTypeRecyclerView.getRecyclerView().addOnScrollListener(new YoutubeAutoPlayScrollLister());

        multiTypeRecyclerView.getRecyclerView().addOnChildAttachStateChangeListener(new YoutubeAutoStopScrollListener());

        FrameLayout youtubeVideoLayout = rootView.findViewById(R.id.youtube_video_layout);
        // The player view is kept in a field across view recreation; on a later onCreateView it
        // must first leave its old parent, because addView rejects a child that already has one.
        if (youTubePlayerView == null) {
            youTubePlayerView = new YouTubePlayerView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            youTubePlayerView.setLayoutParams(layoutParams);
            youTubePlayerView.setBackgroundResource(R.color.black);
            // Starts invisible; the YouTube helper is handed this view in onActivityCreated.
            youTubePlayerView.setVisibility(View.INVISIBLE);
        } else if (youTubePlayerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) youTubePlayerView.getParent()).removeView(youTubePlayerView);
        }
        youtubeVideoLayout.addView(youTubePlayerView);
        cmsCommentStatusReceiver.register();
        return rootView;
    }

    /**
     * Undoes onCreate's registration with the same context and releases the player and headline
     * cache; the null checks cover a fragment destroyed before its view or helper was built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(nightReceiver);
        if (multipleItemQuickAdapter != null) {
            multipleItemQuickAdapter.unRegisterReceiver();
        }

        if (youtubeHelper != null) {
            youtubeHelper.release();
        }
        onDestroyHeadline();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cmsCommentStatusReceiver != null) {
            cmsCommentStatusReceiver.unregister();
        }
    }

    /**
     * Share opens a text share dialog for cmsShareUrl and records it as a user property; other
     * items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_share:
                ShareUtils.showTextDialogFromFragment(this, cmsShareUrl);
                AnalyticsTracker.setUserProperty(getContext(), "ShareUrl", cmsShareUrl);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both arguments are ignored; any tab change pauses video.
     */
    private void onTabSelected(int oldPosition, boolean isHide) {
        pauseVideo();
    }

    /**
     * Runs again whenever onNext invalidates the options panel, hiding share while cmsShareUrl is
     * empty.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_share).setVisible(!TextUtils.isEmpty(cmsShareUrl));
    }

    /**
     * Forwards rotation to the full-screen helper with the list and refresh layout; skipped before
     * onActivityCreated has built the helper.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullScreenUtils != null && multiTypeRecyclerView != null) {
            fullScreenUtils.onConfigurationChanged(newConfig
                    , multiTypeRecyclerView.getRecyclerView()
                    , multiTypeRecyclerView.getSwipeRefreshLayout());
        }
    }

    /**
     * Headline pages advance the page counter in getHeadlineUrl(true); other pages follow the
     * server's next URL, and an empty one reaches requestUpdate as a root request.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isHeadLinePage) {
            requestUpdate(getHeadlineUrl(true));
        } else {
            requestUpdate(nextRootReqUrl);
        }
    }

    /**
     * The first load happens when the page first becomes visible, not in onCreateView.
     */
    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        requestUpdate();
    }

    /**
     * Reapplies the refresh spinner colors each time the page shows.
     */
    @Override
    public void onViewAppear() {
        super.onViewAppear();
        if (multiTypeRecyclerView.getSwipeRefreshLayout() != null) {
            ViewUtils.setRefreshColor(activity, multiTypeRecyclerView.getSwipeRefreshLayout());
        }
    }

    @Override
    public void onViewDisappear() {
        super.onViewDisappear();
        pauseVideo();
    }

    public void setOnRequestDataLister(OnRequestDataLister onRequestDataLister) {
        this.onRequestDataLister = onRequestDataLister;
    }

    /**
     * Adds a tappable footer at the end of headline lists that runs topRefresh; onNext removes all
     * footers on headline pages before this can run again, so repeated loads do not stack them.
     */
    private void addFooterView() {
        @SuppressLint("InflateParams") View footerView = View.inflate(activity, R.layout.cms_topic_footer, null);
        multipleItemQuickAdapter.addFooterView(footerView);
        footerView.setOnClickListener(view -> {
            onFooterClick(view);
        });
    }

    /**
     * Resumes the player with this fragment and reports the screen under eventId and the class's
     * simple name.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (youtubeHelper != null) {
            youtubeHelper.resume(this);
        }
        AnalyticsTracker.setCurrentScreen(getActivity(),eventId,getClass().getSimpleName());
    }

    /**
     * Pauses both the main player and any videos playing inside list rows; either may be absent
     * before the view exists.
     */
    private void pauseVideo() {
        if (youtubeHelper != null) {
            youtubeHelper.pause();
        }
        if (multiTypeRecyclerView != null) {
            VideoPauseHelper.pauseVideos(multiTypeRecyclerView.getRecyclerView());
        }
    }

    /**
     * Clears the headline cache only when this fragment has used it.
     */
    private void onDestroyHeadline() {
        if (infoDaoImp != null) {
            infoDaoImp.reset();
        }
    }

    private void onFooterClick(View view) {
        topRefresh();
    }

    /**
     * Builds the sort action view: a transparent image button filling the menu slot with 40 pixels
     * of right padding; returns null when detached, since it needs resources and the activity.
     */
    private AppCompatImageButton getActionSortIcon(){
        if(!isAdded()){
            return null;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        AppCompatImageButton appCompatImageButton = new AppCompatImageButton(activity);
        appCompatImageButton.setImageResource(R.drawable.crown_icon);
        appCompatImageButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        appCompatImageButton.setLayoutParams(layoutParams);
        appCompatImageButton.setPadding(0, 0, 40, 0);
        return appCompatImageButton;
    }

    /**
     * Ignores taps while a refresh is running, then shows or hides the sort popup.
     */
    private void togglePopupWindow(AppCompatImageButton appCompatImageButton, View view) {
        if (multiTypeRecyclerView.getSwipeRefreshLayout().isRefreshing()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            showPopupWindow(appCompatImageButton);
        }
    }

    /**
     * Shared by footer taps, bottom-tab refreshes and comment refresh broadcasts: it does nothing
     * without a view or during a running refresh, else scrolls to the top, stops the player and
     * forces a root reload.
     */
    private void topRefresh() {
        if (multiTypeRecyclerView == null) {
            return;
        }
        if (multiTypeRecyclerView.getSwipeRefreshLayout().isRefreshing()) {
            return;
        }
        multiTypeRecyclerView.getRecyclerView().scrollToPosition(0);
        if (youtubeHelper != null) {
            youtubeHelper.stop(true);
        }
        requestUpdate(null, true);
    }

    /**
     * Rebuilds the popup on each open with one row per menu action in order; it is focusable and
     * outside-touchable, so taps outside dismiss it, and it drops 300 pixels left and 110 up from
     * the sort button.
     */
    private void showPopupWindow(AppCompatImageButton appCompatImageButton) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        linearLayout.setBackgroundResource(typedValue.resourceId);
        linearLayout.setPadding(1, 1, 1, 1);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(
                linearLayout
                , LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < menuActions.length; i++) {
            LinearLayout linearPopupMenu = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.linear_popup_menu_sort, null);
            AppCompatTextView title = linearPopupMenu.findViewById(R.id.title);
            AppCompatImageView selected = linearPopupMenu.findViewById(R.id.selected);

            title.setText(menuActions[i].title);
            linearLayout.addView(linearPopupMenu);
            if (itemSel == i) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
            // Copies the loop index into an effectively final local so the click lambda can
            // capture it.
            int finalI = i;
            linearPopupMenu.setOnClickListener(view -> onMenuItemClick(finalI,view));
        }
        popupWindow.setContentView(linearLayout);
        popupWindow.showAsDropDown(appCompatImageButton, -300, -110);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Builds the headline page URL and updates paging state as a side effect. Example with root R
     * and page 1: load-more gives R&page=2&common_id=cmsHeadline and clears isDbRefresh; a reload
     * gives R&page=0&common_id=cmsHeadline and sets it.
     */
    private String getHeadlineUrl(boolean isLoadMore){
        String originalReqUrl;
        StringBuilder stringBuffer = new StringBuilder();
        if (isLoadMore) {
            page += 1;
            isDbRefresh = false;
        } else {
            page = 0;
            isDbRefresh = true;
        }
        originalReqUrl = this.cmsRootReqUrl + "&" + KEY_PAGE + "=" + page + "&" + KEY_HEAD_LINE+"="+CMS_HEAD_LINE;
        stringBuffer.append(originalReqUrl);
        return stringBuffer.toString();
    }

    /**
     * Shorthand for a root request without forcing the network.
     */
    private void requestUpdate(){
        requestUpdate(null);
    }

    /**
     * Loads the given URL, or the root when it is empty, with forceNet false.
     */
    private void requestUpdate(String reqUrl){
        requestUpdate(reqUrl,false);
    }

    /**
     * Loads one page and applies it to the list; an empty reqUrl means a root request and forceNet
     * marks user-forced reloads. headlineLoadMore is fixed before the request starts and decides
     * whether a failure rolls back the page counter.
     */
    private void requestUpdate(String reqUrl, boolean forceNet){
        if (context == null) {
            return;
        }
        final boolean requestRoot = TextUtils.isEmpty(reqUrl);
        final boolean headlineLoadMore = isHeadLinePage && !requestRoot && !forceNet && !isDbRefresh;
        // The body runs on an io thread via subscribeOn; results are observed on the main thread,
        // so parseResponse and the Observer touch views there.
        Observable.create(e -> {
            String tempUrl = reqUrl;
            // Root requests re-check whether the page is a headline page and, if so, build a fresh
            // POST body.
            if (requestRoot) {
                tempUrl = TextUtils.isEmpty(cmsRootReqUrl) ? ApiClient.buildUrl("cms/init") : cmsRootReqUrl;
                isHeadLinePage = CmsDataHelper.isHeadLine(openConfig);
                if (isHeadLinePage) {
                    postParam = CmsDataHelper.buildPostParam();
                }
            }
            // Headline pages POST; root or forced responses are diverted by isOnNext into the
            // cache and a page-0 request, so this Observable then emits nothing and the follow-up
            // request updates the list.
            if (isHeadLinePage) {
                final Object finalPostParam = postParam;
                final boolean finalRequestRoot = requestRoot;
                final String finalTempUrl = tempUrl;
                ApiClient.post(context, finalPostParam, finalTempUrl, new ApiClient.ApiCallback2() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // Callbacks that arrive after the subscription is disposed are dropped.
                        if(e.isDisposed()){
                            return;
                        }
                        if (isOnNext(finalRequestRoot, forceNet, apiResponse)) {
                            e.onNext(apiResponse);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if(e.isDisposed()){
                            return;
                        }
                        e.onError(new Throwable(message));
                    }
                });
            } else{
                // Other pages use a GET, with forceNet passed through to ApiClient.
                ApiClient.getRequest(forceNet, context, tempUrl, new ApiClient.ApiCallback2() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if(e.isDisposed()){
                            return;
                        }
                        e.onNext(apiResponse);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if(e.isDisposed()){
                            return;
                        }
                        e.onError(new Throwable(message));
                    }
                });
            }


        })
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(o -> parseResponse(requestRoot, (ApiResponse) o))
                .subscribe(new Observer<List<CommentItem>>() {
                    // Picks how rows are applied: a forced load of a given URL stops the spinner
                    // and replaces all data, a root load replaces, a headline page-0 reload shows
                    // the update hint then replaces, and anything else is appended as a next page.
                    @Override
                    public void onNext(@NonNull List<CommentItem> commentItems) {
                        multipleItemQuickAdapter.loadMoreComplete();
                        if (isHeadLinePage) {
                            multipleItemQuickAdapter.removeAllFooterView();
                        }
                        if (reqUrl != null && forceNet) {
                            multiTypeRecyclerView.getSwipeRefreshLayout().setRefreshing(false);
                            multipleItemQuickAdapter.setNewData(commentItems);
                        } else if (requestRoot) {
                            multipleItemQuickAdapter.setNewData(commentItems);
                        } else if (isDbRefresh) {
                            setUpdateCount();
                            multipleItemQuickAdapter.replaceData(commentItems);
                        } else {
                            multipleItemQuickAdapter.addData(commentItems);
                        }
                        if (getActivity() != null && getActivity().getWindow() != null) {
                            getActivity().getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                        }

                        // No next URL ends load-more; on headline pages a footer is then added
                        // that reloads from the top.
                        if (TextUtils.isEmpty(nextRootReqUrl)) {
                            multipleItemQuickAdapter.loadMoreEnd(noLoading);
                            if (isHeadLinePage && isAdded()) {
                                addFooterView();
                            }
                        }

                        // Restarts exposure tracking for headline pages after each applied load.
                        setRecyclerViewScrollVisibleData();
                    }

                    // Shows the full loading view only for root loads, and only when noLoadingTop
                    // is false.
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if(disposable.isDisposed()){
                            return;
                        }
                        if (requestRoot && !noLoadingTop) {
                            multiTypeRecyclerView.showLoading();
                        }
                    }

                    // A failed headline load-more steps page back, so the next attempt asks for
                    // the same page: at page 2 the request for 3 fails, page returns to 2, and the
                    // retry requests 3 again.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (headlineLoadMore) {
                            page -= 1;
                        }
                        multiTypeRecyclerView.showError(null, e);
                        multipleItemQuickAdapter.loadMoreFail();
                    }

                    // Runs after onNext, so it sees the updated adapter: an empty list shows the
                    // no-data view, else the content.
                    @Override
                    public void onComplete() {
                        if (multipleItemQuickAdapter.getData().size() == 0) {
                            multiTypeRecyclerView.showEmpty(R.string.no_data);
                        } else {
                            multiTypeRecyclerView.showContent();
                        }
                    }
                });
    }

    /**
     * Runs on the main thread through map; it stores the next-page URL before parsing, so onNext's
     * end-of-list check sees this response's pager. Any exception here goes to the Observer's
     * onError.
     */
    private List<CommentItem> parseResponse(boolean requestRoot, ApiResponse apiResponse) throws Exception {

        nextRootReqUrl = apiResponse.data.data.pager.nextUrl;
        if(onRequestDataLister != null){
            this.onRequestDataLister.onRequestData(requestRoot, apiResponse);
        }
        return CmsDataHelper.parseItems(apiResponse);
    }

    // Root or forced headline responses are cached and the first page is requested instead of emitting them.
    private boolean isOnNext(boolean reqRoot, boolean forceNet, ApiResponse apiResponse) {
        // Example: a pull-to-refresh after a sort choice arrives with forceNet true, so the cache
        // is updated with keepLastSeen true and getHeadlineUrl(false) resets page to 0 before the
        // page request.
        if (reqRoot || forceNet) {
            setAiHeadLineCache(apiResponse, forceNet);
            requestUpdate(getHeadlineUrl(false));
            return false;
        }
        return true;
    }

    /**
     * Stores the response in the shared HeadlineCache and keeps the instance in infoDaoImp, which
     * setUpdateCount and onDestroyHeadline then use.
     */
    private void setAiHeadLineCache(ApiResponse apiResponse, boolean forceNet) {
        infoDaoImp = HeadlineCache.getInstance();
        infoDaoImp.setKeepLastSeen(forceNet);
        infoDaoImp.cacheHeadlineResponse(apiResponse, nextRootReqUrl, cmsType);
    }

    /**
     * Only headline pages track exposure; one helper is created lazily per fragment and started
     * again after every applied load.
     */
    private void setRecyclerViewScrollVisibleData() {
        if (!isHeadLinePage) {
            return;
        }
        if (addOnScrollListener == null) {
            addOnScrollListener = new ExposureScrollHelper(multiTypeRecyclerView.getRecyclerView());
        }
        addOnScrollListener.start();
    }

    /**
     * Shows a fading hint with the cache's visible count; the only path that sets isDbRefresh to
     * true runs setAiHeadLineCache first, so infoDaoImp is set when onNext calls this.
     */
    private void setUpdateCount() {
        new FadeHintView(activity, notifyHeadlineView, infoDaoImp.getVisibleCount()).showHint();
    }


    /**
     * Closes the popup, records the choice, shows the spinner at the top and forces a load of the
     * chosen URL; refreshUrl keeps it for later pull-to-refresh, and onNext turns the spinner off.
     */
    private void onMenuItemClick(int position, View view) {
        popupWindow.dismiss();
        itemSel = position;
        multiTypeRecyclerView.getSwipeRefreshLayout().setRefreshing(true);
        multiTypeRecyclerView.getRecyclerView().scrollToPosition(0);
        requestUpdate(menuActions[position].url, true);
        refreshUrl = menuActions[position].url;
    }

    /**
     * On a settings broadcast, updates the list's theme colors and sets the same adapter again so
     * rows are rebound with the new theme, then scrolls back to the first visible item. The cast
     * works because GridLayoutManager extends LinearLayoutManager.
     */
    private BroadcastReceiver nightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (multiTypeRecyclerView == null) {
                return;
            }
            if (multiTypeRecyclerView.getSwipeRefreshLayout() == null) {
                return;
            }
            multiTypeRecyclerView.updateThemeColor(CMSFragment.this.context);
            int lastPosition = ((LinearLayoutManager) multiTypeRecyclerView.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
            multiTypeRecyclerView.setAdapter(multipleItemQuickAdapter);
            multiTypeRecyclerView.getRecyclerView().scrollToPosition(lastPosition);
        }
    };

    /**
     * Public entry for a bottom-tab refresh, with the same guarded top reload as footer taps.
     */
    public void onClickBottomTabRefresh() {
        topRefresh();
    }

    /**
     * Lets a host see each raw response, with whether it was a root request, before it is parsed
     * into rows.
     */
    public interface OnRequestDataLister{
        void onRequestData(boolean requestRoot, ApiResponse apiResponse);
    }
}
