/*
 * Shows one comment as a header with its replies in a paged list below it, plus a bottom bar for
 * liking and replying. initDate decodes the comment passed in the intent and builds the header,
 * the menu helper and, when the data is usable, the list through updateView.
 * CommentSecondPresenter loads pages and reports back through the three requestAppComment
 * callbacks. On a refresh, the first returned item becomes the header and the rest become replies.
 * After each success the list may scroll once to a located comment or to the header. A broadcast
 * receiver updates the list when comments are added or deleted, and onDestroy releases every
 * helper that was created.
 */
package com.brilatia.aegoo.cms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.p.d.a.BundleSerializer;
import app.eventlog.EventLogger;
import app.comment.CommentItem;
import app.main.client.comment.callback.CommentRequestCallback;
import app.comment.CommentActions.CmsCommentStatusReceiver;
import app.comment.CommentActions.CommentStatusListener;
import app.comment.secondary.CommentSecondMenuHelper;
import app.main.client.comment.presenter.CommentSecondPresenter;
import app.comment.source.CommentSourceType;
import app.comment.list.CommentListUtils;
import app.comment.secondary.MessageEmptyView;
import app.comment.secondary.RetryErrorView;
import app.comment.secondary.SecondCommentViewHolder;
import app.glide.ImageLoader;
import app.settings.theme.ThemeConfig;
import app.menu.option.SortOption;
import app.network.error.ApiError;
import app.devicestats.AppNavigator;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.main.client.ui.appbar.AppBarOffsetListener;
import app.youtube.FullScreenHelper;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.CustomSwipeRefreshLayout;
import com.brilatia.aegoo.widgets.DisableRecyclerView;
import com.brilatia.aegoo.widgets.textview.RoundLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the adapter's load-more listener and as the presenter's callback, so page
 * requests and their results both come back to this activity.
 */
public class CommentSecondActivity extends DurationActivity implements BaseQuickAdapter.RequestLoadMoreListener, CommentRequestCallback {
    /**
     * Extra keys that newIntent writes and initDate reads back; both sides use these constants.
     */
    private static final String KEY_PARAM_CMS_DATA = "params_cms_data";
    private static final String KEY_COMMENT_SOURCE_TYPE = "comment_score_type";
    private static final String KEY_PARAM_TO_COMMENT_ID = "to_comment_id";
    private static final String KEY_LOCATION_COMMENT_ID = "location_comment_id";
    private static final String KEY_LOCATION_COMMENT_HEAD = "location_comment_head_view";
    private static final String KEY_DEVELOPER_ID = "params_developer_id";

    private String commentType = "";
    /**
     * Display label for commentType, or the comment_dest string when the label lookup is empty; it
     * is the toolbar title and the "type" value in getDurationInfo.
     */
    private String commentTypeDest = "";

    /**
     * Created in initDate; requestData does nothing while this is null.
     */
    private SecondCommentViewHolder headView;

    /**
     * Created with the activity so initDate can attach the view before the first request.
     */
    private CommentSecondPresenter commentSecondPresenter = new CommentSecondPresenter();

    private MultipleItemCMSAdapter multipleItemCMSAdapter;

    /**
     * The single item decoded from the intent bytes, whose replies this screen lists; it stays
     * null when decoding fails, which disables loading.
     */
    private CmsItem cmsItemList;
    /**
     * Package-visible because LocationSmoothScroller reads it to attach its scroll listener.
     */
    DisableRecyclerView recyclerView;
    private CustomSwipeRefreshLayout customSwipeRefreshLayout;
    /**
     * Footer added by addMsgFooterView; it is kept here so the next call can remove it first.
     */
    private View seeAllCommentView;
    private ShineButton praiseSb;
    private ImageView headViewBgIv;
    /**
     * Original-size image URL of a story comment, used as the header background and for the
     * picture browser.
     */
    private String headBgUrl;
    private RetryErrorView emptyView;
    private MessageEmptyView errorView;
    /**
     * Menu type sent with every request, derived from the header's sort option by judgeMenuType.
     */
    private int selectMenuType;
    private AppBarLayout appBarLayout;
    private Toolbar toolBar;
    private TextView toolbarTitleTv;
    private RoundLinearLayout bottomReplyLl;
    private AppCompatEditText editReplyTv;
    private LinearLayout praiseParentLl;
    private TextView praiseTv;
    private YoutubeHelper youtubeHelper;
    private YouTubePlayerView youTubePlayerView;
    /**
     * True only when the head comment's type is "STORY" and it has an image; it switches the
     * header to the collapsing image layout.
     */
    private boolean isTextImage;
    /**
     * Created at most once, so the app bar gets only one offset listener however often the header
     * is updated.
     */
    private AppBarOffsetListener appBarStateChangeListener;
    /**
     * Given to the presenter on every request and required, when non-empty, for the see-all
     * footer.
     */
    private String toCommentId;
    private CmsCommentStatusReceiver cmsCommentStatusEventReceiver;
    private CommentSecondMenuHelper commentSecondMenuHelper;
    private CommentSourceType commentSourceType;
    /**
     * Keeps locating to one attempt; it is also set when a load-more page starts, so later pages
     * never trigger a scroll.
     */
    private boolean isLocationComment;
    private FullScreenHelper fullScreenUtils;
    private String locationCommentId;
    private boolean locationCommentHead;
    private String developerId;

