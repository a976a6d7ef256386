/*
 * Runs a search screen that switches between three panes: a hint panel (trending words, history,
 * hot hashtags), an autocomplete list, and a five-tab result pager. Typing schedules a debounced
 * autocomplete request through mHandler, and each submitted query fills the field, rebuilds the
 * pager and saves the keyword. Presenter callbacks set the three readiness flags, and the hint
 * panel appears once all three are set and the field is empty. A floating ad layout is shown or
 * hidden from three flags: whether it was allowed at setup, whether the ad has loaded, and whether
 * the user closed it.
 */
package com.brilatia.aegoo.cms.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.SearchAutoCompleteRecyclerAdapter;
import com.brilatia.aegoo.cms.adapter.SearchHistoryRecyclerAdapter;
import com.brilatia.aegoo.cms.adapter.SearchHotHashTagAdapter;
import com.brilatia.aegoo.cms.childFragment.SearchCommentFragment;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerStateAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.widgets.DragLayout;
import com.brilatia.aegoo.widgets.FitNestedScrollView;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import app.imaging.lib.request.DisplayOptionsBuilder;
import ads.controller.AdController;
import app.shared.main.ads.AdHelper;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.hashtag.model.SearchSuggestion;
import app.comment.model.SearchType;
import app.hashtag.model.HashTagItem;
import app.hashtag.model.TrendingItem;
import app.hashtag.view.SearchView;
import app.hashtag.search.SearchPresenter;
import core.shared.client.data.config.ConfigManager;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.glide.ImageLoader;
import app.settings.theme.ThemeConfig;
import app.shared.main.link.router.LinkRouter;
import app.shared.main.report.search.SearchReporter;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.StringUtils;
import app.devicestats.ViewUtils;
import app.widget.flow.FlowLayoutParent;
import app.widget.flow.TagAdapter;
import app.shared.model.message.ActivityInfo;
import d.g.c.a.CmsExtra;
import app.shared.model.message.HashTagConfig;
import d.g.c.a.OpenConfig;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SearchView so the presenter, attached in initViews, can report each load through the
 * OnSubscribe, OnSuccess and OnError methods below.
 */
