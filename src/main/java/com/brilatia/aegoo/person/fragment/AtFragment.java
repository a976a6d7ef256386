/*
 * Shows the notifications in which the user was mentioned, with pull-to-refresh, paged load-more,
 * a mark-all-read header and click-through to the mentioned comment. Every load goes through
 * getMessageList: it posts the refreshing state to the main thread, requests nextUrl, and posts
 * the result to handleMessageResult, which either replaces or extends the shared multipleItems
 * list. A refresh rebuilds nextUrl for the first page of type USER_AT; load-more takes nextUrl
 * from the last response's paging, and an empty nextUrl ends loading. onCreate must run before the
 * view is built, because it creates the handler and the item list used there.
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
import app.network.ApiClient;
import app.eventlog.EventLogger;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.StringUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.ApiResponse;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.NotifyData;
import d.g.c.a.NotifyInfo;
import d.g.c.a.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class AtFragment extends PageFragment {
    private static final String ARGUMENT = "argument";
    public static final String USER_AT = "USER_AT";
    private View loadFailedView;
    private TextView loadFailedTextView;
    private Button loadFailedRefreshButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView msgRecyclerView;
    private Context context;
    private Handler mainLooperHandler;
    /**
     * Paging from the most recent successful response; its nextUrl drives the next load-more.
     */
    private PageInfo paging;
    private MultiMessageAdapter multiMessageAdapter;
    /**
     * URL of the next request; updateData sets it for the first page and onLoadMore sets it for
     * later pages, and an empty value means there is nothing left to fetch.
     */
    private String nextUrl;
    private NotifyInfo[] notifyInfos;
    private TextView msgHeadAllRead;
    private View contentView;
    /**
     * After the first refresh this is the list handed to the adapter; a refresh clears it and a
     * load-more appends to it.
     */
    private List<MultiMessageItem> multipleItems;

    private void refreshData() {
        updateData(true);
    }

    /**
     * Hides the list until a non-empty result from the reload makes it visible again.
     */
    private void onLoadFailedRefresh(View view) {
        msgRecyclerView.setVisibility(View.GONE);
        updateData(true);
    }

    private void onLoadMore() {
        // Pull-to-refresh is turned off while a page is loading; both the empty and non-empty
        // branches of handleMessageResult turn it back on.
        swipeRefreshLayout.setEnabled(false);
        nextUrl = paging != null ? paging.nextUrl : null;
        getMessageList(false);
    }

    private void onMarkAllReadClick(View view) {
        if (multipleItems != null && multipleItems.size() > 0) {
            // Does nothing when the list is empty; otherwise the adapter gets the whole list with
            // the ALLREAD action.
            multiMessageAdapter.setMessageModify(multipleItems, USER_AT, "ALLREAD", -1);
        }
    }

    private void onMessageItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (multipleItems != null && multipleItems.size() > 0) {
            // Navigation runs first, from the NotifyInfo wrapped at that position, and the item is
            // then marked READ.
            setOnClickBuild(multipleItems.get(position).getMessage());
            multiMessageAdapter.setMessageModify(multipleItems, USER_AT, "READ", position);


        }
    }

    /**
     * Runs on the main thread through postUpdateExecute. A null or empty result ends load-more
     * when paging, but on a refresh it replaces the content with the failure view and a retry
     * button. A non-empty result first clears the list on refresh, then appends one item per
     * NotifyInfo. Any error message then switches the failure view to the retry wording, whatever
     * the result was.
     */
    private void handleMessageResult(NotifyInfo[] infos, boolean refresh, String error) {
        if (infos == null || infos.length == 0) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            if (!refresh) {
                multiMessageAdapter.loadMoreEnd();
                multiMessageAdapter.loadMoreComplete();
            } else {
                contentView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
                loadFailedTextView.setText(R.string.load_failed_message);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0,
                        R.drawable.app_not_found_icon, 0, 0);
                loadFailedRefreshButton.setVisibility(View.VISIBLE);
                loadFailedRefreshButton.setText(R.string.action_retry);
            }
        } else {
            msgRecyclerView.setVisibility(View.VISIBLE);
            if (refresh) {
                multipleItems.clear();
            }

            for (NotifyInfo notifyInfo : infos) {
                // Every mention row is created with the same item type, 1.
                MultiMessageItem multiMessageItem = new MultiMessageItem(1,
                        notifyInfo);
                multipleItems.add(multiMessageItem);
            }
            if (!refresh) {
                // When paging, the new rows were appended to the list the adapter already holds,
                // so a redraw and finishing load-more are enough.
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
        if (error != null) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0,
                    R.drawable.notice_failed_icon, 0, 0);
            loadFailedRefreshButton.setVisibility(View.VISIBLE);
            loadFailedTextView.setText(R.string.load_failed_retry_message);
            loadFailedRefreshButton.setText(R.string.action_retry);
        }

    }

    /**
     * Paging only turns off pull-to-refresh; a refresh also shows the content view and starts the
     * spinner.
     */
    private void setRefreshingState(boolean refresh) {
        if (!refresh) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private CmsItem getCmsItemList(NotifyInfo notifyInfo) {
        CmsItem cmsItem = new CmsItem();
        CommentInfo2 commentInfo = new CommentInfo2();
        commentInfo.summary = notifyInfo.summary;
        commentInfo.createDate = "2018-03-20T07:06:35+00:00";
        cmsItem.commentInfo = commentInfo;
        cmsItem.content = notifyInfo.appInfo;
        cmsItem.topic = notifyInfo.topicInfo;
        return cmsItem;
    }

    public static AtFragment getInstance(String param1) {
        AtFragment atFragment = new AtFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, param1);
        return atFragment;
    }

    /**
     * Load-more uses this path and never bypasses the cache.
     */
    private void getMessageList(boolean refresh) {
        getMessageList(refresh, false);
    }

    private void initListener() {

        swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        loadFailedRefreshButton.setOnClickListener(view -> onLoadFailedRefresh(view));
        // Load-more is tied to the RecyclerView, so the adapter calls onLoadMore when the list is
        // scrolled to its end.
        multiMessageAdapter.setOnLoadMoreListener(() -> onLoadMore(), msgRecyclerView);
        msgHeadAllRead.setOnClickListener(view -> onMarkAllReadClick(view));
        multiMessageAdapter.setOnItemClickListener((adapter, view, position) -> onMessageItemClick(adapter, view, position));


    }

    private void initView(View view) {

        msgRecyclerView = view.findViewById(R.id.message_recycler_view);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        msgRecyclerView.addItemDecoration(ViewUtils.createDivider(context));

        contentView = view.findViewById(R.id.content_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);
        loadFailedView = view.findViewById(R.id.load_failed_view);
        loadFailedTextView = view.findViewById(R.id.load_failed_text_view);
        loadFailedRefreshButton = view.findViewById(R.id.load_failed_refresh_button);

        // The adapter starts with no data; the first refresh gives it multipleItems through
        // setNewData.
        multiMessageAdapter = new MultiMessageAdapter(null, context);

        //add View
        View headView = View.inflate(context, R.layout.item_at_message_header, null);
        msgHeadAllRead = headView.findViewById(R.id.msg_head_all_read);
        // The header holds the mark-all-read control and sits above all messages.
        multiMessageAdapter.addHeaderView(headView);

        multiMessageAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        msgRecyclerView.setAdapter(multiMessageAdapter);
        // The first load starts before the listeners are set, but its result is handled in a
        // runnable posted to the main handler, which runs after initView returns.
        updateData();
        initListener();
    }


    /**
     * Only these four mention types can be opened; clicks on any other type are ignored.
     */
    private boolean isEnabled(NotifyInfo notifyInfo) {

        return "APP_USER_AT".equals(notifyInfo.type) || "PRODUCT_USER_AT".equals(notifyInfo.type)
                || "TOPIC_USER_AT".equals(notifyInfo.type) || "GLOBAL_USER_AT".equals(notifyInfo.type);

    }

    private boolean isThirdComment(String[] toCommentStr) {

        if (toCommentStr.length > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Topic mentions take their own route, which needs topicInfo and does not use the parent ids.
     */
    private boolean isTopic(NotifyInfo notifyInfo) {

        return "TOPIC_USER_AT".equals(notifyInfo.type);
    }

    /**
     * Posts to the main looper so that the UI updates run on the main thread, whatever thread the
     * API callback arrives on.
     */
    private void postUpdateExecute(final NotifyInfo[] infos, final boolean refresh, final String error) {
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessageResult(infos, refresh, error);
            }
        });

    }


    private void preUpdateExecute(final boolean refresh) {
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                setRefreshingState(refresh);
            }
        });
    }


    /**
     * Builds a comment target from the mention and opens a comment screen. Nothing opens when the
     * type is not enabled or parentCommentIds is null; an empty array still reaches the non-topic
     * route.
     */
    private void setOnClickBuild(NotifyInfo notifyInfo) {

        if (!isEnabled(notifyInfo)) {
            return;
        }
        String[] toCommentId = notifyInfo.parentCommentIds;
        if (toCommentId == null) {
            return;
        }

        if (isTopic(notifyInfo)) {
            if (notifyInfo.topicInfo != null) {
                CmsItem cmsItem = getCmsItemList(notifyInfo);
                cmsItem.commentInfo.id = StringUtils.toLong(notifyInfo.commentId);
                AppNavigator.openCommentSecond(activity, cmsItem, CommentSourceType.TOPIC, "");
            }
        } else {

            CmsItem cmsItem = getCmsItemList(notifyInfo);
            cmsItem.commentInfo.id = StringUtils.toLong(notifyInfo.commentId);

            // Parent ids keep their order and count, and each one is converted with
            // StringUtils.toLong.
            cmsItem.commentInfo.parentIds = new long[toCommentId.length];
            for (int i = 0; i < toCommentId.length; i++) {
                cmsItem.commentInfo.parentIds[i] = StringUtils.toLong(toCommentId[i]);
            }

            CommentParam commentParam = new CommentParam();
            // The always-highlight flag and the location comment id are passed to the comment
            // screen for every non-topic mention.
            commentParam.setIsAlwaysHighlight(true);
            commentParam.setLocationCommentId(notifyInfo.locationCommentId);

            // Only a non-empty parent list also adds toCommentId to the parameters before the
            // screen is opened.
            if (isThirdComment(toCommentId)) {
                commentParam.setToCommentId(notifyInfo.toCommentId);
                AppNavigator.openCommentThird(activity, cmsItem, commentParam);

            } else {
                AppNavigator.openCommentThird(activity, cmsItem, commentParam);
            }

        }
    }


    private void updateData() {
        updateData(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because both the start of a load and its result are posted through this
        // handler, and initView already starts a load.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        multipleItems = new ArrayList<>();
        // context stays null when no activity is attached; initView uses it for the layout
        // manager, divider, adapter and header.
        if (getActivity() != null) {
            context = getActivity();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_at_message, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();

        EventLogger.logScreenEntry(activity, context.getString(R.string.at_me),
                "", 0);
    }

    @Override
    public void onResume() {

        super.onResume();
        String screenName = "at_fragment";
        AnalyticsTracker.trackScreen(getActivity(), screenName, "" + AtFragment.class);


    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // Loads again when the page first becomes visible, in addition to the load that initView
        // starts.
        updateData();
    }

    private void getMessageList(final boolean refresh, boolean ignoreCache) {

        // An empty nextUrl means there is nothing to fetch: the spinner stops and load-more is
        // marked as ended, and no request is sent.
        if (TextUtils.isEmpty(nextUrl)) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            multiMessageAdapter.loadMoreComplete();
            multiMessageAdapter.loadMoreEnd();
        } else {
            preUpdateExecute(refresh);
            ApiClient.requestData(ignoreCache, context, nextUrl, new ApiClient.ApiCallback2() {
                @Override
                public void onFailure(String s, String message) {
                    postUpdateExecute(null, refresh, message);
                }

                @Override
                public void onSuccess(ApiResponse apiResponse) {

                    NotifyData notifyData = apiResponse.data.notifyData;
                    long notifyCount = notifyData.totalCount;
                    PageInfo paging = notifyData.paging;
                    // Paging is replaced by each response; a response with no items is handled
                    // like an empty page.
                    AtFragment.this.paging = paging;
                    NotifyInfo[] notifyInfos = apiResponse.data.notifyData.notifyInfos;
                    // notifyInfos keeps the last non-null page, so a null array leaves the earlier
                    // value in place, while the null itself is still passed on.
                    if (notifyInfos != null) {
                        AtFragment.this.notifyInfos = notifyInfos;
                    }
                    postUpdateExecute(notifyInfos, refresh, null);
                }
            });

        }
    }

    /**
     * Returns to the first page: nextUrl is rebuilt from user/notify_list with type USER_AT and
     * loaded as a refresh. Pull-to-refresh and retry pass true to bypass the cache, and the
     * initial loads pass false.
     */
    private void updateData(boolean ignoreCache) {

        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("type", USER_AT);
        nextUrl = ApiClient.buildUrl("user/notify_list", null, param);
        getMessageList(true, ignoreCache);

    }
}