    /**
     * Resets the header's sort option and the presenter's paging before refreshing, so the list
     * reloads from the start under the reset sort.
     */
    private void onSeeAllCommentClick(View view) {
        headView.resetSortOption(true);
        selectMenuType = judgeMenuType(headView.getSortOption());
        commentSecondPresenter.resetPaging(true);
        requestData(true);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onErrorRetryClick(View view) {
        requestData(true);
    }

    private void onEmptyRetryClick(View view) {
        requestData(true);
    }

    /**
     * Copies the server's vote count and liked flag into the comment info used by the bottom bar,
     * then rebinds the header so both show the same numbers.
     */
    private void syncPraiseState(CommentInfo2 commentInfo, CmsItem cmsItem, CommentInfo2 result) {
        commentInfo.voteCount = result.voteCount;
        commentInfo.liked = result.liked;
        if (headView != null) {
            headView.bind(developerId, commentSourceType, cmsItem);
        }
    }

    private void onBottomReplyClick(CmsItem cmsItem, View view) {
        AppNavigator.openComment(context, cmsItem);
    }

    private void onEditReplyClick(CmsItem cmsItem, View view) {
        AppNavigator.openComment(context, cmsItem);
    }

    private void onHeadBgClick(CmsItem cmsItem, View view) {
        // The picture browser gets a one-element list with the header background, opened at index
        // 0.
        AppNavigator.openPictureBrowseWithList(context, cmsItem, commentSourceType, Collections.singletonList(headBgUrl), null, 0);
    }

    private void onRefresh() {
        requestData(true);
    }

    /**
     * A null option is ignored; otherwise the new menu type is applied and the list is refreshed.
     */
    private void onSortChanged(SortOption sortOption) {
        if (sortOption != null) {
            selectMenuType = judgeMenuType(sortOption);
            requestData(true);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_comment_second;
    }

    /**
     * Removes any earlier footer first so repeated successes never stack footers.
     */
    private void addMsgFooterView() {
        if (seeAllCommentView != null) {
            multipleItemCMSAdapter.removeFooterView(seeAllCommentView);
        }
        String text = toCommentId;
        // The footer only appears when replies are opened for a specific comment and the presenter
        // still has more to load.
        if (!TextUtils.isEmpty(text) && !commentSecondPresenter.isFullyLoaded()) {
            seeAllCommentView = View.inflate(context, R.layout.view_comment_see_all, null);
            multipleItemCMSAdapter.addFooterView(seeAllCommentView);
            seeAllCommentView.setOnClickListener(v -> onSeeAllCommentClick(v));
        }
    }

    // Maps the sort option type to the request's menu type.
    private int judgeMenuType(SortOption sortOption) {
        // Example: type 1 gives 3, type 2 gives 2, type 3 gives 1, and any other type gives -1.
        if (sortOption.type == 1) {
            return 3;
        }
        if (sortOption.type == 2) {
            return 2;
        }
        if (sortOption.type == 3) {
            return 1;
        }
        return -1;
    }

    /**
     * Runs after every successful load, but the isLocationComment flag makes it act at most once.
     */
    private void locationRecyclerViewComment() {
        if (!isLocationComment) {
            if (!TextUtils.isEmpty(locationCommentId)) {
                // The flag is set before the lookup, so a position of -1 (the comment is not in
                // the loaded rows) is not retried on later pages.
                isLocationComment = true;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int position = CommentListUtils.findPositionForIds
                        (multipleItemCMSAdapter, locationCommentId);
                if (position != -1 && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // The scroller snaps the target row to the top; when it stops it adds a
                    // LocationScrollListener, which highlights the row once the list is idle.
                    LocationSmoothScroller linearSmoothScroller = new LocationSmoothScroller(this, this, linearLayoutManager, position);
                    linearSmoothScroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(linearSmoothScroller);
                }
            } else {
                // Without a comment id, the header itself is located by scrolling down by its
                // current top offset.
                if (locationCommentHead) {
                    isLocationComment = true;
                    View view = headView.getHeaderView();
                    recyclerView.smoothScrollBy(0, view.getTop());
                }
            }
        }
    }

    @Override
    public void requestAppCommentOnSubscribe(boolean refresh, int selectMenuType) {
        if (refresh) {
            customSwipeRefreshLayout.setRefreshing(true);
        } else {
            isLocationComment = true;
        }
    }

    @Override
    public void requestAppCommentOnSuccess(boolean refresh, int selectMenuType, @NonNull List<CommentItem> list, boolean openCommentPaging) {
        customSwipeRefreshLayout.setRefreshing(false);
        multipleItemCMSAdapter.loadMoreComplete();
        if (refresh) {
            List<CommentItem> data = new ArrayList<>();
            if (!list.isEmpty()) {
                // The head comment is the first CmsItem in the first result's banner.
                CmsItem cmsItem = list.get(0).getBanner().cmsItems[0];
                if (cmsItem != null && headView != null) {
                    // Once story mode is on, the header is not rebuilt, so the collapsing setup
                    // from the first time stays as it is.
                    if (!isTextImage) {
                        updateHeadChildView(cmsItem);
                    }
                    if (cmsItem.commentInfo != null) {
                        commentType = cmsItem.commentInfo.type;
                    }
                    commentTypeDest = CommentListUtils.getTypeLabel(context, commentType);
                    if (TextUtils.isEmpty(commentTypeDest)) {
                        commentTypeDest = context.getString(R.string.comment_dest);
                    }
                    headView.bind(developerId, commentSourceType, cmsItem);
                    // Sort options are set only when commentInfo is present.
                    if (cmsItem.commentInfo != null) {
                        commentSecondMenuHelper.setSortOptions(cmsItem.commentInfo.sortOptions);
                    }
                    commentSecondMenuHelper.setCmsItem(cmsItem);
                    commentSecondMenuHelper.refreshMenu();
                    updateBottomLLInfo(cmsItem);
                }
                if (list.size() > 1) {
                    data.addAll(list.subList(1, list.size()));
                }
            }
            multipleItemCMSAdapter.setNewData(data);
        } else {
            multipleItemCMSAdapter.addData(list);
        }
        // When the presenter reports opened-comment paging, load-more ends and the see-all footer
        // is added if still needed.
        if (openCommentPaging) {
            addMsgFooterView();
            multipleItemCMSAdapter.loadMoreEnd(true);
        }
        // Checked after the data change, so an empty refresh or an empty first page shows a retry
        // view.
        if (multipleItemCMSAdapter.getData().isEmpty()) {
            if (emptyView == null) {
                emptyView = new RetryErrorView(activity, v -> onEmptyRetryClick(v));
            }
            multipleItemCMSAdapter.setEmptyView(emptyView.getRootView());
        }
        locationRecyclerViewComment();
    }


    @Override
    public void requestAppCommentOnError(boolean refresh, int selectMenuType, @NonNull ApiError error) {
        customSwipeRefreshLayout.setRefreshing(false);
        multipleItemCMSAdapter.loadMoreFail();
        if (multipleItemCMSAdapter.getData().isEmpty()) {
            if (errorView == null) {
                errorView = new MessageEmptyView(context, v -> onErrorRetryClick(v));
            }
            errorView.setMessage(error.displayMessage);
            multipleItemCMSAdapter.setEmptyView(errorView.getRootView());
            updateBottomLLInfo(null);
            commentSecondMenuHelper.clearMenu();
        }
    }

    /**
     * The item travels as bytes, which initDate turns back into an item with CmsItem.fromBytes;
     * locationCommentId may be null.
     */
    public static Intent newIntent(Context context, CmsItem cmsItem,
                                   CommentSourceType commentSourceType, String toCommentId,
                                   @Nullable String locationCommentId, boolean locationCommentHead,
                                   String developerId) {
        Intent intent = new Intent(context, CommentSecondActivity.class);
        intent.putExtra(KEY_COMMENT_SOURCE_TYPE, commentSourceType);
        intent.putExtra(KEY_PARAM_CMS_DATA, BundleSerializer.serialize(cmsItem));
        intent.putExtra(KEY_PARAM_TO_COMMENT_ID, toCommentId);
        intent.putExtra(KEY_LOCATION_COMMENT_ID, locationCommentId);
        intent.putExtra(KEY_LOCATION_COMMENT_HEAD, locationCommentHead);
        intent.putExtra(KEY_DEVELOPER_ID, developerId);
        return intent;
    }

    private void requestData(boolean refresh) {
        // Does nothing until initDate has created the header and decoded the item, so unusable
        // intent data never starts a load.
        if (commentSecondPresenter != null && headView != null && cmsItemList != null) {
            commentSecondPresenter.setToCommentId(toCommentId);
            commentSecondPresenter.loadComments(context, refresh, cmsItemList, selectMenuType);
        }
    }

    /**
     * The player view is created once, added invisible to its container, and shared; the helpers
     * are rebuilt and handed to the header on each call.
     */
    private void setFullScreenYoutubePlayer() {
        FrameLayout flYoutubePlayer = findViewById(R.id.fl_youtube_player);
        if (youTubePlayerView == null) {
            youTubePlayerView = new YouTubePlayerView(context);
            youTubePlayerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            youTubePlayerView.setBackgroundResource(R.color.colorAccentBlack);
            youTubePlayerView.setVisibility(View.INVISIBLE);
            flYoutubePlayer.addView(youTubePlayerView);
        }
        youtubeHelper = new YoutubeHelper(youTubePlayerView, recyclerView, activity);
        youtubeHelper.init();
        fullScreenUtils = new FullScreenHelper(activity, youtubeHelper);
        fullScreenUtils.attach(recyclerView);
        headView.setYoutubeHelper(youtubeHelper);
    }

    /**
     * If the item has no comment info, isTextImage keeps its previous value.
     */
    private void updateHeadChildView(CmsItem cmsItem) {
        if (cmsItem != null) {
            if (cmsItem.commentInfo != null) {
                isTextImage = TextUtils.equals(cmsItem.commentInfo.type, "STORY");
                if (cmsItem.commentInfo.image != null) {
                    headBgUrl = cmsItem.commentInfo.image.original.url;
                } else {
                    // A story without an image falls back to the plain title layout.
                    isTextImage = false;
                }
            }
        }
        if (isTextImage) {
            ThemeUtils.applyStatusBarStyle(this, true);
            // On API 19 and above, the toolbar gets a top margin equal to the status bar height,
            // which puts it below the status bar.
            if (Build.VERSION.SDK_INT >= 19) {
                ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
                }
            }
            ViewGroup.LayoutParams layoutParams = headViewBgIv.getLayoutParams();
            // Example: with a screen height of 2000 px, the background is 530 px tall.
            layoutParams.height = (int) (ViewUtils.getScreenHeight(context) * 0.265f);
            ImageLoader.loadWithOptions(context, headBgUrl, headViewBgIv, ImageLoader.defaultOptions());
            if (appBarStateChangeListener == null) {
                appBarStateChangeListener = new AppBarOffsetListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                        // The title shows the label only when the app bar is fully collapsed, and
                        // is blank in every other state.
                        if (state == AppBarState.EXPANDED) {
                            toolbarTitleTv.setText("");
                        } else if (state == AppBarState.COLLAPSED) {
                            toolbarTitleTv.setText(commentTypeDest);
                        } else {
                            toolbarTitleTv.setText("");
                        }
                    }
                };
                appBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
            }
            headViewBgIv.setOnClickListener(v -> onHeadBgClick(cmsItem, v));
        } else {
            // In the plain layout the title is always the label.
            toolbarTitleTv.setText(commentTypeDest);
        }
    }

    /**
     * Runs only for usable intent data. The header is updated and the adapter wired before the
     * first request, and the player is set up last, once the header is bound.
     */
    private void updateView() {
        updateHeadChildView(cmsItemList);
        multipleItemCMSAdapter = new MultipleItemCMSAdapter(activity, context, new ArrayList<>());
        multipleItemCMSAdapter.setDeveloperId(developerId);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(CommentListUtils.createGridLayoutManager(context));
        multipleItemCMSAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(multipleItemCMSAdapter));
        multipleItemCMSAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        recyclerView.setAdapter(multipleItemCMSAdapter);
        multipleItemCMSAdapter.setOnLoadMoreListener(this, recyclerView);
        // Keeps the header and footer visible while the empty view is shown, so the head comment
        // stays on screen with no replies.
        multipleItemCMSAdapter.setHeaderFooterEmpty(true, true);
        customSwipeRefreshLayout.setOnRefreshListener(() -> onRefresh());
        multipleItemCMSAdapter.setHeaderAndEmpty(true);
        headView.setSortListener(sortOption -> onSortChanged(sortOption));
        headView.bind(developerId,commentSourceType, cmsItemList);
        multipleItemCMSAdapter.setHeaderView(headView.getRootView());
        updateBottomLLInfo(cmsItemList);
        requestData(true);
        setFullScreenYoutubePlayer();
    }

    @Override
    public void initDate() {
        Intent intent = getIntent();

        Serializable commentSourceType = intent.getSerializableExtra(KEY_COMMENT_SOURCE_TYPE);
        if (commentSourceType instanceof CommentSourceType) {
            this.commentSourceType = (CommentSourceType) commentSourceType;
        }
        this.commentSourceType = (CommentSourceType) intent.getSerializableExtra(KEY_COMMENT_SOURCE_TYPE);
        byte[] bytes = intent.getByteArrayExtra(KEY_PARAM_CMS_DATA);
        this.toCommentId = intent.getStringExtra(KEY_PARAM_TO_COMMENT_ID);
        this.locationCommentId = intent.getStringExtra(KEY_LOCATION_COMMENT_ID);
        this.locationCommentHead = intent.getBooleanExtra(KEY_LOCATION_COMMENT_HEAD, false);
        this.developerId = intent.getStringExtra(KEY_DEVELOPER_ID);
        // Decoding errors are caught and printed; cmsItemList then stays null and the screen takes
        // the unusable path.
        if (bytes != null && bytes.length > 0) {
            try {
                cmsItemList = CmsItem.fromBytes(bytes);
                commentType = cmsItemList.commentInfo.type;
                commentTypeDest = CommentListUtils.getTypeLabel(context, commentType);
                if (TextUtils.isEmpty(commentTypeDest)) {
                    commentTypeDest = context.getString(R.string.comment_dest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Usable only with a source type other than EMPTY and a decoded item.
        boolean isLegal = this.commentSourceType != null
                && this.commentSourceType != CommentSourceType.EMPTY
                && cmsItemList != null;

        // Attached before updateView, because updateView sends the first request.
        commentSecondPresenter.attachView(this);

        // The menu helper and the header are created even for unusable data, so onDestroy can
        // release them either way.
        commentSecondMenuHelper = new CommentSecondMenuHelper(activity, cmsItemList, this.commentSourceType);
        headView = new SecondCommentViewHolder(this, toCommentId);
        // The first request uses the menu type of the header's initial sort option.
        selectMenuType = judgeMenuType(headView.getSortOption());
        toolBar.setNavigationIcon(ViewUtils.getVectorDrawable(context, R.drawable.ic_toolbar_back_black));
        toolBar.setPopupTheme(ThemeUtils.getPopupTheme(this));
        toolBar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // Only usable data gets the menu and the list; otherwise just the title is set.
        if (isLegal) {
            toolBar.inflateMenu(commentSecondMenuHelper.getMenuResId());
            commentSecondMenuHelper.bindMenu(toolBar.getMenu());
            updateView();
        } else {
            toolbarTitleTv.setText(commentTypeDest);
        }
        // Registered once. For added and deleted comments, the adapter, the head item and the
        // comment go to CommentListUtils, with a full refresh as the callback it may run.
        if (cmsCommentStatusEventReceiver == null) {
            cmsCommentStatusEventReceiver = new CmsCommentStatusReceiver(context,
                    new CommentStatusListener() {
                        private void refreshOnInserted() {
                            requestData(true);
                        }

                        private void refreshOnDeleted() {
                            requestData(true);
                        }

                        @Override
                        public
                        void onCommentAdded(Context context, @NonNull CommentItem commentItem, @NonNull CommentInfo2 insertComment) {
                            super.onCommentAdded(context, commentItem, insertComment);

                            CommentListUtils.insertReplyIfMatched
                                    (multipleItemCMSAdapter, cmsItemList,
                                            insertComment, commentItem,
                                            () -> refreshOnInserted());
                        }

                        @Override
                        public
                        void onCommentDeleted(Context context, @NonNull CommentInfo2 commentInfo) {
                            super.onCommentDeleted(context, commentInfo);

                            CommentListUtils.removeIfParentMatches
                                    (multipleItemCMSAdapter, cmsItemList,
                                            commentInfo, () -> refreshOnDeleted());
                        }
                    });
            cmsCommentStatusEventReceiver.register();
        }
        // When a comment id or the header is to be located, the app bar collapses at once, without
        // animation.
        if (!TextUtils.isEmpty(locationCommentId) || locationCommentHead) {
            appBarLayout.setExpanded(false, false);
        }
    }

    @Override
    public void initViews() {
        customSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        appBarLayout = findViewById(R.id.app_bar);
        headViewBgIv = findViewById(R.id.iv_head_view_bg);
        toolBar = findViewById(R.id.tool_bar);
        recyclerView = findViewById(R.id.recycler_view);
        toolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        editReplyTv = findViewById(R.id.comment_reply_et);
        bottomReplyLl = findViewById(R.id.bottom_reply_ll);
        praiseParentLl = findViewById(R.id.praise_parent_view_ll);
        praiseSb = findViewById(R.id.praise_parent_view_sb);
        praiseTv = findViewById(R.id.praise_parent_view_tv);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullScreenUtils != null) {
            fullScreenUtils.onConfigurationChanged(newConfig, recyclerView, customSwipeRefreshLayout);
        }
    }

    @Override
    public void onDestroy() {
        if (cmsCommentStatusEventReceiver != null) {
            cmsCommentStatusEventReceiver.unregister();
        }
        if (commentSecondPresenter != null) {
            commentSecondPresenter.detachView();
        }
        if (headView != null) {
            headView.releaseReceiver();
        }
        if (commentSecondMenuHelper != null && !commentSecondMenuHelper.isReleased()) {
            commentSecondMenuHelper.release(true);
        }
        if (multipleItemCMSAdapter != null) {
            multipleItemCMSAdapter.release();
        }
        if (youtubeHelper != null) {
            youtubeHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        requestData(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void updateBottomLLInfo(@Nullable CmsItem cmsItem) {
        if (cmsItem != null && cmsItem.commentInfo != null) {
            CommentInfo2 commentInfo = cmsItem.commentInfo;
            CommentListUtils.bindFavoriteButtonWithListener(activity, praiseSb,
                    praiseTv, praiseParentLl, commentInfo, null,
                    new ViewUtils.VoteClickListener(praiseSb, praiseTv, commentInfo,
                            (CommentInfo2 result) -> syncPraiseState(commentInfo, cmsItem, result)));
            bottomReplyLl.setOnClickListener(v -> onBottomReplyClick(cmsItem, v));
            editReplyTv.setOnClickListener(v -> onEditReplyClick(cmsItem, v));
            bottomReplyLl.setVisibility(View.VISIBLE);
        } else {
            bottomReplyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        String screenName = context.getString(R.string.event_screen_name_comment_second);
        EventLogger.logScreenEntry(activity, screenName, "", 0);
    }

    @Override
    public Map<String, String> getDurationInfo() {

        if (cmsItemList != null) {
            CommentInfo2 commentInfo = cmsItemList.commentInfo;
            if (commentInfo != null) {
                ThemeConfig themeConfig = new ThemeConfig(activity);
                String themeName = themeConfig.getPageName();

                Map<String, String> map = new HashMap<>();
                map.put("id", "" + commentInfo.id);
                map.put("name", themeName);
                map.put("type", commentTypeDest);
                return map;
            }
        }
        return null;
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
            youtubeHelper.resume(youTubePlayerView);
        }
    }
}
