/*
 * Shows the paged comment list for one topic, described by a SpecialDisplayInfo passed in the
 * launching intent, and offers floating buttons to post a comment, post a story or share to the
 * topic. requestData wraps fetchCommentList in an Observable, converts each response to
 * CommentItems, and fills the adapter. nextReqUrl is the paging state they share. A refresh
 * rebuilds it, each successful response overwrites it with the header's next URL or null, and an
 * empty value ends load-more. A comment status receiver registered in initDate reloads the first
 * page when a matching comment is added or deleted, and onDestroy unregisters it.
 */
package com.brilatia.aegoo.cms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.person.model.SpecialDisplayInfo;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.widgets.floating.FloatingActionButton;
import com.brilatia.aegoo.widgets.floating.FloatingActionsMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilatia.aegoo.R;

import lib.common.app.base.page.ToolbarBuilder;
import app.hashtag.CmsDataHelper;
import app.comment.CommentItem;
import app.comment.CommentActions.CmsCommentStatusReceiver;
import app.comment.CommentActions.CommentStatusListener;
import app.comment.list.CommentListUtils;
import app.comment.model.CommentIntentFactory;
import app.eventlog.EventLogger;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import lib.common.app.widget.touch.TouchFeedback;

import d.g.c.a.ApiResponse;
import d.g.c.a.CmsTopic;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ResponseData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own pull-to-refresh and load-more listener. onRefresh maps to requestData(true)
 * and onLoadMoreRequested maps to requestData(false).
 */
