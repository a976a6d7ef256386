/*
 * Shows the signed-in user's reply notifications as a paged list with pull-to-refresh and
 * load-more, and opens the matching comment screen when a row is tapped. updateData points nextUrl
 * at the first page of REPLY notifications, and loadNextPage points it at the paging.nextUrl from
 * the last response. getMessageList sends the request, and both of its callbacks hand their result
 * to postUpdateExecute, which changes the views on the main thread through mainLooperHandler.
 * multipleItems is held by the fragment and also given to the adapter, so row clicks and
 * mark-all-read index the same rows the adapter shows.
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
import java.util.List;

public class ReplyFragment extends PageFragment {

    /**
     * Serves both as the type query sent to user/notify_list and as the message kind passed to
     * setMessageModify.
     */
    public static final String REPLY = "REPLY";
    /**
     * Set in onCreate only when an activity is attached, and used for requests, the layout
     * manager, the divider and header inflation.
     */
    private Context context;
    private static final String ARGUMENT = "argument";
    /**
     * Request callbacks post their view changes through this handler, so those changes run on the
     * main thread.
     */
    private Handler mainLooperHandler;

    private View contentView;
    private RecyclerView msgRecyclerView;
    private View loadFailedView;
    private TextView loadFailedTextView;
    private TextView msgHeadAllRead;
    private Button loadFailedRefreshButton;

    private MultiMessageAdapter multiMessageAdapter;

    /**
     * Created once in onCreate, given to the adapter by setNewData on a fresh load, and then
     * appended to by later pages.
     */
    private List<MultiMessageItem> multipleItems;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next request URL: the first page after updateData, then paging.nextUrl after loadNextPage,
     * and null or empty once there are no more pages.
     */
    private String nextUrl;
    private PageInfo paging;
    private NotifyInfo[] notifyInfos;


    public static ReplyFragment getInstance(String content) {
        ReplyFragment fragment = new ReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, content);
        return fragment;
    }

    /**
     * The first-page URL is rebuilt on every call, so a refresh always starts again from the top.
     * showLoading is used only by ApiClient.request.
     */
    private void updateData(boolean showLoading) {
        ArrayMap<String, String> queries = new ArrayMap<>();
        queries.put("type", REPLY);
        nextUrl = ApiClient.buildUrl("user/notify_list", null, queries);
        this.getMessageList(true, showLoading);
    }

    private void updateData() {
        this.updateData(false);
    }


    /**
     * Used for appended pages, which never show the request's loading indicator.
     */
    private void getMessageList(boolean loadMore) {
        this.getMessageList(loadMore, false);
    }

    /**
     * In this method loadMore is true for a fresh load started by updateData and false for a page
     * started by loadNextPage, and postUpdateExecute branches on it the same way.
     */
    private void getMessageList(final boolean loadMore, final boolean showLoading) {
        // No URL means no more pages, so no request is sent: refresh is turned back on and
        // load-more is ended straight away.
        if (TextUtils.isEmpty(nextUrl)) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            multiMessageAdapter.loadMoreComplete();
            multiMessageAdapter.loadMoreEnd();
            return;
        }
        // loadMore is passed in as preUpdateExecute's showLoading, so a fresh load shows the
        // content and the refresh spinner, while a page only turns pull-to-refresh off.
        preUpdateExecute(loadMore);
        ApiClient.request(showLoading, context, nextUrl, new ApiClient.ResponseCallback() {
            @Override
            public void onFailure(String cacheKey, String responseString) {
                // A failure passes a null list, so the empty branch in postUpdateExecute runs
                // first and the error text then replaces what it showed.
                postUpdateExecute(null, loadMore, responseString);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // Paging is replaced by each response; when this one omits it, loadNextPage finds
                // no nextUrl and ends load-more.
                long sequence = response.data.notifyData.sequence;
                PageInfo pageing = response.data.notifyData.paging;
                ReplyFragment.this.paging = pageing;
                NotifyInfo[] notifyInfoList = response.data.notifyData.notifyInfos;
                // An absent array is handled like an empty one and reaches the empty state.
                if (notifyInfoList != null) {
                    ReplyFragment.this.notifyInfos = notifyInfoList;
                }
                postUpdateExecute(notifyInfoList, loadMore, null);
            }
        });
    }

    /**
     * Refresh is disabled while a page is appended so a pull cannot reset the list mid-append.
     * Before any paging has arrived there is no next page, and load-more ends.
     */
    private void loadNextPage() {
        swipeRefreshLayout.setEnabled(false);
        nextUrl = paging != null ? paging.nextUrl : null;
        getMessageList(false);

    }

    /**
     * Runs on the main thread. An empty or missing list either ends load-more or shows the empty
     * panel; a non-empty list is turned into rows. The failure prompt goes on last, when
     * responseString is present.
     */
    private void postUpdateExecute(final NotifyInfo[] notifyInfoList, final boolean loadMore, final String responseString) {
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty appended page only ends load-more and keeps the rows already shown. An
                // empty fresh load swaps the content for the no-message panel.
                if (notifyInfoList == null || notifyInfoList.length == 0) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    if (!loadMore) {
                        multiMessageAdapter.loadMoreEnd();
                        multiMessageAdapter.loadMoreComplete();
                    } else {
                        contentView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);
                        loadFailedTextView.setText(R.string.no_message);
                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0, R.drawable.message_empty, 0, 0);
                        loadFailedRefreshButton.setVisibility(View.VISIBLE);
                        loadFailedRefreshButton.setText(R.string.upload_complete_go);
                    }
                } else {
                    msgRecyclerView.setVisibility(View.VISIBLE);
                    if (loadMore) {
                        // A fresh load drops the old rows first, so a refresh does not show
                        // duplicates.
                        multipleItems.clear();
                    }
                    for (NotifyInfo notifyInfo : notifyInfoList) {
                        MultiMessageItem multiMessageItem = new MultiMessageItem(1, notifyInfo);

                        multipleItems.add(multiMessageItem);

                    }
                    // Appended pages go into multipleItems, which the adapter shares, so it is
                    // notified. A fresh load hands the list over and re-enables load-more.
                    if (!loadMore) {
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
                // Runs after either branch, so on a failed fresh load the empty-state icon and
                // text are replaced by the download-failed icon and the retry tip.
                if (responseString != null) {
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0, R.drawable.download_failed, 0, 0);
                    loadFailedRefreshButton.setVisibility(View.VISIBLE);
                    loadFailedTextView.setText(R.string.retry_load_tips);
                    loadFailedRefreshButton.setText(R.string.upload_complete_go);
                }
            }
        });
    }

    /**
     * Receives getMessageList's loadMore flag: true for a fresh load, false for an appended page.
     */
    private void preUpdateExecute(final boolean showLoading) {
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!showLoading) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    loadFailedView.setVisibility(View.GONE);
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
    }


    /**
     * Runs after the first updateData in initView; the views and adapter it wires up must already
     * exist.
     */
    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFromTop();
            }
        });
        loadFailedRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClick(view);
            }
        });
        // The adapter calls this listener when the list is scrolled near its end, and it fetches
        // the next page.
        multiMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, msgRecyclerView);

        msgHeadAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMarkAllReadClick(view);
            }
        });

        multiMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMessageItemClick(adapter, view, position);
            }
        });
    }

    /**
     * A pull always reloads from the first page with the loading indicator.
     */
    private void reloadFromTop() {
        updateData(true);
    }

    /**
     * Returns early when there are no rows. Otherwise it opens the target screen and then marks
     * that one row read by its position.
     */
    private void onMessageItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
        if (multipleItems == null || multipleItems.size() <= 0) return;
        MultiMessageItem multiMessageItem = multipleItems.get(position);
        NotifyInfo notifyInfo = multiMessageItem.getMessage();
        setOnClickBuild(notifyInfo);
        multiMessageAdapter.setMessageModify(multipleItems, REPLY, "READ", position);
    }

    /**
     * Only the three reply types open a screen, and only when replyIds is present. Topic replies
     * open the second-level comment screen; other replies open the third-level screen.
     */
    private void setOnClickBuild(NotifyInfo notifyInfo) {
        if (!isEnabled(notifyInfo)) return;
        String[] replyIds = notifyInfo.replyIds;
        if (replyIds == null) return;
        // A topic reply also needs topicInfo. Its comment id comes from parentId, not from
        // commentId.
        if (isTopic(notifyInfo)) {
            if (notifyInfo.topicInfo != null) {
                CmsItem cmsItem = getCmsItemList(notifyInfo);
                cmsItem.commentInfo.id = StringUtils.toLong(notifyInfo.parentId);
                AppNavigator.openCommentSecond(activity, cmsItem, CommentSourceType.TOPIC, "");
            }
        } else {
            CmsItem cmsItem = getCmsItemList(notifyInfo);
            cmsItem.commentInfo.id = StringUtils.toLong(notifyInfo.commentId);
            // Each replyId is converted one to one. For example, ["12","34"] gives parentIds {12,
            // 34}.
            cmsItem.commentInfo.parentIds = new long[replyIds.length];
            for (int i = 0; i < replyIds.length; i++) {
                cmsItem.commentInfo.parentIds[i] = StringUtils.toLong(replyIds[i]);
            }
            // With a non-empty replyIds the screen gets parentId and false; with an empty array it
            // gets an empty string and true. commentId is passed in both cases.
            if (isThirdComment(replyIds)) {
                CommentParam commentParam = new CommentParam(notifyInfo.parentId, false, notifyInfo.commentId, true);
                AppNavigator.openCommentThird(activity, cmsItem, commentParam);
            } else {
                CommentParam commentParam = new CommentParam("", true, notifyInfo.commentId, true);
                AppNavigator.openCommentThird(activity, cmsItem, commentParam);
            }
        }

    }

    private boolean isThirdComment(String[] strings) {

        // True for any non-empty array. The caller has already returned on null, so the null case
        // never reaches this check.
        return strings.length > 0;
    }

    private boolean isEnabled(NotifyInfo notifyInfo) {
        // equals on the literal makes a null type give false, so a notification with no type opens
        // nothing.
        return "APP_REPLY".equals(notifyInfo.type) ||
                "GLOBAL_REPLY".equals(notifyInfo.type) ||
                "TOPIC_REPLY".equals(notifyInfo.type);
    }

    private boolean isTopic(NotifyInfo notifyInfo) {
        return "TOPIC_REPLY".equals(notifyInfo.type);
    }

    /**
     * Builds a minimal CmsItem from the notification, carrying its content and topic, for the
     * comment screens.
     */
    private CmsItem getCmsItemList(NotifyInfo notifyInfo) {
        CmsItem cmsItem = new CmsItem();
        CommentInfo2 commentInfo2 = new CommentInfo2();
        commentInfo2.content = notifyInfo.content;
        commentInfo2.createDate = "2018-03-20T07:06:35+00:00";
        cmsItem.commentInfo = commentInfo2;
        cmsItem.topic = notifyInfo.topicInfo;

        return cmsItem;

    }

    private void onMarkAllReadClick(View view) {
        if (multipleItems == null || multipleItems.size() <= 0) return;
        // Position -1 with ALLREAD applies the change to the whole list instead of a single row.
        multiMessageAdapter.setMessageModify(multipleItems, REPLY, "ALLREAD", -1);
    }

    /**
     * Hides the list before reloading. postUpdateExecute makes it visible again once rows arrive.
     */
    private void onRetryClick(View view) {
        msgRecyclerView.setVisibility(View.GONE);
        updateData(true);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must exist before initView starts the first request, because both getMessageList helpers
        // post through it.
        mainLooperHandler = new Handler(Looper.getMainLooper());

        // Created here, once per instance and before onCreateView, so postUpdateExecute always has
        // a list to clear and fill.
        multipleItems = new ArrayList<>();
        if (getActivity() != null) {
            context = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.fragment_reply, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View v) {

        // Every view and the adapter are looked up before updateData runs, because getMessageList
        // and the runnables it posts use them.
        msgRecyclerView = v.findViewById(R.id.msg_recycler_view);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        msgRecyclerView.addItemDecoration(ViewUtils.createDivider(context));
        contentView = v.findViewById(R.id.content_layout);


        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);
        loadFailedView = v.findViewById(R.id.load_msg_error_holder);

        loadFailedTextView = v.findViewById(R.id.load_msg_error_text);
        loadFailedRefreshButton = v.findViewById(R.id.load_msg_error_refresh_btn);
        // Starts with no data. The first fresh load gives it multipleItems through setNewData.
        multiMessageAdapter = new MultiMessageAdapter(null, context);
        // The header is inflated separately and holds the msg_head control that marks all rows
        // read.
        View view = View.inflate(context, R.layout.person_msg_head, null);
        msgHeadAllRead = view.findViewById(R.id.msg_head);
        multiMessageAdapter.addHeaderView(view);

        multiMessageAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        msgRecyclerView.setAdapter(multiMessageAdapter);

        // Starts the first load. Its results come back through the handler, so they are applied
        // only after this method has returned.
        updateData();
        initListener();
    }


    @Override
    public void onLogEvent() {
        super.onLogEvent();
        EventLogger.logScreenEntry(activity, context.getString(R.string.apkpure_reply), "", 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // ReplyFragment.class + "" uses Class.toString, which gives "class " followed by the fully
        // qualified class name.
        AnalyticsTracker.setCurrentScreen(getActivity(), "reply_fragment", ReplyFragment.class + "");
    }


    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // Starts another fresh load from the first page, on top of the one started in initView.
        updateData();
    }


}
