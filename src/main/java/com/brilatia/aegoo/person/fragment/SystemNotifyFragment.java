/*
 * Shows the user's system notifications (type INNER_MESSAGE) as a paged list with pull-to-refresh
 * and load-more. It follows the same request path as the reply list: updateData or loadNextPage
 * sets nextUrl, getMessageList sends the request, and postUpdateExecute applies the result on the
 * main thread through mainLooperHandler. Appended pages are announced to the adapter as an
 * inserted range that allows for its header. Each result that leaves rows in the list marks every
 * held system message read automatically, so the header's mark-all-read control is hidden. A
 * class-wide isRefresh flag asks for a reload the next time the view appears.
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
import com.chad.library.adapter.base.BaseQuickAdapter;

import common.core.app.bean.MultiMessageItem;
import app.eventlog.EventLogger;
import app.network.ApiClient;
import app.devicestats.ViewUtils;
import d.g.c.a.ApiResponse;
import d.g.c.a.NotifyInfo;
import d.g.c.a.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemNotifyFragment extends PageFragment {

    /**
     * Static, so it is shared by every instance. When it is true, onViewAppear reloads and sets it
     * back to false.
     */
    public static boolean isRefresh;
    private Handler mainLooperHandler;
    private static final String ARGUMENT = "argument";
    private View contentView;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView msgRecyclerView;
    private View loadFailedView;
    private TextView loadFailedTextView;
    private Button loadFailedRefreshButton;

    /**
     * Set to true in onViewAppear. Nothing in this class sets it back to false.
     */
    public boolean isOnViewAppear = false;
    private MultiMessageAdapter multiMessageAdapter;

    private List<MultiMessageItem> multipleItems;
    private String nextUrl;
    private PageInfo paging;

    /**
     * Sent as the type query for the list request and passed as the message kind to
     * setMessageModify.
     */
    private static final String INNER_MESSAGE = "INNER_MESSAGE";

    public static SystemNotifyFragment getInstance(String content) {
        SystemNotifyFragment fragment = new SystemNotifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, content);
        return fragment;
    }

    /**
     * Rebuilds the first-page URL and starts a fresh load, so a refresh always starts again from
     * the top.
     */
    private void updateData(final boolean showLoading) {
        ArrayMap<String, String> queries = new ArrayMap<>();
        queries.put("type", INNER_MESSAGE);
        nextUrl = ApiClient.buildUrl("user/notify_list", null, queries);
        this.getMessageList(true, showLoading);

    }

    private void updateData() {
        this.updateData(false);
    }


    private void getMessageList(boolean loadMore) {
        this.getMessageList(loadMore, false);
    }

    /**
     * loadMore is true for a fresh load from updateData and false for a page from loadNextPage. It
     * is also passed to preUpdateExecute as that method's showLoading.
     */
    private void getMessageList(final boolean loadMore, final boolean showLoading) {
        // Without a URL there are no more pages: no request is sent and load-more ends at once.
        if (TextUtils.isEmpty(nextUrl)) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            multiMessageAdapter.loadMoreComplete();
            multiMessageAdapter.loadMoreEnd();
            return;
        }
        preUpdateExecute(loadMore);
        ApiClient.request(showLoading, context, nextUrl, new ApiClient.ResponseCallback() {
            @Override
            public void onFailure(String cacheKey, String responseString) {
                // The null list takes the empty branch, and the error prompt is then applied over
                // it.
                postUpdateExecute(null, loadMore, responseString);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // Paging is replaced by each response; when this one omits it, loadNextPage finds
                // no nextUrl and ends load-more.
                PageInfo pageing = response.data.notifyData.paging;
                SystemNotifyFragment.this.paging = pageing;
                NotifyInfo[] notifyInfoList = response.data.notifyData.notifyInfos;
                // An absent array is handled like an empty one and reaches the empty state.
                postUpdateExecute(notifyInfoList, loadMore, null);
            }
        });
    }

    /**
     * Refresh stays off while a page is being added. If there is no paging yet, nextUrl becomes
     * null and load-more ends.
     */
    private void loadNextPage() {
        swipeRefreshLayout.setEnabled(false);
        nextUrl = paging != null ? paging.nextUrl : null;
        getMessageList(false);

    }

    /**
     * Runs on the main thread. An empty or missing list ends load-more on a page or shows the
     * empty panel on a fresh load; otherwise the rows are added, and the failure prompt is applied
     * last.
     */
    private void postUpdateExecute(final NotifyInfo[] notifyInfoList, final boolean loadMore, final String responseString) {
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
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
                        // A fresh load clears the old rows so a refresh does not duplicate them.
                        multipleItems.clear();
                    }
                    // Data index where the new rows begin. It is read after the clear, so it is 0
                    // on a fresh load.
                    int start = multipleItems.size();
                    for (NotifyInfo notifyInfo : notifyInfoList) {
                        MultiMessageItem multiMessageItem = new MultiMessageItem(1, notifyInfo);
                        multipleItems.add(multiMessageItem);
                    }
                    if (!loadMore) {
                        // The adapter position is shifted by the header count. For example, 20
                        // rows held, 1 header and 10 new rows give an insert starting at 21 with a
                        // count of 10.
                        multiMessageAdapter.notifyItemRangeInserted(start + multiMessageAdapter.getHeaderLayoutCount(), notifyInfoList.length);
                        multiMessageAdapter.loadMoreComplete();
                    } else {
                        // A fresh load gives the whole list to the adapter and turns load-more
                        // back on.
                        multiMessageAdapter.setNewData(multipleItems);
                        multiMessageAdapter.setEnableLoadMore(true);
                    }
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    contentView.setVisibility(View.VISIBLE);
                    loadFailedView.setVisibility(View.GONE);
                }
                // Runs after either branch, so a failed fresh load ends with the download-failed
                // icon and the retry tip.
                if (responseString != null) {
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(loadFailedTextView, 0, R.drawable.download_failed, 0, 0);
                    loadFailedRefreshButton.setVisibility(View.VISIBLE);
                    loadFailedTextView.setText(R.string.retry_load_tips);
                    loadFailedRefreshButton.setText(R.string.upload_complete_go);
                }
                // Runs after every result, failures included, as long as rows are held. Position
                // -1 with ALLREAD marks the whole system list read, with the adapter's dialog
                // turned off first.
                if (multipleItems != null && multipleItems.size() > 0) {
                    multiMessageAdapter.setShowDialog(false);
                    multiMessageAdapter.setMessageModify(multipleItems, INNER_MESSAGE, "ALLREAD", -1);
                }
            }
        });
    }

    /**
     * Receives loadMore: true shows the content and the spinner for a fresh load, false only turns
     * pull-to-refresh off for a page.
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


    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData(true);
            }
        });
        loadFailedRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the list before the reload. The next non-empty result makes it visible
                // again.
                msgRecyclerView.setVisibility(View.GONE);
                updateData(true);
            }
        });
        multiMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, msgRecyclerView);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, because the first request posts through this handler.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        // Created once per instance, before the first load clears and fills it.
        multipleItems = new ArrayList<>();
        if (getActivity() != null) {
            this.context = getActivity();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the reply list, so the view ids looked up below match.
        final View rootView = inflater.inflate(R.layout.fragment_reply, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View v) {
        msgRecyclerView = v.findViewById(R.id.msg_recycler_view);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        msgRecyclerView.addItemDecoration(ViewUtils.createDivider(context));
        contentView = v.findViewById(R.id.content_layout);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);
        loadFailedView = v.findViewById(R.id.load_msg_error_holder);
        loadFailedTextView = v.findViewById(R.id.load_msg_error_text);
        loadFailedRefreshButton = v.findViewById(R.id.load_msg_error_refresh_btn);
        multiMessageAdapter = new MultiMessageAdapter(null, context);
        View view = View.inflate(context, R.layout.person_msg_head, null);
        // Kept only as a local and hidden, because postUpdateExecute marks every row read on its
        // own.
        TextView msgHeadAllRead = view.findViewById(R.id.msg_head);
        multiMessageAdapter.addHeaderView(view);
        msgHeadAllRead.setVisibility(View.GONE);
        multiMessageAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        msgRecyclerView.setAdapter(multiMessageAdapter);
        // Views and adapter are set up first, because the request path and its posted runnables
        // use them.
        updateData();
        initListener();
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // context comes from onCreate and is null if no activity was attached at that point.
        EventLogger.logScreenEntry(activity, context.getString(R.string.system_notification), "", 0);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewAppear() {
        super.onViewAppear();
        isOnViewAppear = true;
        // A pending refresh starts a fresh load from the first page and then clears the flag, so
        // it runs only once per request.
        if (isRefresh) {
            updateData();
            isRefresh = false;
        }
    }

}
