/*
 * Lists vote notifications fetched from user/notify_list with type VOTE, with pull-to-refresh,
 * load-more paging and tap-through to a comment screen. initView builds the list, adapter, header
 * and failure view, starts the first load and then attaches listeners. Every fetch goes through
 * getMessageList, which reads the shared nextUrl: updateData resets it to the first page and
 * loadNextPage takes it from the last response's paging. Results and errors are posted to a
 * main-looper Handler, where postUpdateExecute replaces or appends to multipleItems, or shows the
 * empty or failure state. Tapping an item builds a CmsItem from its notification, opens a comment
 * screen and marks the item read.
 */
package com.brilatia.aegoo.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.person.adapter.MultiMessageAdapter;
import com.brilatia.aegoo.person.model.CommentParam;
import com.chad.library.adapter.base.BaseQuickAdapter;

import common.core.app.bean.MultiMessageItem;
import app.comment.source.CommentSourceType;
import app.eventlog.EventLogger;
import app.network.ApiClient;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.StringUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.ApiResponse;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.NotifyInfo;
import d.g.c.a.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteFragment extends PageFragment {

    /**
     * Bundle key under which getInstance stores its argument.
     */
    private static final String ARGUMENT = "argument";
    /**
     * Used as the request type, the analytics type and the message kind passed to
     * setMessageModify.
     */
    public static final String VOTE = "VOTE";
    private Context context;
    /**
     * URL of the next request; updateData sets it to the first page, loadNextPage to
     * paging.nextUrl, and an empty value means there is nothing more to load.
     */
    private String nextUrl;
    /**
     * Paging of the most recent successful response, null until the first one arrives.
     */
    private PageInfo paging;
    private View contentView;
    private View loadFailedView;

    private TextView msgHeadAllRead;
    private TextView loadFailedTextView;
    private Button loadFailedRefreshButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView msgRecyclerView;
    /**
     * Bound to the main looper so the network callbacks can update views from any thread.
     */
    private Handler mainLooperHandler;
    private NotifyInfo[] notifyInfos;
    /**
     * Created once in onCreate and never replaced, so after setNewData the adapter and this
     * fragment work on the same list.
     */
    private List<MultiMessageItem> multipleItems;
    private MultiMessageAdapter multiMessageAdapter;

    /**
     * The argument is only stored in the arguments Bundle under ARGUMENT.
     */
    public static VoteFragment getInstance(String argument) {
        VoteFragment myShareFragment = new VoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        myShareFragment.setArguments(bundle);
        return myShareFragment;
    }

    /**
     * Refresh and retry both reload from the first page with isOnLine true, while load-more
     * continues from the last paging.
     */
    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this::reloadData);
        loadFailedRefreshButton.setOnClickListener(this::retryAfterFailure);
        multiMessageAdapter.setOnLoadMoreListener(this::loadNextPage, msgRecyclerView);
        msgHeadAllRead.setOnClickListener(this::markAllAsRead);
        multiMessageAdapter.setOnItemClickListener((adapter, view, position) -> onMessageItemClick(adapter, view, position));
    }

    /**
     * paging is only set in onSuccess. If no paging has arrived yet, there is no next page and
     * load-more ends. Pull-to-refresh is disabled while the next
     * page loads, so the two fetches do not overlap.
     */
    private void loadNextPage() {
        swipeRefreshLayout.setEnabled(false);
        nextUrl = paging != null ? paging.nextUrl : null;
        getMessageList(false);
    }

    private void reloadData() {
        updateData(true);
    }

    /**
     * Opens the comment screen for a tapped vote notification; types outside isEnabled and
     * notifications without ids do nothing.
     */
    private void setOnClickBuild(NotifyInfo notifyInfo) {
        if(!isEnabled(notifyInfo)){
            return;
        }
        final String[] ids = notifyInfo.ids;
        if (ids == null) {
            return;
        }
        // The second id is used when there are several, else the notification's own id: ids
        // {"5","9"} gives "9", ids {"5"} gives notifyInfo.id.
        String deId;
        if (ids.length > 1) {
            deId = ids[1];
        } else {
            deId = notifyInfo.id;
        }
        // Topic votes need topicInfo and open the second-level comment screen with the TOPIC
        // source type.
        if (isTopic(notifyInfo) && notifyInfo.topicInfo != null) {
            final CmsItem cmsItemList = getCmsItemList(notifyInfo);
            cmsItemList.commentInfo.id = StringUtils.parseLong(deId);
            AppNavigator.openCommentSecond(
                    activity,
                    cmsItemList,
                    CommentSourceType.TOPIC,
                    ""
            );
        } else {
            final CmsItem cmsItemList = getCmsItemList(notifyInfo);
            cmsItemList.commentInfo.id = StringUtils.parseLong(deId);
            // Every id is copied as a long in the same order, so commentInfo.ids has the same
            // length as ids.
            cmsItemList.commentInfo.ids = new long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                cmsItemList.commentInfo.ids[i] = StringUtils.parseLong(ids[i]);
            }
            // isThirdComment is true for any non-empty array, so here only an empty ids array
            // reaches openCommentSecondFull.
            if (isThirdComment(ids)) {
                AppNavigator.openCommentThird(
                        activity,
                        cmsItemList,
                        new CommentParam(notifyInfo.id)
                );
            } else {
                AppNavigator.openCommentSecondFull(
                        activity,
                        cmsItemList,
                        CommentSourceType.NORMAL,
                        notifyInfo.title,
                        "",
                        false,
                        ""
                );
            }
        }
    }

    private boolean isTopic(NotifyInfo notifyInfo) {
        return ("TOPIC_VOTE_UP".equals(notifyInfo.type) || "TOPIC_VOTE_DOWN".equals(notifyInfo.type));
    }

    /**
     * Returns true when ids has at least one element; {} gives false, {"5"} gives true.
     */
    private boolean isThirdComment(String[] ids) {
        List<String> rlist = new ArrayList<>();
        for (String id : ids) {
            rlist.add(id);
        }
        return rlist.size() > 0;
    }

    /**
     * The six vote types this screen opens; any other type, including null, gives false.
     */
    private boolean isEnabled(NotifyInfo notifyInfo) {
        return ("APP_VOTE_UP".equals(notifyInfo.type) ||
                "APP_VOTE_DOWN".equals(notifyInfo.type) ||
                "GLOBAL_VOTE_UP".equals(notifyInfo.type) ||
                "GLOBAL_VOTE_DOWN".equals(notifyInfo.type) ||
                "TOPIC_VOTE_UP".equals(notifyInfo.type) ||
                "TOPIC_VOTE_DOWN".equals(notifyInfo.type));
    }

    /**
     * Builds a fresh CmsItem around a new CommentInfo2 holding the notification's content and a
     * fixed createDate, with appInfo as content and topicInfo as topic.
     */
    private CmsItem getCmsItemList(NotifyInfo notifyInfo) {
        final CmsItem cmsItemList = new CmsItem();
        final CommentInfo2 commentInfo = new CommentInfo2();
        commentInfo.content = notifyInfo.content;
        commentInfo.createDate = "2018-03-20T07:06:35+00:00";
        cmsItemList.commentInfo = commentInfo;
        cmsItemList.content = notifyInfo.appInfo;
        cmsItemList.topic = notifyInfo.topicInfo;
        return cmsItemList;
    }

    /**
     * The empty-list guard keeps get(position) from running before any data has loaded; the item
     * is opened first, then marked read through the adapter.
     */
    private void onMessageItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (multipleItems != null && multipleItems.size() > 0) {
            setOnClickBuild(multipleItems.get(position).getMessage());
            multiMessageAdapter.setMessageModify(multipleItems, VOTE, "READ", position);
        }
    }

    /**
     * Hides the list until a successful refresh makes it visible again in postUpdateExecute.
     */
    private void retryAfterFailure(View view) {
        msgRecyclerView.setVisibility(View.GONE);
        updateData(true);
    }

    /**
     * ALLREAD is passed with position -1 since it applies to the whole list, and only when items
     * exist.
     */
    private void markAllAsRead(View view) {
        if (multipleItems != null && multipleItems.size() > 0) {
            multiMessageAdapter.setMessageModify(multipleItems, VOTE, "ALLREAD", -1);
        }
    }

    /**
     * A load-more only blocks pull-to-refresh; a refresh also shows the content view, hides the
     * failure view and starts the spinner.
     */
    private void setLoadingState(boolean isRefresh) {
        if (!isRefresh) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);

            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void preUpdateExecute(final boolean isRefresh) {
        // Posted rather than run directly so that it is queued on the main thread ahead of the
        // result posted by postUpdateExecute.
        mainLooperHandler.post(() -> setLoadingState(isRefresh));
    }

    /**
     * Runs on the main thread; a null or empty msgLists means an empty page or an error, and error
     * is non-null only from onError.
     */
    private void postUpdateExecute(final NotifyInfo[] msgLists, final boolean isRefresh, final String error) {
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msgLists == null || msgLists.length == 0) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);

                    // An empty load-more marks the list as fully loaded; an empty refresh swaps
                    // the content for the no-message view with its reload button.
                    if (!isRefresh) {
                        multiMessageAdapter.loadMoreEnd();
                        multiMessageAdapter.loadMoreComplete();
                    } else {
                        contentView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);
                        loadFailedTextView.setText(R.string.list_no_message);
                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0, R.drawable.no_vote, 0, 0);
                        loadFailedRefreshButton.setVisibility(View.VISIBLE);
                        loadFailedRefreshButton.setText(R.string.reload);
                    }
                } else {
                    msgRecyclerView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        // A refresh discards the old items before appending. A load-more only
                        // appends to multipleItems, the same list handed to the adapter by
                        // setNewData, so the adapter is notified of the change there.
                        multipleItems.clear();
                    }
                    for (NotifyInfo item : msgLists) {
                        MultiMessageItem multipleItem = new MultiMessageItem(1, item);
                        multipleItems.add(multipleItem);
                    }

                    // Load-more only needs a redraw and to reset the load-more footer; a refresh
                    // hands the list over again and re-enables load-more, which loadMoreEnd may
                    // have turned off.
                    if (!isRefresh) {
                        multiMessageAdapter.notifyDataSetChanged();
                        multiMessageAdapter.loadMoreComplete();
                    } else {
                        multiMessageAdapter.setNewData(multipleItems);
                        multiMessageAdapter.setEnableLoadMore(true);
                    }
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    contentView.setVisibility(View.VISIBLE);
                    loadFailedView.setVisibility(View.GONE);
                }
                // On error msgLists is null, so the empty branch above has already run and this
                // block only replaces its text and icon with the connection-failure ones;
                // visibility is not changed here.
                if (error != null) {
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0, R.drawable.msg_disconnect, 0, 0);
                    loadFailedRefreshButton.setVisibility(View.VISIBLE);
                    loadFailedTextView.setText(R.string.connection_failed_msg);
                    loadFailedRefreshButton.setText(R.string.reload);
                }
            }
        });
    }

    /**
     * The adapter starts with no data; the header with the mark-all-read text is added before the
     * first load.
     */
    private void initView(View view) {
        msgRecyclerView = view.findViewById(R.id.rv_message_view);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        msgRecyclerView.addItemDecoration(ViewUtils.createDivider(context));

        contentView = view.findViewById(R.id.content_view);
        swipeRefreshLayout = view.findViewById(R.id.sr_message_container);
        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);
        loadFailedView = view.findViewById(R.id.load_failed_view);
        loadFailedTextView = view.findViewById(R.id.tv_load_failed);
        loadFailedRefreshButton = view.findViewById(R.id.load_failed_refresh_btn);
        multiMessageAdapter = new MultiMessageAdapter(null, context);

        multiMessageAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        msgRecyclerView.setAdapter(multiMessageAdapter);

        View headerView = View.inflate(context, R.layout.item_message_header, null);
        msgHeadAllRead = headerView.findViewById(R.id.tv_message_header_clear);
        multiMessageAdapter.addHeaderView(headerView);

        // The first load starts before initListener, so listeners are attached while the request
        // is in flight.
        updateData();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView triggers the first request.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        multipleItems = new ArrayList<>();
        // context stays null when no activity is attached, and initView and onLogEvent both use
        // it.
        if (getActivity() != null) {
            context = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_message, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        EventLogger.logScreenEntry(activity, context.getString(R.string.vote), "", 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.setCurrentScreen(getActivity(), "vote_fragment", String.valueOf("" + ReplyFragment.class));
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // Starts another first-page load each time this callback fires, using the same path as
        // initView.
        updateData();
    }

    private void updateData() {
        updateData(false);
    }

    /**
     * Resets nextUrl to the first page, so any refresh restarts paging; isOnLine is passed through
     * to ApiClient.requestData unchanged.
     */
    private void updateData(final boolean isOnLine) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", VOTE);
        nextUrl = ApiClient.buildUrl("user/notify_list", null, params);
        getMessageList(true, isOnLine);
    }

    private void getMessageList(boolean isRefresh) {
        getMessageList(isRefresh, false);
    }

    /**
     * Shared entry point for first-page and next-page loads; nextUrl must be set beforehand.
     */
    private void getMessageList(final boolean isRefresh, boolean isOnLine) {

        // With no URL left, the spinner stops and load-more ends without a request, which is how
        // the last page is reached.
        if (TextUtils.isEmpty(nextUrl)) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            multiMessageAdapter.loadMoreComplete();
            multiMessageAdapter.loadMoreEnd();
            return;
        }

        preUpdateExecute(isRefresh);

        // Both callbacks route through postUpdateExecute, which moves the view updates onto the
        // main thread.
        ApiClient.requestData(isOnLine, context, nextUrl, new ApiClient.ApiCallback2() {
            @Override
            public void onError(String id, String res) {
                postUpdateExecute(null, isRefresh, res);
            }

            @Override
            public void onSuccess(ApiResponse result) {
                // Only paging and notifyInfos are used from the response. Paging is replaced by
                // each response; when it is missing, loadNextPage finds no nextUrl.
                long total = result.data.notifyData.total;
                final PageInfo paging1 = result.data.notifyData.paging;
                paging = paging1;
                final NotifyInfo[] infos = result.data.notifyData.notifyInfos;
                // When infos is null, the reply is handled as an empty page.
                if (infos != null) {
                    notifyInfos = infos;
                    postUpdateExecute(notifyInfos, isRefresh, null);
                } else {
                    postUpdateExecute(null, isRefresh, null);
                }
            }

        });

        // Logged when the request is sent, using paging as it stands at that moment.
        firebase();
    }


    /**
     * Sends the screen view with the type and, once paging exists, the current page: page 2 gives
     * the path "Vote_list/page-2/type-VOTE", and before any response the path is
     * "Vote_list/type-VOTE".
     */
    private void firebase() {
        final Map<String, String> params = new HashMap<>();
        if (paging != null) {
            params.put("page", "" + paging.currentPage);
        }
        params.put("type", VOTE);

        if (paging != null) {
            params.put("path", "Vote_list" + "/page-" + paging.currentPage + "/type-" + VOTE);
        } else {
            params.put("path", "Vote_list" + "/type-" + VOTE);
        }

        AnalyticsTracker.logScreenViewWithParams(context, "vote_list", params);
    }

}
