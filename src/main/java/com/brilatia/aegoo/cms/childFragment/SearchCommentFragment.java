/*
 * Lists comments that match a search key and search type, with pull-to-refresh, paging and inline
 * YouTube playback. Nothing loads until onViewFirstAppear, which creates the presenter, adapter,
 * YoutubeHelper and FullScreenHelper and then asks for the first page. Before that, requestData
 * does nothing because the presenter is still null. The presenter reports back through the
 * CommentLoadListener methods: a refresh replaces the adapter data and a load-more appends to it.
 * A sort header built on the first successful load lets the user switch the search type, which
 * triggers a new load.
 */
package com.brilatia.aegoo.cms.childFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.widgets.CustomSwipeRefreshLayout;
import com.brilatia.aegoo.widgets.DisableRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.comment.secondary.ButtonNoticeView;
import app.comment.secondary.ConfirmNoticeView;
import app.comment.secondary.SortModeView;
import app.comment.CommentItem;
import app.hashtag.view.CommentLoadListener;
import app.comment.model.SearchType;
import app.hashtag.search.CommentSearchPresenter;
import app.comment.list.CommentListUtils;
import app.network.error.ApiError;
import app.devicestats.ViewUtils;
import app.youtube.FullScreenHelper;
import app.main.client.video.YoutubeHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchCommentFragment extends BaseFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, CommentLoadListener {
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String KEY_SEARCH_KEY = "search_key";
    private static final String KEY_SEARCH_TYPE = "search_type";
    private String searKey;
    private SearchType searchType;
    /**
     * Created once in onCreateView and handed to YoutubeHelper in onViewFirstAppear.
     */
    private YouTubePlayerView youTubePlayerView;
    private SortModeView menuOptionView;
    private ConfirmNoticeView emptyView;
    private ButtonNoticeView errorView;
    private CustomSwipeRefreshLayout customSwipeRefreshLayout;
    private MultipleItemCMSAdapter multipleItemCMSAdapter;
    private DisableRecyclerView searchCommentRecyclerView;

    private CommentSearchPresenter searchCommentPresenter;

    private YoutubeHelper youtubeHelper;
    private FullScreenHelper fullScreenUtils;

    /**
     * The error retry, empty retry and pull-to-refresh paths all reload from the first page.
     */
    private void onErrorRetry(View view) {
        requestData(true);
    }

    /**
     * Reloads only when a different type is picked; picking the current type again does nothing.
     * isRefresh is the value captured when the sort header was built in loadCommentOnSuccess.
     */
    private void onSearchTypeSelected(boolean isRefresh, SearchType searchType) {
        if (searchType != this.searchType) {
            this.searchType = searchType;
            requestData(isRefresh);
        }
    }

    private void onEmptyRetry(View view) {
        requestData(true);
    }

    private void onRefresh() {
        requestData(true);
    }

    /**
     * The key and type are also kept in the arguments, so a fragment that the system recreates
     * searches the same.
     */
    public static SearchCommentFragment newInstance(String searKey, SearchType searchType) {
        Bundle args = new Bundle();
        args.putString(KEY_SEARCH_KEY, searKey);
        args.putSerializable(KEY_SEARCH_TYPE, searchType);
        SearchCommentFragment fragment = new SearchCommentFragment();
        // The setters fill the fields right away, and onCreate later overwrites them with the same
        // values from the arguments.
        fragment.setSearKey(searKey);
        fragment.setSearchType(searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so this
        // fragment needs to be built through newInstance.
        searKey = requireArguments().getString(KEY_SEARCH_KEY);
        searchType = (SearchType) requireArguments().getSerializable(KEY_SEARCH_TYPE);
    }

    /**
     * Returns silently until onViewFirstAppear has created the presenter.
     */
    private void requestData(boolean isRefresh) {
        if (searchCommentPresenter != null) {
            searchCommentPresenter.searchComments(context, isRefresh, searKey, searchType);
        }
    }

    public void setSearKey(String searKey) {
        this.searKey = searKey;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    @Override
    public void loadCommentOnError(boolean isRefresh, SearchType searchType, @NonNull ApiError apiError) {
        // Stops the spinner on every error, whether the failed request was a refresh or a
        // load-more.
        customSwipeRefreshLayout.setRefreshing(false);
        // With nothing listed yet, the error view with its retry button fills the list. Otherwise
        // only the load-more footer is marked as failed, and the comments already shown stay.
        if (multipleItemCMSAdapter.getData().isEmpty()) {
            // The error view is built once and reused on later errors.
            if (errorView == null) {
                errorView = new ButtonNoticeView(context, view ->
                        onErrorRetry(view));
            }
            multipleItemCMSAdapter.setEmptyView(errorView.getRootView());
        } else {
            multipleItemCMSAdapter.loadMoreFail();
        }
    }

    @Override
    public void loadCommentOnSubscribe(boolean isRefresh, SearchType searchType) {
        // Only a refresh shows the swipe spinner; a page load relies on the adapter's load-more
        // view.
        if (isRefresh) {
            customSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void loadCommentOnSuccess(boolean isRefresh, SearchType searchType, @NonNull List<CommentItem> commentItems, boolean isEnd) {
        customSwipeRefreshLayout.setRefreshing(false);
        // Ends the adapter's loading state before new data arrives, so the next scroll to the end
        // can request another page.
        multipleItemCMSAdapter.loadMoreComplete();

        // The sort header is created on the first successful load only, seeded with the type
        // current at that moment.
        if (menuOptionView == null) {
            menuOptionView = new SortModeView(context, this.searchType);
            menuOptionView.setListener(selectedType ->
                    onSearchTypeSelected(isRefresh, selectedType));
            multipleItemCMSAdapter.setHeaderView(menuOptionView.getRootView());
        }

        // A refresh replaces the list and a page load appends to it: a first page of 20 comments
        // followed by one of 20 more leaves 40 items.
        if (isRefresh) {
            multipleItemCMSAdapter.setNewData(commentItems);
        } else {
            multipleItemCMSAdapter.addData(commentItems);
        }

        // Checked after the data is applied, so a refresh that returns no comments shows the empty
        // view with its retry action.
        if (multipleItemCMSAdapter.getData().isEmpty()) {
            if (emptyView == null) {
                emptyView = new ConfirmNoticeView(context, view ->
                        onEmptyRetry(view));
            }
            multipleItemCMSAdapter.setEmptyView(emptyView.getRootView());
        }

        // Tells the adapter there are no more pages, so onLoadMoreRequested stops being called.
        if (isEnd) {
            multipleItemCMSAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // fullScreenUtils stays null until onViewFirstAppear, so earlier configuration changes are
        // ignored.
        if (fullScreenUtils != null) {
            fullScreenUtils.onConfigurationChanged(newConfig, searchCommentRecyclerView, customSwipeRefreshLayout);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container passed in is not used.
        View view = View.inflate(context, R.layout.layout_search_comment_fragment, null);
        searchCommentRecyclerView = view.findViewById(R.id.search_comment_recycler_view);
        customSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        FrameLayout rootLayout = view.findViewById(R.id.root_layout);
        // The player view is created only while the field is null. It starts INVISIBLE and sits in
        // the root layout above the list.
        if (youTubePlayerView == null) {
            youTubePlayerView = new YouTubePlayerView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            youTubePlayerView.setLayoutParams(layoutParams);
            youTubePlayerView.setBackgroundResource(R.color.black);
            youTubePlayerView.setVisibility(View.INVISIBLE);
            rootLayout.addView(youTubePlayerView);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player helper and detaches the presenter once the view is gone; both are
        // null if onViewFirstAppear never ran.
        if (youtubeHelper != null) {
            youtubeHelper.release();
        }
        if (searchCommentPresenter != null) {
            searchCommentPresenter.detachView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter when the list nears its end; asks for the next page without
        // refreshing.
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume to the player helper once it exists.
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

        // The presenter is attached first, and requestData comes last, so the first callbacks find
        // the adapter and swipe layout already in place.
        searchCommentPresenter = new CommentSearchPresenter();
        searchCommentPresenter.attachView(this);

        multipleItemCMSAdapter = new MultipleItemCMSAdapter(activity, context, new ArrayList<>());
        // YoutubeHelper must exist before FullScreenHelper, which takes it, and before the adapter
        // gets it.
        youtubeHelper = new YoutubeHelper(youTubePlayerView, searchCommentRecyclerView, activity);
        youtubeHelper.init();

        fullScreenUtils = new FullScreenHelper(activity, youtubeHelper);
        fullScreenUtils.attach(searchCommentRecyclerView);

        multipleItemCMSAdapter.setYoutubeHelper(youtubeHelper);

        searchCommentRecyclerView.setHasFixedSize(true);
        searchCommentRecyclerView.setLayoutManager(CommentListUtils.createGridLayoutManager(context));
        multipleItemCMSAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(multipleItemCMSAdapter));
        multipleItemCMSAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());

        // The adapter is set on the RecyclerView before setOnLoadMoreListener, which is given that
        // same RecyclerView.
        searchCommentRecyclerView.setAdapter(multipleItemCMSAdapter);

        multipleItemCMSAdapter.setOnLoadMoreListener(this, searchCommentRecyclerView);
        // With both flags true, header and footer are shown along with the empty view, so the sort
        // header stays visible when no comments match.
        multipleItemCMSAdapter.setHeaderFooterEmpty(true, true);

        customSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        requestData(true);
    }
}
