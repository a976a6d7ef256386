/*
 * Shows a paged, pull-to-refresh list of comments, whose kind is chosen by the integer
 * fragmentType, above an embedded YouTube player. CommentV2Presenter fetches the pages and reports
 * back through loadCommentOnSubscribe, loadCommentOnSuccess and loadCommentOnError. An int mode
 * decides how results land in the adapter: 3 reloads from the first page, 4 appends and 5
 * replaces. Pull-to-refresh, retry taps, logins and deletion fallbacks request mode 3, and
 * scrolling to the end requests mode 4. The presenter is attached in onViewFirstAppear before its
 * first request, and the receivers, adapter and presenter are released in onDestroyView.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.comment.secondary.UserEntryViewFactory;
import app.comment.list.CommentListUtils;
import core.client.app.cms.presenter.CommentV2Presenter;
import app.eventlog.EventLogger;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.comment.CommentItem;
import core.client.app.cms.contract.StorageVolumes;
import app.comment.CommentActions.CmsCommentStatusReceiver;
import app.comment.CommentActions.CommentStatusListener;
import app.mvp.base.BasePresenter;
import app.network.error.ApiError;
import app.core.client.person.receiver.user.UserStateListener;
import app.core.client.person.receiver.user.UserStateReceiver;
import app.config.account.UserSession;
import app.youtube.FullScreenHelper;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.CommentInfo2;

import java.util.ArrayList;
import java.util.List;

public class CommentV2Fragment extends PageFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, StorageVolumes {
    public static final String PAGE_TYPE_KEY = "type_page_key";
    private CmsCommentStatusReceiver cmsCommentStatusReceiver;
    private int fragmentType;
    private FullScreenHelper fullScreenUtils;
    private boolean isAddLine10;
    private boolean isAddMeFollowView;
    private boolean isShowLoginPage;
    private MultiTypeRecyclerView multiTypeRecyclerView;
    private MultipleItemCMSAdapter multipleItemCMSAdapter;
    private UserStateReceiver userStatusEventReceiver;
    private YouTubePlayerView youTubePlayerView;
    private YoutubeHelper youtubeHelper;
    /**
     * Lives as long as the fragment; it is attached in onViewFirstAppear and detached in
     * onDestroyView.
     */
    private CommentV2Presenter commentV2Presenter = new CommentV2Presenter();

    /**
     * Registered as the tab callback in onActivityCreated; any tab selection on MainTabActivity
     * pauses playback, whatever the index or state.
     */
    private void onMainTabSelected2(int i, boolean selected) {
        pauseVideo();
    }

    /**
     * Both the error and the empty-state taps retry with mode 3, which removes the headers and
     * loads the first page again.
     */
    private void onErrorRetryClick2(View view) {
        this.requestCommentData(3);
    }

    private void onNoDataClick2(View view) {
        this.requestCommentData(3);
    }

    /**
     * Hooked to the list view's operation-data callback; it empties the adapter's items.
     */
    private void clearComments() {
        this.multipleItemCMSAdapter.setNewData(new ArrayList<>());
    }

    private void onLoginClick2(View view) {
        AppNavigator.openLogin(this.context);
    }

    private View getSpitLine10() {
        return View.inflate(this.context, R.layout.layout_space_line_split_10, null);
    }

    /**
     * Arguments are empty, so fragmentType stays 0 unless setRequestParams or a type_page_key page
     * argument sets it.
     */
    public static CommentV2Fragment newInstance() {
        Bundle bundle = new Bundle();
        CommentV2Fragment commentFragment = new CommentV2Fragment();
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    /**
     * All loads go through here; the presenter gets the current fragmentType, so a type set
     * through setRequestParams applies to the next request.
     */
    private void requestCommentData(int mode) {
        this.commentV2Presenter.requestComments(this.context, this.fragmentType, mode);
    }

    /**
     * With nothing on screen, the whole list switches to the error state, whose tap retries. When
     * items are already shown, the rows stay and only the load-more footer is marked failed, so
     * paging can be retried.
     */
    @Override
    public void loadCommentOnError(boolean refresh, int mode, @NonNull ApiError apiError) {
        if (this.multipleItemCMSAdapter.getData().isEmpty()) {
            this.multiTypeRecyclerView.showError();
            return;
        }
        this.multiTypeRecyclerView.showContent();
        this.multipleItemCMSAdapter.loadMoreFail();
    }

    /**
     * Only the presenter's showLoading flag decides whether the full-screen spinner covers the
     * list; otherwise the current content stays visible while loading.
     */
    @Override
    public void loadCommentOnSubscribe(boolean showLoading, int mode) {
        if (showLoading) {
            this.multiTypeRecyclerView.showLoading();
        }
    }

    /**
     * Content is shown and the load-more footer reset before the data is applied; the end state
     * and the empty state are then checked against the adapter's final contents.
     */
    @Override
    public void loadCommentOnSuccess(int mode, int pageType, @NonNull List<CommentItem> list, boolean isEnd) {
        this.multiTypeRecyclerView.showContent();
        this.multipleItemCMSAdapter.loadMoreComplete();
        // Mode 3 rebuilds from scratch: old headers go, the new list replaces the data, and a
        // header comes back only when there is at least one item. An empty first page therefore
        // shows the empty state with no user entry or split line.
        if (mode == 3) {
            this.multipleItemCMSAdapter.removeAllHeaderView();
            this.multipleItemCMSAdapter.setNewData(list);
            if (!this.multipleItemCMSAdapter.getData().isEmpty()) {
                if (this.isAddMeFollowView) {
                    this.multipleItemCMSAdapter.setHeaderView(UserEntryViewFactory.createView(this.context));
                }
                if (this.isAddLine10) {
                    this.multipleItemCMSAdapter.setHeaderView(getSpitLine10());
                }
            }
        } else if (mode == 4) {
            // Mode 4 appends the next page after the existing rows.
            this.multipleItemCMSAdapter.addData(list);
        } else if (mode == 5) {
            this.multipleItemCMSAdapter.replaceData(list);
        }
        // Once isEnd is reported, the adapter stops asking for more pages for this data set.
        if (isEnd) {
            this.multipleItemCMSAdapter.loadMoreEnd();
        }
        // This runs after every mode, so a mode 5 replacement with an empty list also ends in the
        // no-reviews state.
        if (this.multipleItemCMSAdapter.getData().isEmpty()) {
            this.multiTypeRecyclerView.showEmpty(R.string.n_a_no_reviews);
        }
    }

    /**
     * Runs after onCreateView, so the player view and the list already exist here. The helper ties
     * the player to the inner RecyclerView and is handed to the adapter for its rows to use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        if (isAdded()) {
            this.youtubeHelper = new YoutubeHelper(this.youTubePlayerView, this.multiTypeRecyclerView.getRecyclerView(), this.activity);
            this.youtubeHelper.init();
            this.fullScreenUtils = new FullScreenHelper(this.activity, this.youtubeHelper);
            this.fullScreenUtils.attach(this.multiTypeRecyclerView);
            this.multipleItemCMSAdapter.setYoutubeHelper(this.youtubeHelper);
            FragmentActivity fragmentActivity = this.activity;
            // Only a MainTabActivity host offers the tab callback; under other hosts, tab switches
            // do not pause the video.
            if (fragmentActivity instanceof MainTabActivity) {
                ((MainTabActivity) fragmentActivity).setOnTabSelectedCMSListener((i, selected) -> onMainTabSelected2(i, selected));
            }
        }
    }

    public void onClickBottomTabRefresh(int mode) {
        // Mode 5 goes straight to the presenter and skips the refresh-in-progress guard, the
        // player stop and the scroll to the top.
        if (mode == 5) {
            this.commentV2Presenter.requestComments(this.context, this.fragmentType, mode);
            return;
        }
        MultiTypeRecyclerView recyclerView = this.multiTypeRecyclerView;
        // Ignored before the view exists or while a pull-to-refresh is running, so a tap during a
        // refresh starts no second request.
        if (recyclerView == null || recyclerView.getSwipeRefreshLayout().isRefreshing()) {
            return;
        }
        // Playback is stopped and the list jumps to its top before the reload is requested.
        YoutubeHelper youtubeHelper = this.youtubeHelper;
        if (youtubeHelper != null) {
            youtubeHelper.stop(true);
        }
        this.multiTypeRecyclerView.getRecyclerView().scrollToPosition(0);
        requestCommentData(mode);
    }

    /**
     * Passes configuration changes such as rotation to the full-screen helper, together with the
     * list and its refresh layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.fullScreenUtils.onConfigurationChanged(configuration, this.multiTypeRecyclerView.getRecyclerView(), this.multiTypeRecyclerView.getSwipeRefreshLayout());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        boolean addLine10 = false;
        View inflate = layoutInflater.inflate(R.layout.fragment_comment, viewGroup, false);
        this.multiTypeRecyclerView = inflate.findViewById(R.id.recycler_view);
        FrameLayout frameLayout = inflate.findViewById(R.id.video_parent_fl);
        // The player is created once per fragment and reused when the view is recreated. Here -1
        // and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the player starts invisible.
        if (this.youTubePlayerView == null) {
            this.youTubePlayerView = new YouTubePlayerView(this.context);
            this.youTubePlayerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            this.youTubePlayerView.setBackgroundResource(R.color.bg_music_player_view);
            this.youTubePlayerView.setVisibility(View.INVISIBLE);
        }
        // A reused player may still sit in the previous view's frame, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup oldPlayerParent = (ViewGroup) this.youTubePlayerView.getParent();
        if (oldPlayerParent != null) {
            oldPlayerParent.removeView(this.youTubePlayerView);
        }
        frameLayout.addView(this.youTubePlayerView);
        // A type_page_key page argument, parsed as an int, overrides a type given through
        // setRequestParams; a non-numeric value makes parseInt throw.
        if (getPageArgument("type_page_key") != null) {
            this.fragmentType = Integer.parseInt(getPageArgument("type_page_key"));
        }
        int i = this.fragmentType;
        // addLine10 is still false at this point, so types 1 to 4 get the user-entry header and
        // every other type gets none. Types 5 and 6 get the split line instead, so the two flags
        // are never both true.
        this.isAddMeFollowView = (3 == i || 1 == i || 4 == i || 2 == i) ? true : addLine10;
        if (6 == i || 5 == i) {
            addLine10 = true;
        }
        this.isAddLine10 = addLine10;
        // A new adapter is built each time the view is created, and onDestroyView releases it.
        this.multipleItemCMSAdapter = new MultipleItemCMSAdapter(getActivity(), this.context, new ArrayList());
        this.multiTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.multiTypeRecyclerView.setErrorClickLister(view -> onErrorRetryClick2(view));
        this.multiTypeRecyclerView.setNoDataClickLister(view -> onNoDataClick2(view));
        this.multiTypeRecyclerView.setOperationDataLister(() -> clearComments());
        this.multiTypeRecyclerView.setLoginClickLister(view -> onLoginClick2(view));
        this.multiTypeRecyclerView.setOnRefreshListener(this);
        RecyclerView recyclerView = this.multiTypeRecyclerView.getRecyclerView();
        // The inner RecyclerView gets the grid layout manager, and the span lookup from the same
        // helper decides how many columns each row type spans.
        recyclerView.setLayoutManager(CommentListUtils.createGridLayoutManager(this.context));
        this.multipleItemCMSAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(this.multipleItemCMSAdapter));
        this.multipleItemCMSAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        recyclerView.setAdapter(this.multipleItemCMSAdapter);
        recyclerView.setHasFixedSize(true);
        // When the user scrolls to the end of this RecyclerView, the adapter calls
        // onLoadMoreRequested, which loads in mode 4.
        this.multipleItemCMSAdapter.setOnLoadMoreListener(this, this.multiTypeRecyclerView.getRecyclerView());
        // Created once per fragment instance and registered with every view; onDestroyView
        // unregisters it.
        if (this.cmsCommentStatusReceiver == null) {
            // A deleted comment is removed from the adapter in place, and removeComment is given a
            // fallback that reloads the first page.
            this.cmsCommentStatusReceiver = new CmsCommentStatusReceiver(this.context, new CommentStatusListener() {
                private void reloadFirstPage() {
                    CommentV2Fragment.this.requestCommentData(3);
                }

                @Override
                public void onCommentDeleted(Context context, @NonNull CommentInfo2 commentInfo2) {
                    CommentListUtils.removeComment(CommentV2Fragment.this.multipleItemCMSAdapter, commentInfo2, () -> reloadFirstPage());
                }
            });
        }
        this.cmsCommentStatusReceiver.register();
        return inflate;
    }

    /**
     * The player helper lives as long as the fragment rather than the view, so it is released only
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        YoutubeHelper youtubeHelper = this.youtubeHelper;
        if (youtubeHelper != null) {
            youtubeHelper.release();
        }
    }

    /**
     * Unregisters both receivers, releases the adapter and detaches the presenter before the base
     * class tears down the view.
     */
    @Override
    public void onDestroyView() {
        CmsCommentStatusReceiver cmsCommentStatusReceiver = this.cmsCommentStatusReceiver;
        if (cmsCommentStatusReceiver != null) {
            cmsCommentStatusReceiver.unregister();
        }
        UserStateReceiver userStateReceiver = this.userStatusEventReceiver;
        if (userStateReceiver != null) {
            userStateReceiver.unregister();
        }
        MultipleItemCMSAdapter multipleItemCMSAdapter = this.multipleItemCMSAdapter;
        if (multipleItemCMSAdapter != null) {
            multipleItemCMSAdapter.release();
        }
        BasePresenter commentV2Presenter = this.commentV2Presenter;
        if (commentV2Presenter != null) {
            commentV2Presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        requestCommentData(4);
    }

    /**
     * Types 1, 2, 3, 4 and 6 each map to a screen name; type 5 or any other value leaves it null,
     * and nothing is logged.
     */
    @Override
    public void onLogEvent() {
        super.onLogEvent();
        String screenName = null;
        int i = this.fragmentType;
        if (6 == i) {
            screenName = this.context.getString(R.string.activity_meme_video_detail_latest_video);
        } else if (3 == i) {
            screenName = this.context.getString(R.string.apk_detail_reviews_latest_user_review);
        } else if (1 == i) {
            screenName = this.context.getString(R.string.activity_meme_video_detail_top_video);
        } else if (2 == i) {
            screenName = this.context.getString(R.string.apk_detail_reviews_latest_user_update);
        } else if (4 == i) {
            screenName = this.context.getString(R.string.apk_detail_reviews_top_user_review);
        }
        if (screenName != null) {
            String screenId = getString(R.string.sc_screen_comments);
            EventLogger.logScreenAndReset(this.activity, screenId, screenName, 0);
        }
    }

    /**
     * Pull-to-refresh reloads the first page in mode 3.
     */
    @Override
    public void onRefresh() {
        requestCommentData(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        YoutubeHelper youtubeHelper = this.youtubeHelper;
        if (youtubeHelper != null) {
            youtubeHelper.resume(this);
        }
    }

    /**
     * Leaving the page only pauses playback; stop happens on a repeat bottom-tab refresh, and
     * release happens in onDestroy.
     */
    @Override
    public void onViewDisappear() {
        super.onViewDisappear();
        pauseVideo();
    }

    /**
     * The presenter is attached before the first request so that its callbacks reach this
     * fragment.
     */
    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        this.commentV2Presenter.attachView(this);
        // When login is required and there is no session, the login state is shown and no request
        // is made; otherwise the first page loads.
        if (this.isShowLoginPage && !UserSession.isLoggedIn(this.context)) {
            this.multiTypeRecyclerView.showLogin();
        } else {
            requestCommentData(3);
        }
        // The login receiver exists only when a login is required. Logging out swaps the list for
        // the login state, logging in reloads the first page, and profile updates are ignored.
        if (this.isShowLoginPage) {
            this.userStatusEventReceiver = new UserStateReceiver(this.context, new UserStateListener() {
                @Override
                public void onUserUpdated(Context context) {
                }

                @Override
                public void onLogout(Context context) {
                    CommentV2Fragment.this.multiTypeRecyclerView.showLogin();
                }

                @Override
                public void onLogin(Context context) {
                    CommentV2Fragment.this.requestCommentData(3);
                }
            });
            this.userStatusEventReceiver.register();
        }
    }

    /**
     * Does nothing until onActivityCreated has built the helper.
     */
    public void pauseVideo() {
        YoutubeHelper youtubeHelper = this.youtubeHelper;
        if (youtubeHelper != null) {
            youtubeHelper.pause();
        }
    }

    /**
     * Affects only requests made after the call; a type_page_key page argument overrides it when
     * the view is created.
     */
    public void setRequestParams(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    /**
     * Redraws the list in the current theme. The user-entry header is re-added when there are
     * items, and the adapter is set again so the rows are rebuilt.
     */
    public void updateThemeColor() {
        if (this.multiTypeRecyclerView != null && this.multiTypeRecyclerView.getRecyclerView() != null) {
            this.multiTypeRecyclerView.updateThemeColor(this.context);
            if (this.multipleItemCMSAdapter != null) {
                if (this.isAddMeFollowView && !this.multipleItemCMSAdapter.getData().isEmpty()) {
                    this.multipleItemCMSAdapter.setHeaderView(UserEntryViewFactory.createView(this.context));
                }
                this.multiTypeRecyclerView.setAdapter(this.multipleItemCMSAdapter);
            }
        }
    }

    /**
     * isShowLoginPage is read in onViewFirstAppear, so this must be called before then for the
     * login gating to apply.
     */
    public void setRequestParams(int fragmentType, boolean isShowLoginPage) {
        this.fragmentType = fragmentType;
        this.isShowLoginPage = isShowLoginPage;
    }

    public static PageFragment newInstance(PageConfig pageConfig) {
        return PageFragment.newInstance(CommentV2Fragment.class, pageConfig);
    }
}