public class SpecialCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Never null after initDate, which substitutes an empty info when the extra is missing.
     */
    private SpecialDisplayInfo specialDisplayInfo;
    private MultipleItemCMSAdapter multipleItemCMSAdapter;
    private static final String KEY_SPECIAL_DISPLAY_INFO = "key_special_display_info";
    private FloatingActionButton floatingActionButtonStory;
    private FloatingActionButton floatingActionButtonShare;
    private MultiTypeRecyclerView specialMultiRecyclerView;
    /**
     * URL of the next page to fetch, or null when the server returned no next link.
     */
    private String nextReqUrl;
    private FloatingActionsMenu floatingActionsMenu;
    private FloatingActionButton floatingActionButtonPost;
    private CmsCommentStatusReceiver cmsCommentStatusReceiver;
    private Toolbar toolbar;

    /**
     * SpecialDisplayInfo travels as a Parcelable extra, which initDate reads back with
     * getParcelableExtra.
     */
    public static Intent newIntent(Context context, SpecialDisplayInfo specialDisplayInfo) {
        Intent intent = new Intent(context, SpecialCommentActivity.class);
        intent.putExtra(KEY_SPECIAL_DISPLAY_INFO, specialDisplayInfo);
        return intent;
    }

    /**
     * When isRefresh is true, the first-page URL is rebuilt from the topic id, for example "topic-"
     * followed by the id, newest first. Otherwise the URL saved from the previous response is
     * reused. Emitting is skipped once the subscriber has disposed.
     */
    private void fetchCommentList(final boolean isRefresh, final ObservableEmitter<ApiResponse> observableEmitter) throws Exception {
        if (isRefresh) {
            // Rebuilding the URL on refresh discards any saved next link, so paging restarts from
            // the first page.
            nextReqUrl = ApiClient.buildUrl("comment/comment_list", new ArrayMap<String, String>() {
                {
                    put("category_id", "topic-" + specialDisplayInfo.getTopicId());
                    put("order", "newest");
                }
            });
        }
        // Any error code is dropped, and only the message reaches the subscriber, wrapped in a
        // plain Exception.
        ApiClient.get(context, nextReqUrl, new ApiClient.ApiCallback2() {
            @Override
            public void onError(String code, String message) {
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Exception(message));
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (!observableEmitter.isDisposed()) {
                    ResponseData responseData = response.data;
                    // Remember the next page URL from the response header
                    if (!(responseData == null || responseData.header == null || responseData.header.pageInfo == null || responseData.header.pageInfo.nextUrl == null)) {
                        nextReqUrl = responseData.header.pageInfo.nextUrl;
                    } else {
                        // Any missing link in the chain clears the URL. For example, a response
                        // with a header but no pageInfo sets null, and requestData then calls
                        // loadMoreEnd.
                        nextReqUrl = null;
                    }
                    // Each subscription gets exactly one response followed by completion, so every
                    // requestData call fetches one page.
                    observableEmitter.onNext(response);
                    observableEmitter.onComplete();
                }
            }
        });
    }

    /**
     * The three floating-button actions each build a CmsTopic from the topic id and name with a
     * fresh, empty extra. They differ only in the factory and navigator call, and each collapses
     * the menu afterwards.
     */
    private void openCommentPost(View view) {
        CommentParamV2Extra commentParamV2Extra = new CommentParamV2Extra();
        CmsTopic cmsTopic = new CmsTopic();
        cmsTopic.topicId = specialDisplayInfo.getTopicId();
        cmsTopic.name = specialDisplayInfo.getName();
        AppNavigator.openSubmitComment(context, CommentIntentFactory.createPostParam(context, cmsTopic, commentParamV2Extra));
        floatingActionsMenu.collapse();
    }

    private void openStoryPost(View view) {
        CommentParamV2Extra commentParamV2Extra = new CommentParamV2Extra();
        CmsTopic cmsTopic = new CmsTopic();
        cmsTopic.topicId = specialDisplayInfo.getTopicId();
        cmsTopic.name = specialDisplayInfo.getName();
        AppNavigator.openSubmitComment(context, CommentIntentFactory.createStoryParam(context, cmsTopic, commentParamV2Extra));
        floatingActionsMenu.collapse();
    }

    private void shareSpecialTopic(View view) {
        CommentParamV2Extra commentParamV2Extra = new CommentParamV2Extra();
        CmsTopic cmsTopic = new CmsTopic();
        cmsTopic.topicId = specialDisplayInfo.getTopicId();
        cmsTopic.name = specialDisplayInfo.getName();
        AppNavigator.openApkList(context, CommentIntentFactory.createApkListParam(context, cmsTopic, commentParamV2Extra));
        floatingActionsMenu.collapse();
    }

    /**
     * Both retry paths, from the no-data view and from the error view, reload the first page.
     */
    private void retryRequestNoData(View view) {
        requestData(true);
    }

    private void retryRequestData(View view) {
        requestData(true);
    }

    private void requestData(boolean isRefresh) {
        // A null or empty topic id means no request is made and the list view is left in whatever
        // state it is in.
        if (!TextUtils.isEmpty(specialDisplayInfo.getTopicId())) {
            // The stages run in this order: doOnSubscribe hands the disposable to addDisposable,
            // bindLoading is applied, toItemList turns each ApiResponse into a List of
            // CommentItem, and mainThread is composed last before subscribing.
            Observable.<ApiResponse>create(emitter -> fetchCommentList(isRefresh, emitter)).doOnSubscribe(this::addDisposable).compose(RxSchedulers.bindLoading(context)).compose(CmsDataHelper.toItemList()).compose(RxSchedulers.mainThread()).subscribe(new ResultObserver<List<CommentItem>>() {
                @Override
                public void onSuccess(@NonNull List<CommentItem> commentItemList) {
                    // The loading footer is cleared first, whichever way the new page is applied.
                    multipleItemCMSAdapter.loadMoreComplete();
                    // isRefresh replaces the list (a refresh or retry). Otherwise the page is appended.
                    if (isRefresh) {
                        multipleItemCMSAdapter.setNewData(commentItemList);
                    } else {
                        multipleItemCMSAdapter.addData(commentItemList);
                    }
                    // The empty check runs on the adapter after the update, so an empty appended
                    // page still shows the existing items.
                    if (multipleItemCMSAdapter.getData().isEmpty()) {
                        specialMultiRecyclerView.showEmpty(R.string.comment_no_comment, R.drawable.notice_empty_icon);
                    } else {
                        specialMultiRecyclerView.showContent();
                    }
                    // Checks the nextReqUrl that fetchCommentList just stored. Null or empty stops
                    // further load-more requests.
                    if (TextUtils.isEmpty(nextReqUrl)) {
                        multipleItemCMSAdapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(@NonNull ApiError apiThrowable) {
                    // With no items, the full error view is shown, and clicking it retries.
                    // Otherwise the content stays and only the footer reports the failure.
                    if (multipleItemCMSAdapter.getData().isEmpty()) {
                        specialMultiRecyclerView.showError();
                    } else {
                        specialMultiRecyclerView.showContent();
                    }
                    multipleItemCMSAdapter.loadMoreFail();
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    super.onSubscribe(disposable);
                    // The loading view appears only on refresh, so fetching a later page keeps the
                    // current list visible.
                    if (isRefresh) {
                        specialMultiRecyclerView.showLoading();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_special_comment;
    }

    @Override
    public void initDate() {
        specialDisplayInfo = (SpecialDisplayInfo) getIntent().getParcelableExtra(KEY_SPECIAL_DISPLAY_INFO);
        if (specialDisplayInfo == null) {
            // The fallback info is used by the title, by the receiver matching and by requestData,
            // which then skips requests when the topic id is empty.
            specialDisplayInfo = SpecialDisplayInfo.create("", "");
        }
        ToolbarBuilder builder = new ToolbarBuilder(this);
        builder.setToolbar(toolbar);
        builder.setTitle(specialDisplayInfo.getName());
        builder.setBackEnabled(true);
        builder.build();
        specialMultiRecyclerView.setErrorClickLister(view -> retryRequestData(view));
        specialMultiRecyclerView.setNoDataClickLister(view -> retryRequestNoData(view));
        ViewUtils.setRefreshColor(activity, specialMultiRecyclerView.getSwipeRefreshLayout());
        RecyclerView recyclerView = specialMultiRecyclerView.getRecyclerView();
        multipleItemCMSAdapter = new MultipleItemCMSAdapter(activity, context, new ArrayList());
        multipleItemCMSAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        multipleItemCMSAdapter.setOnLoadMoreListener(this, recyclerView);
        // A grid layout is used, and the span lookup from CommentListUtils decides how many
        // columns each item type spans.
        recyclerView.setLayoutManager(CommentListUtils.createGridLayoutManager(context));
        multipleItemCMSAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(multipleItemCMSAdapter));
        recyclerView.setAdapter(multipleItemCMSAdapter);
        recyclerView.setHasFixedSize(true);
        // Links list scrolling to the floating actions menu through ViewUtils.
        ViewUtils.attachScrollListener(specialMultiRecyclerView.getRecyclerView(), floatingActionsMenu);
        // The null check keeps the receiver from being created and registered more than once per
        // activity instance.
        if (cmsCommentStatusReceiver == null) {
            cmsCommentStatusReceiver = new CmsCommentStatusReceiver(context, new CommentStatusListener() {
                @Override
                public void onCommentDeleted(Context ctx, @NonNull CommentInfo2 info) {
                    // When the deleted comment matches this topic, the helper updates the adapter
                    // and may call the callback, which reloads the first page.
                    CommentListUtils.removeIfSpecialMatches(multipleItemCMSAdapter, specialDisplayInfo, info, () -> refreshAfterRemove());
                }

                @Override
                public void onCommentAdded(Context ctx, @NonNull CommentItem item, @NonNull CommentInfo2 info) {
                    CommentListUtils.addIfSpecialMatches(multipleItemCMSAdapter, specialDisplayInfo, info, item, () -> refreshAfterAdd());
                }

                private void refreshAfterAdd() {
                    requestData(true);
                }

                private void refreshAfterRemove() {
                    requestData(true);
                }
            });
            cmsCommentStatusReceiver.register();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        specialMultiRecyclerView.setOnRefreshListener(this);
        floatingActionButtonShare.setOnTouchListener(new TouchFeedback.FocusTouchListener(activity));
        floatingActionButtonStory.setOnTouchListener(new TouchFeedback.FocusTouchListener(activity));
        floatingActionButtonPost.setOnTouchListener(new TouchFeedback.FocusTouchListener(activity));
        floatingActionButtonShare.setOnClickListener(view -> shareSpecialTopic(view));
        floatingActionButtonStory.setOnClickListener(view -> openStoryPost(view));
        floatingActionButtonPost.setOnClickListener(view -> openCommentPost(view));
        // The first page is requested only after the refresh and click listeners are in place.
        requestData(true);
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        specialMultiRecyclerView = findViewById(R.id.multi_type_recycler_view);
        floatingActionsMenu = findViewById(R.id.floating_action_menu);
        floatingActionButtonShare = findViewById(R.id.floating_action_button_share);
        floatingActionButtonStory = findViewById(R.id.floating_action_button_story);
        floatingActionButtonPost = findViewById(R.id.floating_action_button_post);
    }

    @Override
    public void onDestroy() {
        // Unregistering here balances the register call in initDate, so no callback reaches the
        // adapter after it is released.
        if (cmsCommentStatusReceiver != null) {
            cmsCommentStatusReceiver.unregister();
        }
        if (multipleItemCMSAdapter != null) {
            multipleItemCMSAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        requestData(false);
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        EventLogger.logScreenEntry(activity, context.getString(R.string.log_screen_special_comment), "", 0);
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }
}
