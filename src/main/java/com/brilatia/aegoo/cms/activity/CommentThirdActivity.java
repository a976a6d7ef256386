/*
 * Shows the replies under one comment: initDate reads a serialized CmsItem and a CommentParam from
 * the launching Intent, builds a paged list whose header holds the parent comment, and asks
 * CommentThirdPresenter for pages. The presenter answers through the ThirdCommentCallback methods:
 * OnSubscribe when a request starts, then OnSuccess or OnError. Swipe refresh, the retry views,
 * the "see all" footer and comment add/delete events all reload page one, and load-more asks for
 * later pages. On page one the first row fills the header and the remaining rows fill the list.
 * After each success the list tries, at most once, to smooth-scroll to a located comment. The
 * status receiver is registered in updateView; it is unregistered and the presenter is detached in
 * onDestroy.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.person.model.CommentParam;
import com.brilatia.aegoo.widgets.CustomSwipeRefreshLayout;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import app.eventlog.EventLogger;
import app.comment.CommentItem;
import app.client.main.cms.contract.ThirdCommentCallback;
import app.comment.CommentActions.CmsCommentStatusReceiver;
import app.comment.CommentActions.CommentStatusListener;
import app.hashtag.search.CommentThirdPresenter;
import app.comment.list.CommentListUtils;
import app.comment.secondary.CommentItemView;
import app.comment.secondary.EmptyPlaceholderView;
import app.comment.secondary.NetworkErrorView;
import lib.common.app.base.page.ToolbarBuilder;
import app.network.error.ApiError;
import app.devicestats.AppNavigator;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.p.d.a.BundleSerializer;

import java.util.ArrayList;
import java.util.List;

public class CommentThirdActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        ThirdCommentCallback {
    /**
     * Extra keys shared by newIntent, which writes them, and initDate, which reads them, so both
     * sides must use the same strings.
     */
    private static final String KEY_PARAM = "param";
    private static final String KEY_PARAM_CMS_DATA = "params_cms_data";
    /**
     * Created and registered once, inside updateView, and unregistered in onDestroy.
     */
    private CmsCommentStatusReceiver cmsCommentStatusEventReceiver;
    /**
     * The item whose replies are listed, parsed from the intent bytes; while it is null,
     * requestData sends nothing.
     */
    private CmsItem cmsItemList;
    RecyclerView recyclerView;
    private MultipleItemCMSAdapter multipleItemCMSAdapter;
    private CommentItemView headView;
    /**
     * Taken from the first row of page one; it stays null until that page arrives, so reply
     * editing is inert before then.
     */
    private CmsItem headCmsItemList;
    private NetworkErrorView emptyView;
    private EmptyPlaceholderView errorView;
    private View seeAllCommentView;
    /**
     * Becomes true after the first locate attempt or once a later page is requested, so the scroll
     * happens at most once per screen.
     */
    private boolean isLocationComment;
    /**
     * Passed unchanged to every presenter request; the callbacks echo it back.
     */
    private int menuType = - 1;
    private final CommentThirdPresenter commentThirdPresenter = new CommentThirdPresenter();
    private RoundTextView editReplyTv;
    private CustomSwipeRefreshLayout customSwipeRefreshLayout;
    CommentParam commentParam;

    private void onSeeAllClicked(View view) {
        // Setting the flag before reloading makes addMsgFooterView skip the footer when the last
        // page of the new load arrives.
        commentThirdPresenter.setShowAllComments(true);
        requestData(true);
    }

    private void onErrorRetryClicked(View view) {
        requestData(true);
    }

    private void onEmptyRetryClicked(View view) {
        requestData(true);
    }

    private void onRefreshSwipeLayout() {
        requestData(true);
    }

    private void onEditReplyClicked(View view) {
        // Does nothing until a first page has supplied the header item.
        if (headCmsItemList != null) {
            AppNavigator.openComment(context, headCmsItemList);
        }
    }

    private void addMsgFooterView() {
        if (commentParam == null) {
            return;
        }
        // Removing the old footer first keeps repeated last-page callbacks (for example after each
        // refresh) from stacking several footers.
        if (seeAllCommentView != null) {
            multipleItemCMSAdapter.removeFooterView(seeAllCommentView);
        }
        // The footer appears only for a specific reply that is not the user's own while the full
        // list is hidden; an empty toCommentId, the user's own comment, or "show all" already on
        // each suppress it.
        if (!TextUtils.isEmpty(commentParam.getToCommentId())
                && !commentParam.getIsMyComment() && !commentThirdPresenter.isShowAllComments()) {
            seeAllCommentView = View.inflate(context, R.layout.footer_view_see_comment, null);
            multipleItemCMSAdapter.addFooterView(seeAllCommentView);
            seeAllCommentView.setOnClickListener(this::onSeeAllClicked);
        }
    }

    // Scrolls once to the comment that should be located, if any.
    private void locationRecyclerViewComment() {
        if (commentParam == null) {
            return;
        }
        String s = commentParam.getLocationCommentId();
        if (isLocationComment || TextUtils.isEmpty(s)) {
            return;
        }
        // Set before the lookup, so an id missing from the loaded rows is not searched for again
        // on later pages.
        isLocationComment = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Returns -1 when the id is absent from the adapter's data, and then no scroll happens.
        int h = CommentListUtils.findPositionForIds(multipleItemCMSAdapter, s);
        if (h != - 1 && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            RecyclerView.SmoothScroller scroller = new LocationSmoothScroller(this, this, manager, h);
            scroller.setTargetPosition(h);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    /**
     * The CmsItem travels as serialized bytes and the param as a Parcelable, matching
     * getByteArrayExtra and getParcelableExtra in initDate.
     */
    public static Intent newIntent(Context context, CmsItem cmsItem, CommentParam param) {
        Intent intent = new Intent(context, CommentThirdActivity.class);
        intent.putExtra(KEY_PARAM_CMS_DATA, BundleSerializer.serialize(cmsItem));
        intent.putExtra(KEY_PARAM, param);
        return intent;
    }

    /**
     * isFirstPage is true for every refresh path and false only from onLoadMoreRequested.
     */
    private void requestData(boolean isFirstPage) {
        if (cmsItemList != null) {
            commentThirdPresenter.requestThirdComments(
                    context, isFirstPage, cmsItemList, menuType);
            if (commentParam != null) {
                // The reply id is handed to the presenter after the request call, on each request.
                commentThirdPresenter.setToCommentId(commentParam.getToCommentId());
            }
        }
    }

    private void updateMenu() {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Feature id 0 is the options panel, so the activity's options menu is invalidated
                // and rebuilt.
                window.invalidatePanelMenu(0);
            }
        }
    }


    private void updateView() {
        // A fresh adapter is built on each call; initViews must have run first, because
        // recyclerView, customSwipeRefreshLayout and editReplyTv are used here.
        multipleItemCMSAdapter = new MultipleItemCMSAdapter(activity,
                context, new ArrayList<>());
        multipleItemCMSAdapter.setDeveloperId(commentParam.getDeveloperId());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = CommentListUtils.createGridLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        multipleItemCMSAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(multipleItemCMSAdapter));
        multipleItemCMSAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        recyclerView.setAdapter(multipleItemCMSAdapter);
        multipleItemCMSAdapter.setOnLoadMoreListener(this, recyclerView);
        // Header and footer stay visible while an empty or error view is showing, so the parent
        // comment remains on screen when there are no replies.
        multipleItemCMSAdapter.setHeaderFooterEmpty(true, true);
        customSwipeRefreshLayout.setOnRefreshListener(this::onRefreshSwipeLayout);
        multipleItemCMSAdapter.setHeaderAndEmpty(true);
        // An existing header view is kept, so the reply id, user id and reply flag are only set
        // when it is first created.
        if (headView == null) {
            headView = new CommentItemView(activity);
            if (commentParam != null) {
                headView.setReplyId(commentParam.getToCommentId());
                headView.setCurrentUserId(commentParam.getDeveloperId());
                headView.setShowReply(commentParam.getIsMyComment());
            }
        }
        // The header is bound to the server's row of the reply once the first page arrives: an item
        // opened from a message carries only the reply's id.
        multipleItemCMSAdapter.setHeaderView(headView.getRootView());
        editReplyTv.setOnClickListener(this::onEditReplyClicked);
        // The null check keeps a second updateView from registering another receiver.
        if (cmsCommentStatusEventReceiver == null) {
            cmsCommentStatusEventReceiver = new CmsCommentStatusReceiver(context,
                    new CommentStatusListener() {
                        // These no-argument overloads are passed to CommentListUtils as callbacks,
                        // and each reloads the first page.
                        private void onCommentAdded() {
                            CommentThirdActivity.this.requestData(true);
                        }

                        private void onCommentDeleted() {
                            CommentThirdActivity.this.requestData(true);
                        }

                        @Override
                        public void onCommentAdded(Context context, @NonNull CommentItem commentItem,
                                                    @NonNull CommentInfo2 newComment) {
                            super.onCommentAdded(context, commentItem, newComment);
                            // The adapter and the listed item are passed so the helper can test
                            // whether the new comment's parent matches this thread before
                            // prepending it.
                            CommentListUtils.prependIfParentMatches(
                                    CommentThirdActivity.this.multipleItemCMSAdapter,
                                    CommentThirdActivity.this.cmsItemList,
                                    newComment,
                                    commentItem,
                                    this::onCommentAdded);
                        }

                        @Override
                        public void onCommentDeleted(Context context, @NonNull CommentInfo2 newComment) {
                            super.onCommentDeleted(context, newComment);
                            CommentListUtils.removeIfParentMatches(
                                    CommentThirdActivity.this.multipleItemCMSAdapter,
                                    CommentThirdActivity.this.cmsItemList,
                                    newComment,
                                    this::onCommentDeleted);
                        }
                    });
            cmsCommentStatusEventReceiver.register();
        }
        updateMenu();
    }

    @Override
    public void initDate() {
        Intent intent = getIntent();
        if (intent != null) {
            commentParam = intent.getParcelableExtra(KEY_PARAM);
            byte[] params_cms_data = intent.getByteArrayExtra(KEY_PARAM_CMS_DATA);
            if (params_cms_data != null && params_cms_data.length > 0) {
                try {
                    cmsItemList = CmsItem.parseFrom(params_cms_data);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cmsItemList != null) {
            updateView();
            requestData(true);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_common_other_reply;
    }

    @Override
    public void initViews() {
        // Attached before initDate can issue any request; onDestroy detaches it.
        commentThirdPresenter.attachView(this);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setPopupTheme(ThemeUtils.getPopupTheme(this));
        customSwipeRefreshLayout = this.findViewById(R.id.csrl_common_swipe);
        recyclerView = this.findViewById(R.id.rv_common_swipe);
        editReplyTv = this.findViewById(R.id.edit_reply_tv);
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(activity);
        toolbarBuilder.setToolbar(toolbar);
        toolbarBuilder.setTitle(context.getString(R.string.reply_title));
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.build();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and the adapter released before super.onDestroy, so no
        // event reaches a torn-down list.
        if (cmsCommentStatusEventReceiver != null) {
            cmsCommentStatusEventReceiver.unregister();
        }
        if (multipleItemCMSAdapter != null) {
            multipleItemCMSAdapter.release();
        }

        if (commentThirdPresenter != null) {
            commentThirdPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks the presenter for the next page; requestAppThirdCommentOnSubscribe then disables
        // the locate scroll.
        requestData(false);
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        String pageName = context.getString(R.string.page_name_reply_list);
        EventLogger.logScreenEntry(activity, pageName, "", 0);
    }

    @Override
    public void requestAppThirdCommentOnError(boolean isRefresh, int menuType, @NonNull ApiError apiError) {
        // loadMoreFail runs on every error, but the error view replaces the list only when it
        // holds no rows; otherwise the loaded rows stay.
        customSwipeRefreshLayout.setRefreshing(false);
        multipleItemCMSAdapter.loadMoreFail();
        if (multipleItemCMSAdapter.getData()
                .isEmpty()) {
            if (errorView == null) {
                errorView = new EmptyPlaceholderView(context, this::onErrorRetryClicked);
            }
            // The same view is reused, and only its message changes with each error.
            errorView.setMessage(apiError.displayMessage);
            multipleItemCMSAdapter.setEmptyView(errorView.getView());
        }
    }

    @Override
    public void requestAppThirdCommentOnSubscribe(boolean isRefresh, int menuType) {
        if (isRefresh) {
            customSwipeRefreshLayout.setRefreshing(true);
        } else {
            // Loading further pages: no more scrolling to the located comment.
            isLocationComment = true;
        }
    }

    @Override
    public void requestAppThirdCommentOnSuccess(boolean isRefresh, int menuType,
                                                @NonNull List<CommentItem> commentBeans,
                                                boolean isEnd) {
        // Example: a page one of 3 rows binds row 0 to the header and shows 2 rows; a page one of
        // 1 row binds the header, leaves the list empty, and the empty view is set below.
        customSwipeRefreshLayout.setRefreshing(false);
        multipleItemCMSAdapter.loadMoreComplete();
        if (isRefresh) {
            // The first item is the parent comment shown in the header.
            List<CommentItem> commentList = new ArrayList<>();
            if (!commentBeans.isEmpty()) {
                headCmsItemList = commentBeans.get(0)
                        .getBanner().cmsItems[0];
                if (headCmsItemList != null && headView != null) {
                    // The button label is formatted from the edit_reply string with the parent
                    // author's nickname.
                    editReplyTv.setText(String.format(context.getString(R.string.edit_reply), headCmsItemList.data.commentInfo.user.nickName));
                    headView.bind(headCmsItemList);
                }
                if (commentBeans.size() > 1) {
                    commentList.addAll(commentBeans.subList(1, commentBeans.size()));
                }
            }
            multipleItemCMSAdapter.setNewData(commentList);
        } else {
            multipleItemCMSAdapter.addData(commentBeans);
        }
        // loadMoreEnd(true) hides the load-more view after the last page; the footer is added just
        // before it.
        if (isEnd) {
            addMsgFooterView();
            multipleItemCMSAdapter.loadMoreEnd(true);
        }
        if (multipleItemCMSAdapter.getData()
                .isEmpty()) {
            if (emptyView == null) {
                emptyView = new NetworkErrorView(activity, this::onEmptyRetryClicked);
            }
            multipleItemCMSAdapter.setEmptyView(emptyView.getView());
        }
        // Runs after the rows are set, so the position lookup sees the page just delivered.
        locationRecyclerViewComment();
    }
}
