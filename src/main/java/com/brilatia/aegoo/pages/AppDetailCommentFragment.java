/*
 * Shows an app's comments, or its rating comments when isShowScorePage is set, in a paged
 * RecyclerView. Data is loaded through AppDetailCommentPresenter, which calls back into the
 * loadAppComment* and loadAppFoldCommentOnSuccess methods. setAppData must run before the view
 * first appears, because onViewFirstAppear returns early without appDetailInfo and
 * simpleDisplayInfo, and setAppData also seeds the left and right sort options. onViewFirstAppear
 * wires the adapter, the refresh and load-more listeners and a receiver for comment add and delete
 * broadcasts, then asks for the first page; refreshes, sort changes and matching broadcasts all
 * lead back to requestData(true). A YouTube player view and its helpers are built next to the list
 * and follow the fragment's pause, resume and configuration changes.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.widgets.CustomSwipeRefreshLayout;
import com.brilatia.aegoo.widgets.DisableRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.comment.CommentItem;
import core.shared.client.detail.floating.FloatingActionController;
import app.hashtag.search.AppDetailCommentPresenter;
import app.comment.CommentActions.CmsCommentStatusReceiver;
import app.comment.CommentActions.CommentStatusListener;
import app.comment.list.CommentListUtils;
import app.comment.secondary.ActionNoticeView;
import app.comment.secondary.CommentBottomBar;
import app.comment.secondary.CommentRatingView;
import app.comment.secondary.CountTextView;
import app.comment.secondary.CountTipView;
import app.comment.secondary.FilterMenuView;
import app.comment.secondary.OnMenuCheckListener;
import app.menu.option.SortOption;
import app.network.error.ApiError;
import app.devicestats.ViewUtils;
import app.youtube.FullScreenHelper;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.util.ArrayList;
import java.util.List;

public class AppDetailCommentFragment extends BaseFragment
        implements BaseQuickAdapter.RequestLoadMoreListener,
        FloatingActionController,
        OnMenuCheckListener {

    public static final int REQEST_CODE_SUBMIT = 3;

    private DisableRecyclerView recyclerView;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private YouTubePlayerView youTubePlayerView;
    private YoutubeHelper youtubeHelper;
    private FullScreenHelper fullScreenUtils;
    private CmsCommentStatusReceiver cmsCommentStatusReceiver;
    private RecyclerView.OnScrollListener onFloatActionButtonScrollListener;

    private MultipleItemCMSAdapter multipleItemCMSAdapter;
    private ActionNoticeView errorView;
    private CommentBottomBar emptyView;
    private CommentRatingView headerScoreView;
    private CountTipView footerFoldView;
    private CountTextView footerLanguageView;
    private FilterMenuView menuOptionView;

    /**
     * Sort option types sent with every comment request; setAppData sets their starting values and
     * the filter menu callbacks change them.
     */
    private int leftOption;
    private int rightOption;
    /**
     * Taken in setAppData from appDetailInfo.endTime and handed to the adapter in
     * onActivityCreated.
     */
    private String developerId;

    /**
     * Selects score mode, which changes the starting sort options, the rating header, the floating
     * button toggled on scroll, the broadcast comments that are handled, and whether the count
     * footer is shown.
     */
    private boolean isShowScorePage;
    private ContentRecord appDetailInfo;
    private SimpleDisplayInfo simpleDisplayInfo;

    /**
     * Created with the fragment and kept across view recreation; it is attached in
     * onViewFirstAppear and detached in onDestroyView.
     */
    private AppDetailCommentPresenter appDetailCommentPresenter = new AppDetailCommentPresenter();

    private void onErrorRetry(View view) {
        requestData(true);
    }

    private void onFoldFooterClick(View view) {
        appDetailCommentPresenter.requestFoldComment(context, isShowScorePage, appDetailInfo);
    }

    private void onRefreshData() {
        requestData(true);
    }

    public static AppDetailCommentFragment newInstance() {
        Bundle args = new Bundle();
        AppDetailCommentFragment fragment = new AppDetailCommentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * With refresh true the presenter loads the first page again; with false it loads the next
     * page, as onLoadMoreRequested does. The current sort options go with each call.
     */
    private void requestData(boolean refresh) {
        appDetailCommentPresenter.requestComment(context, refresh, isShowScorePage, appDetailInfo, leftOption, rightOption);
    }

    /**
     * Runs after each refreshed page. The scroll listener is created and added only once, so
     * repeated refreshes don't stack listeners on the RecyclerView.
     */
    private void updateActivityFloatButton() {
        if (activity != null && (activity instanceof AppDetailActivity)) {
            AppDetailActivity appDetailActivity = (AppDetailActivity) activity;
            appDetailActivity.updateActionEvaluationStatus();

            if (onFloatActionButtonScrollListener == null) {
                onFloatActionButtonScrollListener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Scrolling down (positive dy) shows the menu button on the comment page;
                        // on the score page it shows the evaluation button only while the
                        // presenter reports no user scoring. Scrolling up hides them, and a dy of
                        // zero changes nothing.
                        if (dy > 0) {
                            if (isShowScorePage) {
                                if (appDetailCommentPresenter.isUserScoring()) {
                                    appDetailActivity.showFloatingActionEvaluationButtonVisibility(false);
                                } else {
                                    appDetailActivity.showFloatingActionEvaluationButtonVisibility(true);
                                }
                            } else {
                                appDetailActivity.showFloatingActionMenuVisibility(true);
                            }
                        } else if (dy < 0) {
                            if (isShowScorePage) {
                                if (appDetailCommentPresenter.isUserScoring()) {
                                    appDetailActivity.showFloatingActionEvaluationButtonVisibility(false);
                                } else {
                                    appDetailActivity.showFloatingActionEvaluationButtonVisibility(false);
                                }
                            } else {
                                appDetailActivity.showFloatingActionMenuVisibility(false);
                            }
                        }
                    }
                };
                recyclerView.addOnScrollListener(onFloatActionButtonScrollListener);
            }
        }
    }

    @Override
    public void checkLeftMenu(SortOption sortOption) {
        // Choosing the option that is already active is ignored. Otherwise the footers and rows
        // are cleared before the refresh, so old results don't stay on screen under the new sort.
        if (leftOption != sortOption.type) {
            leftOption = sortOption.type;
            multipleItemCMSAdapter.removeAllFooterView();
            multipleItemCMSAdapter.replaceData(new ArrayList<>());
            requestData(true);
        }
    }

    @Override
    public void checkRightMenu(SortOption sortOption) {
        // Same flow as checkLeftMenu, for the right-hand option.
        if (rightOption != sortOption.type) {
            rightOption = sortOption.type;
            multipleItemCMSAdapter.removeAllFooterView();
            multipleItemCMSAdapter.replaceData(new ArrayList<>());
            requestData(true);
        }
    }

    public boolean isShowScorePage() {
        return isShowScorePage;
    }

    public boolean isUserScoring() {
        return appDetailCommentPresenter.isUserScoring();
    }

    @Override
    public void loadAppCommentOnError(boolean refresh, int topicType, int index, @NonNull ApiError apiError) {
        swipeRefreshLayout.setRefreshing(false);
        multipleItemCMSAdapter.removeAllFooterView();

        // If rows are already shown, the failure counts as a failed page load: the list stays and
        // load-more can retry. If there are no rows, the error view replaces the list, and its
        // retry reloads from the first page.
        if (!multipleItemCMSAdapter.getData().isEmpty()) {
            multipleItemCMSAdapter.loadMoreFail();
        } else {
            if (errorView == null) {
                // Built once and reused for later errors.
                errorView = new ActionNoticeView(context, view -> onErrorRetry(view));
            }
            multipleItemCMSAdapter.setEmptyView(errorView.getRootView());
        }
    }

    @Override
    public void loadAppCommentOnSubscribe(boolean refresh, int topicType, int index) {
        // Only refreshes show the swipe spinner; a load-more shows its own footer indicator.
        if (refresh) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void loadAppCommentOnSuccess(boolean refresh,
                                        int topicType,
                                        int index,
                                        @NonNull List<CommentItem> cmsArtList,
                                        @NonNull List<CommentItem> foldList,
                                        boolean last) {
        swipeRefreshLayout.setRefreshing(false);
        multipleItemCMSAdapter.loadMoreComplete();

        // On refresh the headers are rebuilt in order, the rating view first (score page only) and
        // then the filter menu, and the rows are replaced. A later page is appended instead.
        if (refresh) {
            multipleItemCMSAdapter.removeAllHeaderView();
            if (isShowScorePage) {
                if (headerScoreView == null) {
                    headerScoreView = new CommentRatingView(this, appDetailInfo);
                }
                if (headerScoreView.getRootView() != null) {
                    multipleItemCMSAdapter.addHeaderView(headerScoreView.getRootView());
                }
                // Bound again on every refresh, so the header follows the presenter's current
                // scoring state.
                headerScoreView.bindData(appDetailCommentPresenter.isUserScoring());
            }

            if (menuOptionView == null) {
                menuOptionView = new FilterMenuView(context, isShowScorePage);
            }
            menuOptionView.setMenuValues(leftOption, rightOption);
            menuOptionView.setMenuListener(this);
            if (menuOptionView != null && menuOptionView.getRootView() != null) {
                multipleItemCMSAdapter.addHeaderView(menuOptionView.getRootView());
            }

            multipleItemCMSAdapter.setNewData(cmsArtList);

            //update activity's float action button
            updateActivityFloatButton();
        } else {
            multipleItemCMSAdapter.addData(cmsArtList);
        }

        // Worked from two fields of appDetailInfo: followerCount 120 and startTime 20 give 100. It
        // is cast to int for the empty view and the count footer below, and it must be above zero
        // for that footer to appear.
        long totalTime = appDetailInfo.followerCount - appDetailInfo.startTime;

        // The empty view is set only when no rows remain after this page has been applied.
        if (multipleItemCMSAdapter.getData().isEmpty()) {
            if (emptyView == null) {
                // Built once, using the totalTime of the first empty result; later values are not
                // passed to a view that already exists.
                emptyView = new CommentBottomBar(
                        activity,
                        (int) totalTime,
                        isShowScorePage,
                        appDetailInfo
                );
            }
            multipleItemCMSAdapter.setEmptyView(emptyView.getRootView());
        }

        // On the last page load-more is ended and the footers are rebuilt: the fold tip first,
        // when the presenter reports folded comments, then the count footer, only on a non-empty
        // score page with totalTime above zero.
        if (last) {
            multipleItemCMSAdapter.loadMoreEnd(true);
            multipleItemCMSAdapter.removeAllFooterView();

            if (appDetailCommentPresenter.getFoldCount() > 0) {
                if (footerFoldView == null) {
                    footerFoldView = new CountTipView(
                            context,
                            appDetailCommentPresenter.getFoldCount(),
                            view -> onFoldFooterClick(view)
                    );
                }
                multipleItemCMSAdapter.addFooterView(footerFoldView.getLayout());
            }

            if (totalTime > 0 && isShowScorePage && !multipleItemCMSAdapter.getData().isEmpty()) {
                if (footerLanguageView == null) {
                    footerLanguageView = new CountTextView(context);
                }
                multipleItemCMSAdapter.addFooterView(footerLanguageView.setCount((int) totalTime));
            }
        }
    }

    @Override
    public void loadAppFoldCommentOnSuccess(@NonNull List<CommentItem> foldList) {
        // Folded comments are appended after the rows already shown, and the fold tip footer that
        // asked for them is removed.
        if (!foldList.isEmpty()) {
            multipleItemCMSAdapter.addData(foldList);
        }

        if (footerFoldView.getLayout() != null) {
            multipleItemCMSAdapter.removeFooterView(footerFoldView.getLayout());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The player helpers need the adapter and the RecyclerView from onCreateView. One
        // YoutubeHelper is shared by the full-screen helper and the adapter.
        if (isAdded()) {
            if (multipleItemCMSAdapter != null) {
                multipleItemCMSAdapter.setDeveloperId(developerId);
                youtubeHelper = new YoutubeHelper(youTubePlayerView, recyclerView, activity);
                youtubeHelper.init();
                fullScreenUtils = new FullScreenHelper(activity, youtubeHelper);
                fullScreenUtils.setScorePage(isShowScorePage);
                fullScreenUtils.attach(recyclerView);
                multipleItemCMSAdapter.setYoutubeHelper(youtubeHelper);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Stays null until onActivityCreated has built the player helpers.
        if (fullScreenUtils != null) {
            fullScreenUtils.onConfigurationChanged(newConfig, recyclerView, swipeRefreshLayout);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(context, R.layout.fragment_common_swipe, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        FrameLayout frameLayout = rootView.findViewById(R.id.fl_action_notice);
        // The player view is created once per fragment view. It starts invisible and sits in
        // the notice frame.
        if (youTubePlayerView == null) {
            youTubePlayerView = new YouTubePlayerView(context);
            FrameLayout.LayoutParams youtubeViewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            youTubePlayerView.setLayoutParams(youtubeViewLayoutParams);
            youTubePlayerView.setBackgroundResource(R.color.black_color);
            youTubePlayerView.setVisibility(View.INVISIBLE);
            frameLayout.addView(youTubePlayerView);
        }

        // Each view gets a new adapter, which onViewFirstAppear attaches to the RecyclerView.
        multipleItemCMSAdapter = new MultipleItemCMSAdapter(activity, context, new ArrayList<>());

        // A recreated view registers again the receiver that onDestroyView unregistered.
        if (cmsCommentStatusReceiver != null) {
            cmsCommentStatusReceiver.register();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown stops the broadcast receiver, detaches the presenter, then releases the adapter
        // and player. Clearing youTubePlayerView lets the next onCreateView build a new player
        // view in the new layout.
        if (cmsCommentStatusReceiver != null) {
            cmsCommentStatusReceiver.unregister();
        }
        if (appDetailCommentPresenter != null) {
            appDetailCommentPresenter.detachView();
        }
        if (multipleItemCMSAdapter != null) {
            multipleItemCMSAdapter.release();
        }
        if (youtubeHelper != null) {
            youtubeHelper.release();
        }
        youTubePlayerView = null;
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (youtubeHelper != null) {
            youtubeHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (youtubeHelper != null) {
            youtubeHelper.resume(this);
        }
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();

        // Without app data from setAppData nothing is wired and no request is made.
        if (appDetailInfo == null || simpleDisplayInfo == null) {
            return;
        }

        appDetailCommentPresenter.attachView(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(CommentListUtils.createGridLayoutManager(context));
        multipleItemCMSAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(multipleItemCMSAdapter));
        multipleItemCMSAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        recyclerView.setAdapter(multipleItemCMSAdapter);
        multipleItemCMSAdapter.setOnLoadMoreListener(this, recyclerView);

        // Keeps headers and footers on screen together with the empty view, so the rating and
        // filter headers stay usable when a sort returns no rows.
        multipleItemCMSAdapter.setHeaderFooterEmpty(true, true);
        swipeRefreshLayout.setOnRefreshListener(() -> onRefreshData());

        // The receiver is created once per fragment instance; onCreateView registers it again
        // for a recreated view.
        if (cmsCommentStatusReceiver == null) {
            cmsCommentStatusReceiver = new CmsCommentStatusReceiver(context, new CommentStatusListener() {

                private void refreshAfterAdd() {
                    requestData(true);
                }

                private void refreshAfterRemove() {
                    requestData(true);
                }

                @Override
                public void onCommentAdded(Context context, @NonNull CommentItem data, @NonNull CommentInfo2 commentInfo) {
                    // Only broadcasts for this app, matched on the hint field, are handled. A
                    // rating above zero marks a score comment, which reloads the score page; an
                    // unrated comment on the comment page is inserted by id, with a callback that
                    // reloads the first page.
                    if (appDetailInfo != null && TextUtils.equals(appDetailInfo.hint, commentInfo.hint)) {

                        boolean isEvaluationComment = commentInfo.rating > 0;

                        if (isEvaluationComment && isShowScorePage) {
                            requestData(true);
                        } else if (!isEvaluationComment && !isShowScorePage) {
                            CommentListUtils.addIfSameId(multipleItemCMSAdapter, appDetailInfo, commentInfo, data, () -> refreshAfterAdd());
                        }
                    }
                }

                @Override
                public void onCommentDeleted(Context context, @NonNull CommentInfo2 commentInfo) {
                    // Mirrors onCommentAdded: score comments reload the score page, and plain
                    // comments are removed by id from the comment page, with a callback that
                    // reloads the first page.
                    if (appDetailInfo != null && TextUtils.equals(appDetailInfo.hint, commentInfo.hint)) {

                        boolean isEvaluationComment = commentInfo.rating > 0;

                        if (isEvaluationComment && isShowScorePage) {
                            requestData(true);
                        } else if (!isEvaluationComment && !isShowScorePage) {
                            CommentListUtils.removeIfSameId(multipleItemCMSAdapter, appDetailInfo, commentInfo, () -> refreshAfterRemove());
                        }
                    }
                }
            });
            cmsCommentStatusReceiver.register();
        }

        // Initial load as a refresh, so the spinner shows and the headers are built.
        requestData(true);
    }

    /**
     * Must be called before the view first appears, and appDetailInfo must not be null because
     * endTime is read here. The score page starts with left option 3, the comment page with 1;
     * both start the right option at 1.
     */
    public void setAppData(ContentRecord appDetailInfo, SimpleDisplayInfo simpleDisplayInfo, boolean isShowScorePage) {
        this.appDetailInfo = appDetailInfo;
        this.simpleDisplayInfo = simpleDisplayInfo;
        this.isShowScorePage = isShowScorePage;
        this.developerId = String.valueOf(appDetailInfo.endTime);

        // initial menu options differ between the score page and the comment page
        if (isShowScorePage) {
            leftOption = 3;
            rightOption = 1;
        } else {
            leftOption = 1;
            rightOption = 1;
        }
    }
}