public class SearchActivity extends BaseActivity implements SearchView {
    /**
     * Intent extra written by newIntent(Context, String) and read once in initViews.
     */
    private static final String KEY_SEARCH_HINT_TEXT = "key_search_hint_text";
    /**
     * Matched in onRequestPermissionsResult to tell the camera permission request apart from
     * others.
     */
    private static final int REQ_CODE_PERMISSION = 0x1111;
    /**
     * True when the caller passed a hint; an empty IME search then submits the hint text as the
     * query.
     */
    private boolean isExistSearchHintText;
    private final SearchPresenter searchActivityPresenter = new SearchPresenter();
    /**
     * Message code for the pending autocomplete request; each keystroke and each submitted search
     * removes any earlier one, so at most one stays queued.
     */
    private static final int MSG_SEARCH = 1;
    /**
     * True only while clickRequestSearch runs; its setText fires afterTextChanged at once, and
     * this flag makes the watcher skip autocomplete and pane switching for that change.
     */
    private boolean isClickSearchFlag;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecyclerView searchAutoCompleteRecycleView;
    private ImageView clearSearchIv;
    private FitNestedScrollView hintInfoScrollView, viewPagerScrollView;
    private EditText searchEditText;
    private LinearLayout hotTrendingSearchesLl, searchHistoryLl, hotHashtagLl;
    private TagFlowLayout hotTrendingSearchesFlowLayout;
    /**
     * Readiness flags for the hint panel; each is cleared when its load starts and set when it
     * succeeds or fails, and showHintInfoScrollView checks all three.
     */
    private boolean isCompatTrending = false, isCompatHistory = false, isCompatHotHashtag = false;
    private SearchHistoryRecyclerAdapter searchHistoryRecyclerAdapter;
    private SearchAutoCompleteRecyclerAdapter searchAutoCompleteRecyclerAdapter;
    private SearchHotHashTagAdapter searchHotHashTagAdapter;
    // Runs the debounced autocomplete request for the current input
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The text is read when the message fires, not when it was posted, so only the latest
        // input is queried.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed message may arrive while the activity is closing; it is dropped then.
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_SEARCH) {
                String query = searchEditText.getText().toString().trim();
                // Input that trims to nothing, such as "   ", sends no request.
                if (!TextUtils.isEmpty(query)) {
                    searchActivityPresenter.loadSearchAutoComplete(context, query);
                }
            }
        }
    };
    private DragLayout adDragLayout;
    /**
     * Set only by the ad's close button; once true, updateAdViewState keeps the layout hidden for
     * the rest of this activity.
     */
    private boolean isAdClose;
    /**
     * Decided once in initFloatAdView; when false the ad layout is never shown.
     */
    private boolean isInitShowFloatAdView;
    /**
     * Set when the ad listener calls loadAdFloat; it is passed to updateAdViewState when the field
     * is cleared.
     */
    private boolean isLoaded;
    private AppCompatImageButton adFloatIb;
    private AppCompatImageButton adFloatDelIb;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        AnalyticsTracker.trackPage(this, "search");
        // Attached before the presenter loads further down, so their callbacks have a view to
        // reach.
        searchActivityPresenter.attachView(this);
        ImageView backIv = findViewById(com.brilatia.aegoo.R.id.iv_back);
        searchEditText = findViewById(com.brilatia.aegoo.R.id.et_search);
        clearSearchIv = findViewById(com.brilatia.aegoo.R.id.iv_del);
        ImageView scanIv = findViewById(com.brilatia.aegoo.R.id.iv_scan);
        hintInfoScrollView = findViewById(com.brilatia.aegoo.R.id.fnsv_hit_info);
        viewPagerScrollView = findViewById(com.brilatia.aegoo.R.id.fnsv_view_pager);
        hotTrendingSearchesLl = findViewById(com.brilatia.aegoo.R.id.ll_hot_trending_searches);
        searchHistoryLl = findViewById(com.brilatia.aegoo.R.id.ll_search_history);
        hotTrendingSearchesFlowLayout = findViewById(com.brilatia.aegoo.R.id.tfl_hot_trending_searches);
        RecyclerView searchHistoryRecyclerView = findViewById(com.brilatia.aegoo.R.id.rv_search_history);
        TextView moreHashtagBtn = findViewById(com.brilatia.aegoo.R.id.btn_more_hashtag);
        tabLayout = findViewById(com.brilatia.aegoo.R.id.tl_menu);
        viewPager = findViewById(com.brilatia.aegoo.R.id.vp);
        searchAutoCompleteRecycleView = findViewById(com.brilatia.aegoo.R.id.rv_search_autocomplete);
        hotHashtagLl = findViewById(com.brilatia.aegoo.R.id.ll_hot_hashtag);
        RecyclerView hotHashTagRecyclerView = findViewById(com.brilatia.aegoo.R.id.rv_hot_hashtag);
        ImageView cameraIv = findViewById(com.brilatia.aegoo.R.id.iv_camera);
        searchAutoCompleteRecycleView.setLayoutManager(new LinearLayoutManager(context));
        backIv.setOnClickListener(this::onBackClick);
        scanIv.setOnClickListener(this::onScanClick);
        moreHashtagBtn.setOnClickListener(this::onHashtagClick);
        // A caller-supplied hint is used as given; otherwise two strings are joined with a single
        // space as the default hint.
        String searchHint = getIntent().getStringExtra(KEY_SEARCH_HINT_TEXT);
        if (!TextUtils.isEmpty(searchHint)) {
            isExistSearchHintText = true;
            searchEditText.setHint(searchHint);
        } else {
            isExistSearchHintText = false;
            searchEditText.setHint(String.format("%s %s", context.getString(R.string.search_hint_search)
                    , context.getString(R.string.search_hint_target)));
        }
        clearSearchIv.setOnClickListener(this::onClearClick);
        cameraIv.setOnClickListener(this::onCameraClick);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while clickRequestSearch writes the field, so a submitted query does not
                // reopen the autocomplete pane.
                if (!isClickSearchFlag) {
                    if (!TextUtils.isEmpty(s)) {
                        // The ad layout is hidden while text is present.
                        updateAdViewState(false);
                        clearSearchIv.setVisibility(View.VISIBLE);
                        showAutoCompatRecycler();
                        // Debounce example: typing "c", "ca" and "cat" less than 500 ms apart
                        // cancels the first two messages, so one request for "cat" fires 500 ms
                        // after the last key.
                        if (mHandler.hasMessages(MSG_SEARCH)) {
                            mHandler.removeMessages(MSG_SEARCH);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500L);
                    } else {
                        // Clearing the field restores the ad by the loaded state and returns to
                        // the hint panel, which shows only if all three loads have finished.
                        updateAdViewState(isLoaded);
                        clearSearchIv.setVisibility(View.GONE);
                        showHintInfoScrollView();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // All three adapters start empty and are filled later by the presenter callbacks.
        searchHistoryRecyclerAdapter = new SearchHistoryRecyclerAdapter(new ArrayList<>());
        searchHistoryRecyclerView.setHasFixedSize(true);
        searchHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchHistoryRecyclerView.addItemDecoration(ViewUtils.createDivider(context));
        searchHistoryRecyclerView.setAdapter(searchHistoryRecyclerAdapter);
        searchHistoryRecyclerAdapter.setOnItemDelClickListener(this::onDeleteHistory);
        searchHistoryRecyclerAdapter.setOnItemClickListener(this::onHistoryClick);
        searchAutoCompleteRecyclerAdapter = new SearchAutoCompleteRecyclerAdapter(new ArrayList<>());
        searchAutoCompleteRecycleView.setHasFixedSize(true);
        searchAutoCompleteRecycleView.setLayoutManager(new LinearLayoutManager(context));
        searchAutoCompleteRecycleView.setAdapter(searchAutoCompleteRecyclerAdapter);
        searchAutoCompleteRecyclerAdapter.setOnItemClickListener(this::onAutoCompleteClick);
        searchHotHashTagAdapter = new SearchHotHashTagAdapter(new ArrayList<>());
        hotHashTagRecyclerView.setHasFixedSize(true);
        hotHashTagRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        hotHashTagRecyclerView.setAdapter(searchHotHashTagAdapter);
        searchHotHashTagAdapter.setOnItemClickListener(this::onHotHashTagClick);
        // The trending, hashtag and history loads each end in a callback that sets its readiness
        // flag and tries to show the hint panel.
        searchActivityPresenter.loadHotTrendingWords(context);
        searchActivityPresenter.loadSearchHints(context);
        searchActivityPresenter.loadHotHashTags(context);
        searchActivityPresenter.initHistory(context);
        String query = getIntent().getStringExtra("query");
        // A "query" extra is searched on a later turn of the main message loop, after this setup
        // has finished; otherwise the keyboard opens after 350 ms.
        if (query != null && !query.isEmpty()) {
            new Handler().post(() -> searchFromIntent(query));
        } else {
            new Handler().postDelayed(this::showKeyboard, 350);
        }
        EventLogger.logScreenEntry(this, getString(R.string.search_page), "", 0);
        // All panes start hidden; the presenter callbacks or a search decide which pane appears
        // first.
        hintInfoScrollView.setVisibility(View.GONE);
        viewPagerScrollView.setVisibility(View.GONE);
        searchAutoCompleteRecycleView.setVisibility(View.GONE);
        // These views must be found before initFloatAdView, which reads adDragLayout.
        adDragLayout = findViewById(R.id.ad_drag_view);
        adFloatIb = findViewById(R.id.ad_float_ib);
        adFloatDelIb = findViewById(R.id.ad_float_del_ib);
        initFloatAdView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 0xf0f0 are handled; a link is opened through LinkRouter,
        // and any other text is shown on a scan-result frame page.
        if (requestCode == 0xf0f0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    if (StringUtils.isLink(scanResult)) {
                        LinkRouter.open(context, new LinkRouter.Target(scanResult));
                        return;
                    }
                    FrameConfig.FrameBuilder resultFragBuilder = new FrameConfig.FrameBuilder(this);
                    resultFragBuilder.setTitleRes(R.string.scan_result_title);
                    resultFragBuilder.newPage(R.string.scan_result_page_title, getString(R.string.page_type_scan_result));
                    resultFragBuilder.addArgument(getString(R.string.scan_result_arg_text), scanResult);
                    AppNavigator.openFrame(this, resultFragBuilder.build());
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancel without data shows no toast; one with data is reported as a failed
                    // scan.
                    if (data != null) {
                        Toast.makeText(this, getString(R.string.scan_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onScanClick(View view) {
        AnalyticsTracker.logEvent(context, "search_scan_qr_code");
        // From Android M the camera permission is requested at runtime; older versions open the
        // scanner directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            AppNavigator.openScanner(context);
        }
    }

    @Override
    public void initHistoryDataOnSubscribe() {
        searchHistoryLl.setVisibility(View.GONE);
        isCompatHistory = false;
    }

    @Override
    public void initHistoryDataOnSuccess(@NonNull List<String> historyList) {
        isCompatHistory = true;
        // An empty list leaves the adapter's old data in place, but the section stays hidden.
        if (!historyList.isEmpty()) {
            searchHistoryLl.setVisibility(View.VISIBLE);
            searchHistoryRecyclerAdapter.setNewData(historyList);
        } else {
            searchHistoryLl.setVisibility(View.GONE);
        }
        // Every history result retries the hint panel, which opens once trending and hashtags are
        // also done.
        showHintInfoScrollView();
    }

    @Override
    public void loadHotTrendingOnSubscribe() {
        isCompatTrending = false;
        hotTrendingSearchesLl.setVisibility(View.GONE);
    }

    @Override
    public void loadHotTrendingOnError(ApiError apiError) {
        // A failure still marks trending as done, so the hint panel is not left waiting; the
        // section stays hidden from the subscribe step.
        isCompatTrending = true;
        showHintInfoScrollView();
    }

    @Override
    public void loadHotTrendingOnSuccess(@NonNull List<TrendingItem> hotKeywordList) {
        isCompatTrending = true;
        if (!hotKeywordList.isEmpty()) {
            hotTrendingSearchesLl.setVisibility(View.VISIBLE);
            // Each trending word becomes a chip with a hot badge when isHot() is true; tapping a
            // chip runs a full search for that word on the first tab.
            hotTrendingSearchesFlowLayout.setAdapter(new TagAdapter<TrendingItem>(hotKeywordList) {
                @Override
                public View getView(FlowLayoutParent parent, int position, TrendingItem hotTrendingInfo) {
                    View v = View.inflate(SearchActivity.this.context, R.layout.item_hot_trending, null);
                    RoundTextView hotTrendingRtv = v.findViewById(R.id.rtv_hot_trending);
                    ImageView hotTrendingTagIv = v.findViewById(R.id.iv_hot_trending_tag);
                    hotTrendingTagIv.setVisibility(hotTrendingInfo.isHot() ? View.VISIBLE : View.GONE);
                    hotTrendingRtv.setText(hotTrendingInfo.getKeyword());
                    hotTrendingRtv.setOnClickListener(view -> onTrendingClick(hotTrendingInfo, view));
                    return v;
                }

                private void onTrendingClick(TrendingItem hotTrendingInfo, View view) {
                    clickRequestSearch(hotTrendingInfo.getKeyword());
                }

            });
        }
        showHintInfoScrollView();
    }

    @Override
    public void loadSearchAutoCompatOnSubscribe() {
        // Both suggestion batches are appended with addData, so the list is cleared first and then
        // holds local and network results in the order they arrive.
        searchAutoCompleteRecyclerAdapter.replaceData(new ArrayList<>());
        showAutoCompatRecycler();
    }

    @Override
    public void loadLocalSearchAutoCompatOnSuccess(@NonNull String query, @NonNull List<SearchSuggestion> value) {
        searchAutoCompleteRecyclerAdapter.addData(value);
    }

    @Override
    public void loadNewWorkSearchAutoCompatOnSuccess(@NonNull String query, @NonNull List<SearchSuggestion> value) {
        searchAutoCompleteRecyclerAdapter.addData(value);
    }

    @Override
    public void loadHotHashTagOnSubscribe() {
        isCompatHotHashtag = false;
        hotHashtagLl.setVisibility(View.GONE);
    }

    @Override
    public void loadHotHashTagOnSuccess(@NonNull List<HashTagItem> hashTages) {
        isCompatHotHashtag = true;
        // An empty list leaves the section hidden by loadHotHashTagOnSubscribe.
        if (!hashTages.isEmpty()) {
            hotHashtagLl.setVisibility(View.VISIBLE);
            searchHotHashTagAdapter.setNewData(hashTages);
        }
        showHintInfoScrollView();
    }

    @Override
    public void loadHotHashTagOnError(ApiError apiError) {
        isCompatHotHashtag = true;
        showHintInfoScrollView();
    }

    private void onHashtagClick(View view) {
        // Opens the full hot-hashtag list as a CMS page in its own activity instead of searching.
        OpenConfig config = new OpenConfig();
        config.url = ApiClient.getUrl("cms/hot_hashtags");
        config.type = "CMS";
        config.title = context.getString(R.string.search_hot_hashtags);
        AppNavigator.openCmsActivity(context, config);
    }

    @Override
    public void initListener() {
        // Touching the hint panel hides the keyboard; returning false lets the scroll view still
        // handle the touch.
        hintInfoScrollView.setOnTouchListener((view, event) -> {
            ViewUtils.hideKeyboard(view);
            return false;
        });
        hintInfoScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Only a downward scroll, where scrollY grows, hides the keyboard.
            if (scrollY > oldScrollY) {
                ViewUtils.hideKeyboard(v);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE_PERMISSION:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppNavigator.openScanner(this);
                } else {
                    Toast.makeText(this, getString(R.string.scan_camera_denied), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreen(this, "search", "SearchActivity");
    }

    private void onClearClick(View view) {
        // Setting null fires the text watcher with empty text, which hides the clear icon and
        // returns to the hint panel.
        searchEditText.setText(null);
    }

    private void onCameraClick(View view) {
        // The camera icon's click clears every saved search through the presenter;
        // clearAllHistoryDataOnSuccess then hides the section.
        searchActivityPresenter.clearAllHistory(context);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; whitespace-only text counts as non-empty here
        // and is submitted, while empty text falls back to the caller's hint, if any.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(query)) {
                clickRequestSearch(query);
            } else if (isExistSearchHintText) {
                clickRequestSearch(searchEditText.getHint().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Pairs with attachView in initViews and runs before super.onDestroy.
        searchActivityPresenter.detachView();
        super.onDestroy();
    }

    private void searchFromIntent(String query) {
        clickRequestSearch(query);
    }

    /**
     * Does nothing before the first search, when the pager has no adapter, or when the position is
     * out of range.
     */
    public void setViewPagerCurrentItem(int position) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            return;
        }
        if (position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    private void clickRequestSearch(String query) {
        clickRequestSearch(query, 0);
    }

    /**
     * The position picks the starting tab in the order built by newUpdateViewPager; for example,
     * history "cat" with position 0 fills the field with "cat" and opens the pager on its first
     * tab.
     */
    private void clickRequestSearch(String query, int position) {
        if (!TextUtils.isEmpty(query)) {
            // A pending autocomplete for earlier typing would reopen the suggestion list over the
            // results, so it is removed first.
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            isClickSearchFlag = true;
            clearSearchIv.setVisibility(View.VISIBLE);
            updateAdViewState(false);
            // The flag set above makes the text watcher skip this change.
            searchEditText.setText(query);
            showViewPagerScrollView();
            newUpdateViewPager(query, position);
            // The presenter answers with saveSingleHistoryDataOnSuccess and the updated list.
            searchActivityPresenter.saveSearchKeyword(context, query);
            ViewUtils.hideKeyboard(searchEditText);

            StatisticsLogger.logEvent(getString(R.string.search_page), "0",
                    getString(R.string.search_event), "");
            // Both logs read the field back, which now holds the submitted query.
            EventLogger.logSearch(context, searchEditText.getText().toString());
            SearchReporter.report(searchEditText.getText().toString());
            // Reset so later typing goes through the watcher again.
            isClickSearchFlag = false;
        }
    }

    @Override
    public void clearAllHistoryDataOnSuccess() {
        searchHistoryLl.setVisibility(View.GONE);
    }

    @Override
    public void clearSingleHistoryDataOnSuccess(@NonNull List<String> historyList) {
        if (historyList.isEmpty()) {
            searchHistoryLl.setVisibility(View.GONE);
        } else {
            searchHistoryRecyclerAdapter.setNewData(historyList);
            searchHistoryLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void saveSingleHistoryDataOnSuccess(@NonNull List<String> historyList) {
        if (!historyList.isEmpty()) {
            searchHistoryLl.setVisibility(View.VISIBLE);
            searchHistoryRecyclerAdapter.setNewData(historyList);
        } else {
            searchHistoryLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDate() {
        // Asks the ad controller to show a native banner into a newly created LinearLayout.
        AdController.instance.configOf(this).showAd(new LinearLayout(context), "zcuop_native_banner", "2625");
    }

    /**
     * Opens the screen with a custom hint, which is also submitted when the user searches with an
     * empty field.
     */
    public static Intent newIntent(Context context, @NonNull String searchHintText) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_SEARCH_HINT_TEXT, searchHintText);
        return intent;
    }

    /**
     * Without the hint extra the default hint is shown, and an empty IME search does nothing.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        String tab = getString(R.string.search_page);
        new ThemeConfig(this).setPageName(tab);
    }

    /**
     * Builds an embedded CMS fragment whose URL is JsonPath with a "key" parameter set to the
     * search text.
     */
    private BaseFragment newFragmentInstance(String searchKey, String JsonPath) {
        OpenConfig action = new OpenConfig();
        ArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("key", searchKey);
        action.url = ApiClient.buildUrl(JsonPath, paramMap);
        action.type = "CMS";
        action.embedded = true;
        return AppNavigator.createCmsFragment(action);
    }

    private void newUpdateViewPager(@NonNull String searchKey, int position) {
        // Each search replaces the whole pager with five new fragments whose order matches the
        // titles array; index 3 is the comment fragment, the rest are CMS pages.
        Fragment[] fragments = new Fragment[5];
        fragments[0] = newFragmentInstance(searchKey, "cms/search_all");
        fragments[1] = newFragmentInstance(searchKey, "cms/search_query");
        fragments[2] = newFragmentInstance(searchKey, "cms/search_user");
        fragments[3] = SearchCommentFragment.newInstance(searchKey, SearchType.best);
        fragments[4] = newFragmentInstance(searchKey, "cms/search_hashtag");
        @StringRes int[] titles = new int[]{
                R.string.search_tab_all, R.string.search_tab_apps, R.string.search_tab_users,
                R.string.search_tab_comments, R.string.search_tab_hashtags
        };
        TabFragmentPagerStateAdapter pagerAdapter = new TabFragmentPagerStateAdapter(getSupportFragmentManager(), fragments, titles);
        // With the limit equal to the page count, all five pages stay loaded once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        // An out-of-range position leaves the pager on its default first page.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
        // Called after the adapter is set so the tabs take their titles from it.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void requestPermissions() {
        // When permission is missing, the scanner opens later from onRequestPermissionsResult once
        // it is granted.
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (status != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    REQ_CODE_PERMISSION);
        } else {
            AppNavigator.openScanner(this);
        }
    }

    private void showAutoCompatRecycler() {
        // Clearing here drops suggestions from the previous query before the new ones arrive.
        searchAutoCompleteRecyclerAdapter.replaceData(new ArrayList<>());
        hintInfoScrollView.setVisibility(View.GONE);
        viewPagerScrollView.setVisibility(View.GONE);
        searchAutoCompleteRecycleView.setVisibility(View.VISIBLE);
    }

    private void showHintInfoScrollView() {
        // While the field holds text, the autocomplete list or the result pager stays in place.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            return;
        }
        // Example: if trending and hashtags are done but history is still loading, the hint panel
        // stays hidden while the other panes are hidden too, until the history callback calls this
        // again.
        if (isCompatHotHashtag && isCompatTrending && isCompatHistory) {
            hintInfoScrollView.setVisibility(View.VISIBLE);
            updateAdViewState(isLoaded);
        }
        viewPagerScrollView.setVisibility(View.GONE);
        searchAutoCompleteRecycleView.setVisibility(View.GONE);
    }

    /**
     * Result pane shown by clickRequestSearch; the other two panes are hidden.
     */
    private void showViewPagerScrollView() {
        hintInfoScrollView.setVisibility(View.GONE);
        viewPagerScrollView.setVisibility(View.VISIBLE);
        searchAutoCompleteRecycleView.setVisibility(View.GONE);
    }

    private void onHistoryClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // History items are plain strings, so toString yields the stored keyword.
        clickRequestSearch(baseQuickAdapter.getData().get(position).toString());
    }

    private void onAutoCompleteClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        List<SearchSuggestion> dataList = baseQuickAdapter.getData();
        if (position >= 0 && position < dataList.size()) {
            SearchSuggestion autoCompleteInfo = dataList.get(position);
            // Type 1 starts on the second tab (search_tab_apps), type 2 on the third
            // (search_tab_users), and any other type on the first tab.
            if (autoCompleteInfo.getType() == 1) {
                clickRequestSearch(autoCompleteInfo.getText(),1);
            } else if (autoCompleteInfo.getType() == 2) {
                clickRequestSearch(autoCompleteInfo.getText(),2);
            } else {
                clickRequestSearch(autoCompleteInfo.getText());
            }
        }
    }

    private void onHotHashTagClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Opens the hashtag's own page instead of running a search; an empty tag does nothing.
        HashTagItem hashTagInfo = (HashTagItem) baseQuickAdapter.getData().get(position);
        String tag = hashTagInfo.getTag();
        if (!TextUtils.isEmpty(tag)) {
            HashTagConfig action = new HashTagConfig();
            action.extra = new CmsExtra();
            action.tag = tag;
            AppNavigator.openHashTag(context, action);
        }
    }

    /**
     * The presenter removes the keyword and answers with clearSingleHistoryDataOnSuccess.
     */
    private void onDeleteHistory(String searchKey) {
        searchActivityPresenter.clearSingleHistory(context, searchKey);
    }

    private void showKeyboard() {
        // Runs 350 ms after initViews when no query extra was passed.
        ViewUtils.showSoftKeyboard(context, searchEditText);
    }

    private void initFloatAdView() {
        ActivityInfo activityInfo = ConfigManager.getInstance(this).getActivityInfo();
        // Without activity info from ConfigManager the ad layout stays hidden and no listener is
        // set.
        if (activityInfo == null) {
            adDragLayout.setVisibility(View.GONE);
            return;
        }
        isInitShowFloatAdView = AdHelper.shouldShow(activityInfo, context);
        if (isInitShowFloatAdView) {
            ((AdController) AdController.instance.configOf(this)).setOnAdListener(this::loadAdFloat);
        } else {
            adDragLayout.setVisibility(View.GONE);
        }
    }

    private Unit loadAdFloat(Boolean aBoolean) {
        // isLoaded is set before the icon image loads; the layout itself is shown only after the
        // image is ready, and a failed load leaves it hidden.
        isLoaded = true;
        ImageLoader.loadWithListener(context, ApiClient.buildWebUrl("static/vendor/interactive_icon.gif"), adFloatIb
                , new DisplayOptionsBuilder(), new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoadFailed2(GlideException e) {
                    }

                    @Override
                    public void onResourceReady2(Drawable resource) {
                        // The click handlers are attached only once the icon is ready.
                        adDragLayout.setVisibility(View.VISIBLE);
                        adFloatIb.setOnClickListener((v) -> onAdClick(v));
                        adFloatDelIb.setOnClickListener((v) -> onCloseClick(v));
                    }

                    private void onAdClick(View view) {
                        // Tapping the icon reports it through onAdsShown, hides the layout and
                        // calls AdHelper.close.
                        AdController.instance.configOf(SearchActivity.this).onAdsShown("adtming");
                        adDragLayout.setVisibility(View.GONE);
                        AdHelper.close(SearchActivity.this.context);
                    }

                    private void onCloseClick(View view) {
                        // The close button sets isAdClose, so later calls to updateAdViewState
                        // keep the layout hidden.
                        isAdClose = true;
                        adDragLayout.setVisibility(View.GONE);
                        AdHelper.close(SearchActivity.this.context);
                    }
                });
        return null;
    }

    /**
     * The parameter shadows the field: typing and searching pass false, which always hides the
     * layout, while clearing the field passes the stored isLoaded value.
     */
    private void updateAdViewState(boolean isLoaded) {
        // The layout is shown only when the ad was allowed at setup, has loaded and was not closed.
        // Otherwise it is hidden.
        if (isInitShowFloatAdView && isLoaded && !isAdClose) {
            adDragLayout.setVisibility(View.VISIBLE);
        } else {
            adDragLayout.setVisibility(View.GONE);
        }
    }
}
