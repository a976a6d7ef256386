/*
 * Shows a list of popular hashtags and, once the user types a keyword, switches to a second list
 * of fuzzy-search results. A HashtagPresenter is attached to this activity as its HashtagView, and
 * its callbacks (loadHotData* and queryFuzzy*) update the two MultiTypeRecyclerViews and their
 * adapters. Only one list is visible at a time: the hot list when the keyword is empty, and the
 * search list while a search runs. Text edits are debounced on a main-looper Handler. initListener
 * uses the views found in initViews and the presenter built in initDate, so both must run before
 * it.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.R;

import lib.common.app.base.page.ToolbarBuilder;
import app.comment.CommentItem;
import app.hashtag.search.HashtagPresenter;
import lib.common.app.cms.view.HashtagView;
import app.eventlog.EventLogger;
import app.network.error.ApiError;
import app.devicestats.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHashtagActivity extends BaseActivity implements HashtagView {
    private ImageButton clearSearchButton;
    /**
     * Intent extra key: newIntent writes it and initDate reads it back into resultWht.
     */
    private static final String KEY_WHT = "key_wht";
    /**
     * Built in the constructor on the main looper, so debounced searches run on the UI thread and
     * can touch views directly.
     */
    private Handler mainHandler;
    private MultipleItemCMSAdapter searchCmsAdapter;
    private MultipleItemCMSAdapter hotCmsAdapter;
    private MultiTypeRecyclerView searchTopicCommentRv;
    private EditText searchTopicCommentEditText;
    private HashtagPresenter searchHashtagActPresenter;
    private MultiTypeRecyclerView hotSubjectDataRv;
    public static final int WHT_CHILD_COMMENT_SUBJECT_COMMENT = 1;
    public static final int WHT_PARENT_COMMENT_SUBJECT_COMMENT = 2;
    /**
     * Holds -1 when the launching intent carried no KEY_WHT extra.
     */
    private int resultWht;
    private Toolbar toolbar;

    public SearchHashtagActivity() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called by the search adapter's load-more listener. It passes false as the first flag, where
     * the refresh and retry paths pass true. A blank or whitespace-only keyword does nothing,
     * because trim() reduces it to empty.
     */
    private void loadMoreSearchResults() {
        String keyword = searchTopicCommentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            searchHashtagActPresenter.loadFuzzyHashtags(context, false, false, keyword);
        }
    }

    /**
     * setText(null) also fires the TextWatcher, whose delayed search sees an empty keyword and
     * hides the search list as well.
     */
    private void clearSearchInput(View v) {
        // 8 is View.GONE and 0 is View.VISIBLE.
        clearSearchButton.setVisibility(8);
        hotSubjectDataRv.setVisibility(0);
        searchTopicCommentEditText.setText(null);
    }

    public static Intent newIntent(Context context, int wht) {
        Intent intent = new Intent(context, SearchHashtagActivity.class);
        intent.putExtra(KEY_WHT, wht);
        return intent;
    }

    private void loadHotData() {
        searchHashtagActPresenter.loadHotHashtags(context, true);
    }

    /**
     * Differs from loadHotData only in the refresh flag, which selects addData over setNewData in
     * loadHotDataOnSuccess.
     */
    private void loadMoreHotData() {
        searchHashtagActPresenter.loadHotHashtags(context, false);
    }

    private void retryLoadHotData(View v) {
        searchHashtagActPresenter.loadHotHashtags(context, true);
    }

    private void retrySearchByInput(View v) {
        String keyword = searchTopicCommentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            searchHashtagActPresenter.loadFuzzyHashtags(context, true, false, keyword);
        }
    }

    /**
     * Bound to pull-to-refresh on the search list, so a refresh repeats the current keyword search
     * from the first page.
     */
    private void searchByInput() {
        String keyword = searchTopicCommentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            searchHashtagActPresenter.loadFuzzyHashtags(context, true, false, keyword);
        }
    }

    public int getResultWht() {
        return resultWht;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_search_hashtag;
    }

    @Override
    public void initDate() {
        ToolbarBuilder builder = new ToolbarBuilder(activity);
        builder.setToolbar(toolbar);
        builder.setBackEnabled(true);
        builder.build();
        searchHashtagActPresenter = new HashtagPresenter();
        searchHashtagActPresenter.attachView(this);
        Intent intent = getIntent();
        resultWht = intent.getIntExtra(KEY_WHT, -1);
        // The keyboard is opened straight away so the user can start typing without tapping the
        // field.
        ViewUtils.showSoftKeyboard(context, searchTopicCommentEditText);
    }

    @Override
    public void initListener() {
        searchTopicCommentRv.setLayoutManager(new LinearLayoutManager(this));
        searchTopicCommentRv.getRecyclerView().setHasFixedSize(true);
        // Both adapters start empty, and the onError callbacks use that emptiness to choose
        // between a full error page and a load-more failure footer.
        searchCmsAdapter = new MultipleItemCMSAdapter(this, this, new ArrayList());
        searchTopicCommentRv.setAdapter(searchCmsAdapter);
        searchTopicCommentRv.setOnRefreshListener(() -> searchByInput());
        searchTopicCommentRv.setErrorClickLister(view -> retrySearchByInput(view));
        hotSubjectDataRv.setLayoutManager(new LinearLayoutManager(this));
        hotSubjectDataRv.getRecyclerView().setHasFixedSize(true);
        hotCmsAdapter = new MultipleItemCMSAdapter(this, this, new ArrayList());
        hotSubjectDataRv.setAdapter(hotCmsAdapter);
        hotSubjectDataRv.setOnRefreshListener(() -> loadHotData());
        hotSubjectDataRv.setErrorClickLister(view -> retryLoadHotData(view));
        clearSearchButton.setOnClickListener(view -> clearSearchInput(view));
        searchTopicCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Run the search 200 ms after the last edit
                mainHandler.removeCallbacks(searchRunnable);
                mainHandler.postDelayed(searchRunnable, 200);
            }

            // A single Runnable instance is required, because removeCallbacks only cancels a post
            // of the same object.
            private final Runnable searchRunnable = () -> searchForText();

            private void searchForText() {
                String keyword = searchTopicCommentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchHashtagActPresenter.loadFuzzyHashtags(context, true, false, keyword);
                } else {
                    clearSearchButton.setVisibility(8);
                    hotSubjectDataRv.setVisibility(0);
                    searchTopicCommentRv.setVisibility(8);
                }
            }
        });
        searchCmsAdapter.setOnLoadMoreListener(() -> loadMoreSearchResults(), searchTopicCommentRv.getRecyclerView());
        hotCmsAdapter.setOnLoadMoreListener(() -> loadMoreHotData(), hotSubjectDataRv.getRecyclerView());
        // Requests the first page of hot hashtags as the screen opens.
        searchHashtagActPresenter.loadHotHashtags(context, true);
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        hotSubjectDataRv = findViewById(R.id.hot_subject_list_rv);
        searchTopicCommentRv = findViewById(R.id.search_topic_comment_rv);
        searchTopicCommentEditText = findViewById(R.id.search_topic_comment_edit_text);
        clearSearchButton = findViewById(R.id.clear_search_button);
    }

    @Override
    public void loadHotDataOnError(boolean isRefresh, @NonNull ApiError apiThrowable) {
        // A failure with nothing loaded shows the error page, whose click retries. With items
        // already shown, those items stay and only the load-more footer reports the failure.
        if (hotCmsAdapter.getData().isEmpty()) {
            hotSubjectDataRv.showError();
        } else {
            hotSubjectDataRv.showContent();
            hotCmsAdapter.loadMoreFail();
        }
    }

    @Override
    public void loadHotDataOnSubscribe(boolean isRefresh) {
        // Any hot-data load switches back to the hot list and hides the search list and the clear
        // button.
        clearSearchButton.setVisibility(8);
        hotSubjectDataRv.setVisibility(0);
        searchTopicCommentRv.setVisibility(8);
        hotSubjectDataRv.showLoading();
    }

    @Override
    public void loadHotDataOnSuccess(boolean isRefresh, @NonNull List<CommentItem> list, boolean isEnd) {
        // An empty page leaves existing items alone and shows the empty message only when the
        // adapter has no items at all. loadMoreComplete runs in every case, then loadMoreEnd if
        // the server reported the last page.
        if (!list.isEmpty()) {
            hotSubjectDataRv.showContent();
            if (isRefresh) {
                hotCmsAdapter.setNewData(list);
            } else {
                hotCmsAdapter.addData(list);
            }
        } else if (hotCmsAdapter.getData().isEmpty()) {
            hotSubjectDataRv.showEmpty(R.string.search_hashtag_none);
        }
        hotCmsAdapter.loadMoreComplete();
        if (isEnd) {
            hotCmsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onDestroy() {
        // Null checks cover a destroy that happens before initListener or initDate created these
        // objects.
        if (searchCmsAdapter != null) {
            searchCmsAdapter.release();
        }
        if (hotCmsAdapter != null) {
            hotCmsAdapter.release();
        }
        if (searchHashtagActPresenter != null) {
            searchHashtagActPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        EventLogger.logScreenEntry(activity, context.getString(R.string.search_hashtag_page), "", 0);
    }

    @Override
    public void queryFuzzyDataOnSubscribe(boolean isLocalFirst, boolean isLoadMore) {
        // isLoadMore resets the list widget's state, and isLocalFirst empties the adapter so new
        // results do not mix with the previous keyword's results.
        if (isLoadMore) {
            searchTopicCommentRv.resetState();
        }
        if (isLocalFirst) {
            searchCmsAdapter.replaceData(new ArrayList());
        }
        clearSearchButton.setVisibility(0);
        hotSubjectDataRv.setVisibility(8);
        searchTopicCommentRv.setVisibility(0);
    }

    @Override
    public void queryFuzzyLocalDataOnSuccess(@NonNull List<CommentItem> list) {
        if (!list.isEmpty()) {
            searchCmsAdapter.addData(list);
        }
        // Load-more is switched off while local results are shown. The network callbacks switch it
        // back on.
        if (searchCmsAdapter.isLoadMoreEnable()) {
            searchCmsAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void queryFuzzyNetWorkDataOnError(@NonNull ApiError apiThrowable) {
        // Load-more is re-enabled even on failure, so the footer can show the failure and offer a
        // retry.
        if (!searchCmsAdapter.isLoadMoreEnable()) {
            searchCmsAdapter.setEnableLoadMore(true);
        }
        if (searchCmsAdapter.getData().isEmpty()) {
            searchTopicCommentRv.showError();
        } else {
            searchTopicCommentRv.showContent();
            searchCmsAdapter.loadMoreFail();
        }
    }

    @Override
    public void queryFuzzyNetWorkDataOnSuccess(@NonNull List<CommentItem> list, boolean isEnd) {
        if (!searchCmsAdapter.isLoadMoreEnable()) {
            searchCmsAdapter.setEnableLoadMore(true);
        }
        // Unlike the hot list, loadMoreComplete runs here before the new items are added.
        searchCmsAdapter.loadMoreComplete();
        if (!list.isEmpty()) {
            searchTopicCommentRv.showContent();
            searchCmsAdapter.addData(list);
        } else if (searchCmsAdapter.getData().isEmpty()) {
            // When both the page and the adapter are empty, this shows the load_failed_message
            // string rather than a no-results text.
            searchTopicCommentRv.showEmpty(R.string.load_failed_message);
        }
        if (isEnd) {
            searchCmsAdapter.loadMoreEnd();
        }
    }
}
