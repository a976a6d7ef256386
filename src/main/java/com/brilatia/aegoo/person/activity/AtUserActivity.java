/*
 * Lets the user pick another user to mention and returns that user's nickname to the caller. On
 * open it lists stored picks from shared preferences under a header. It then pages in the
 * signed-in user's followed list through ApiClient, wrapped in an RxJava Observable. Typing
 * switches to a second list that AtUserPresenter fills through the UserListView callbacks. Edits
 * are debounced through mHandler so only the text present 500 ms after the last change is
 * searched, while the keyboard search action and the search button query at once; choosing a user
 * moves it to the front of the stored history before the result is set and the activity finishes.
 */
package com.brilatia.aegoo.person.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilatia.aegoo.R;

import app.common.config.AppInfo2;
import app.comment.CommentItem;
import app.comment.list.CommentListUtils;
import app.devicestats.AnalyticsTracker;
import app.devicestats.ResponseHandler;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.eventlog.EventLogger;
import app.glide.ImageLoader;
import app.util.JsonUtils;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.client.core.user.presenter.AtUserPresenter;
import app.config.account.UserSession;
import app.client.core.user.view.UserListView;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import app.client.model.data.UserListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AtUserActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener, UserListView {

    /**
     * Extras key under which the chosen user's nickname is returned in the result Intent.
     */
    public static final String KEY_PARMAR_AT_VALUE = "login_user_nickname";
    /**
     * Result code passed to setResult when a user is picked, so callers compare against 564 rather
     * than RESULT_OK.
     */
    public static final int INTENT_RESULT_CODE = 564;
    /**
     * Value for updateSearchHistory's reservedPosition meaning no extra entry is removed; the
     * method compares against it explicitly before using the position as an index.
     */
    public static final int SEARCH_HISTORY_POSITION = 0x101;
    private final static int MSG_SEARCH = 1;
    private AtUserPresenter atUserPresenter = new AtUserPresenter();
    private MultipleItemCMSAdapter searchCmsAdapter;
    private EditText searchEditText;
    private RecyclerView recommendUserRv;
    private RecyclerView searchUserListRv;
    /**
     * True only while clickSearch removes a pending debounced search; afterTextChanged does
     * nothing while it is set.
     */
    private boolean isClickSearchFlag;
    private Context context;
    private UserListAdapter recommendUserListAdapter;
    private String userId;
    /**
     * Paging link for the followed list, written by parseUserResponse; when empty,
     * onLoadMoreRequested requests nothing and the list is marked ended.
     */
    private String nextUrl;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Picks read from preferences at creation, at most 10 entries after getSearchHistory trims
     * them.
     */
    private List<LoginUser.User> searchHistory;
    private ImageButton clearSearchBt;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_SEARCH:
                    String content = searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        search(content);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ViewUtils.applyTheme(this);
        ThemeUtils.apply(this);
        super.onCreate(savedInstanceState);
        AppInfo2.attach(this);
        setContentView(R.layout.activity_search_user_list);

        AnalyticsTracker.onPageCreate(this, "search_user");

        context = this;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The presenter is attached before any search can start, so its UserListView callbacks
        // have a view; onDestroy detaches it.
        atUserPresenter.attachView(this);
        recommendUserRv = findViewById(R.id.recommend_user_rv);
        recommendUserRv.setLayoutManager(new LinearLayoutManager(context));
        // Recommendation list: holds stored history and followed users, each wrapped as a
        // UserListItem of type "title" or "normal".
        recommendUserRv.setAdapter(recommendUserListAdapter = new UserListAdapter(context, R.layout.item_recommend_user, new ArrayList<>()));
        recommendUserListAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        // Scrolling to the end of this list calls onLoadMoreRequested, which follows nextUrl.
        recommendUserListAdapter.setOnLoadMoreListener(this, recommendUserRv);
        recommendUserListAdapter.setOnItemClickListener((adapter, view, position) -> onUserItemClick(adapter, view, position));

        searchEditText = findViewById(R.id.search_et);
        searchEditText.setOnEditorActionListener((view, actionId, event) -> onSearchEditorAction(view, actionId, event));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isClickSearchFlag) {
                    // Each non-empty edit cancels the pending MSG_SEARCH and posts a new one, so
                    // typing "a" then "b" within 500 ms sends one search, 500 ms after "b". An
                    // empty field instead returns to the recommendation list.
                    if (!TextUtils.isEmpty(s)) {
                        // show delete img view
                        clearSearchBt.setVisibility(View.VISIBLE);
                        // remove last search
                        if (mHandler.hasMessages(MSG_SEARCH)) {
                            mHandler.removeMessages(MSG_SEARCH);
                        }
                        // do the work 500 ms later
                        mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                    } else {
                        // hide delete
                        hintSearchFragmentInfo();
                        clearSearchBt.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Assigned after the TextWatcher is registered but before any edit can reach
        // afterTextChanged, which uses it.
        clearSearchBt = findViewById(R.id.clear_bt);
        clearSearchBt.setOnClickListener(view -> onClearSearchClick(view));

        ImageButton searchBt = findViewById(R.id.search_bt);
        searchBt.setOnClickListener(view -> onSearchButtonClick(view));

        // History rows are added synchronously, so they sit above the followed users, which arrive
        // later and are appended under their own header.
        searchHistory = getSearchHistory();
        if (searchHistory != null && searchHistory.size() > 0) {
            ResponseHandler.handle(context, searchHistory);
            // add search history data
            List<UserListItem> listItemList = new ArrayList<>();
            // add history data
            UserListItem header1;

            // Header row; "title" rows show only the text and onUserItemClick ignores them.
            header1 = new UserListItem();
            UserListItem.setType(header1, "title");
            UserListItem.setTitle(header1, getString(R.string.search_history));
            listItemList.add(header1);

            for (LoginUser.User history : searchHistory) {
                LoginUser loginUser = new LoginUser();
                loginUser.setUser(history);
                UserListItem item = new UserListItem();
                UserListItem.setType(item, "normal");
                // Each stored LoginUser.User is wrapped in a LoginUser and converted to AppDetail,
                // the type the adapter renders.
                UserListItem.setUser(item, UserSession.toAppDetail(loginUser));
                listItemList.add(item);
            }
            recommendUserListAdapter.addData(listItemList);
        }

        searchUserListRv = findViewById(R.id.search_user_rv);
        searchUserListRv.setLayoutManager(new LinearLayoutManager(context));
        // This grid manager replaces the linear one set just before, and the span lookup below
        // sets each item's width within it.
        searchUserListRv.setLayoutManager(CommentListUtils.createGridLayoutManager(context));
        searchUserListRv.setAdapter(searchCmsAdapter = new MultipleItemCMSAdapter(AtUserActivity.this, context, new ArrayList<>()));
        searchCmsAdapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(searchCmsAdapter));
        searchCmsAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        // Search paging calls searchUser with false for the next page of the current query.
        searchCmsAdapter.setOnLoadMoreListener(() -> loadMoreSearchResults(), searchUserListRv);


        ViewUtils.hideKeyboard(searchEditText);
        // A null url requests the first page of followed users, which gets the recommendation
        // header.
        getFocusUserList(null);
        onLogEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter, then clears the disposables so pending followed-list requests
        // are disposed and their callbacks stop emitting.
        atUserPresenter.detachView();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Empty nextUrl means the last page was already loaded, so no request is made.
        if (!TextUtils.isEmpty(nextUrl)) {
            getFocusUserList(nextUrl);
        }
    }

    @Override
    public void loadOnSubscribe(boolean isClear) {
        // When isClear is set, the old search results are replaced with an empty list before the
        // new load adds rows.
        if (isClear) {
            searchCmsAdapter.replaceData(new ArrayList<>());
        }
    }

    @Override
    public void loadNetWorkOnSuccess(boolean isEnd, @NonNull List<CommentItem> itemData) {
        // Load-more may have been switched off by loadLocalOnSuccess; network pages switch it back
        // on, end the spinner, append, and mark the end when isEnd is true.
        if (!searchCmsAdapter.isLoadMoreEnable()) {
            searchCmsAdapter.setEnableLoadMore(true);
        }
        searchCmsAdapter.loadMoreComplete();
        searchCmsAdapter.addData(itemData);
        if (isEnd) {
            searchCmsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadNetWorkOnError(@NonNull ApiError apiError) {
        if (!searchCmsAdapter.isLoadMoreEnable()) {
            searchCmsAdapter.setEnableLoadMore(true);
        }
        // With no rows there is no footer to show a failure on, so loadMoreFail is only called
        // once some results exist.
        if (!searchCmsAdapter.getData().isEmpty()) {
            searchCmsAdapter.loadMoreFail();
        }
    }

    @Override
    public void loadLocalOnSuccess(@NonNull List<CommentItem> itemData) {
        // Local items are appended and paging is switched off, so reaching the end requests
        // nothing until a network load re-enables it.
        if (!itemData.isEmpty()) {
            searchCmsAdapter.addData(itemData);
        }

        if (searchCmsAdapter.isLoadMoreEnable()) {
            searchCmsAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the picker without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.onPageResume(this, "search_user", "AtUserActivity");
    }

    /**
     * Moves bkUser to the front of the stored history. An entry with the same id is removed first;
     * otherwise, if more than 10 are stored, the last is dropped (11 stored, new id: 11 → 10 → 11
     * after insertion). A reservedPosition other than SEARCH_HISTORY_POSITION that is below the
     * new size is then removed, counted in the new order. A null bkUser returns without writing,
     * and apply() saves in the background.
     */
    public void updateSearchHistory(LoginUser.User bkUser, int reservedPosition) {
        SharedPreferences sharedPreferences = getSharedPreferences("search_user", Context.MODE_PRIVATE);
        String searchHistoryJson = sharedPreferences.getString("search_history_user", null);
        List<LoginUser.User> userList = JsonUtils.fromJson(searchHistoryJson, new com.google.gson.reflect.TypeToken<List<LoginUser.User>>() {
        }.getType());
        if (bkUser == null) {
            return;
        }

        if (userList != null) {
            boolean isContainsThisObj = false;
            // Only read when a match was found, which then replaces this default.
            int deletePosition = userList.size();
            int userId = bkUser.getId();
            for (int i = 0, bound = userList.size(); i < bound; i++) {
                if (userList.get(i).getId() == userId) {
                    isContainsThisObj = true;
                    deletePosition = i;
                    break;
                }
            }
            if (isContainsThisObj) {
                userList.remove(deletePosition);
            }
            if (!isContainsThisObj && userList.size() > 10) {
                userList.remove(userList.size() - 1);
            }
            userList.add(0, bkUser);
        } else {
            userList = new ArrayList<>();
            userList.add(bkUser);
        }
        if (AtUserActivity.SEARCH_HISTORY_POSITION != reservedPosition && reservedPosition < userList.size()) {
            userList.remove(reservedPosition);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("search_history_user", JsonUtils.toJson(userList));
        editor.apply();
    }

    private void getFocusUserList(String url) {
        getFocusUserList(url, false);
    }

    /**
     * For the first page, url is ignored and replaced with user/get_followed for the current
     * userId; later pages use the given url as is. The callback emits one response then completes,
     * or errors with the message, and emits nothing once the subscriber is disposed.
     */
    private void requestUserList(String url, boolean isRecommendUsers, boolean isUserToken, io.reactivex.ObservableEmitter<ApiResponse> response) throws Exception {
        if (isRecommendUsers) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("user_id", userId);
            url = ApiClient.buildUrl("user/get_followed", params);
        }
        ApiClient.ApiCallback2 apiCallback2 = new ApiClient.ApiCallback2() {
            @Override
            public void onFailure(String code, String msg) {
                if (response.isDisposed()) {
                    return;
                }
                response.onError(new Throwable(msg));
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (response.isDisposed()) {
                    return;
                }
                response.onNext(apiResponse);
                response.onComplete();
            }
        };
        ApiClient.request(isUserToken, context, url, apiCallback2);
    }

    /**
     * Besides converting the users array to a list, stores the page's nextUrl; it runs in map, so
     * nextUrl is set before onSuccess appends rows and checks it.
     */
    private List<AppDetail> parseUserResponse(ApiResponse apiResponse) throws Exception {
        UserListResponse followedList = apiResponse.data.userList;
        nextUrl = followedList.paging.nextUrl;
        AppDetail[] appDetails = followedList.users;
        List<AppDetail> listBkUser = new ArrayList<>();
        Collections.addAll(listBkUser, appDetails);
        return listBkUser;
    }

    /**
     * Recreates the container if needed so every subscription can be disposed in onDestroy.
     */
    private void addDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Header rows and rows without a user are ignored; a user row returns its nickname to the
     * caller.
     */
    private void onUserItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserListItem item = (UserListItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (!"normal".equals(UserListItem.getType(item))) {
            return;
        }
        AppDetail bkUser = UserListItem.getUser(item);
        if (bkUser == null) {
            return;
        }
        String clickAtStr = bkUser.nickName;
        // History is updated only when the AppDetail converts to a LoginUser.
        LoginUser loginUser = UserSession.toLoginUser(bkUser);
        if (loginUser != null) {
            updateSearchHistory(loginUser.getUser(), AtUserActivity.SEARCH_HISTORY_POSITION);
        }
        Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        resultBundle.putString(KEY_PARMAR_AT_VALUE, clickAtStr);
        resultIntent.putExtras(resultBundle);
        setResult(AtUserActivity.INTENT_RESULT_CODE, resultIntent);
        finish();
    }

    /**
     * Only the IME search action is consumed; other actions return false so default handling runs.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            clickSearch(searchEditText.getText().toString());
            return true;
        }
        return false;
    }

    private void onClearSearchClick(View view) {
        // Null text fires afterTextChanged with an empty value, which hides this button and shows
        // the recommendation list again.
        searchEditText.setText(null);
    }

    private void onSearchButtonClick(View view) {
        search(searchEditText.getText().toString());
    }

    /**
     * Requests the next page for the field's current text; empty text requests nothing.
     */
    private void loadMoreSearchResults() {
        String searchContent = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(searchContent)) {
            atUserPresenter.searchUser(context, false, searchContent);
        }
    }

    /**
     * Cancels any pending debounced message so the same query is not sent again 500 ms later, then
     * searches and hides the keyboard.
     */
    private void clickSearch(String searchValue) {
        isClickSearchFlag = true;
        if (mHandler.hasMessages(MSG_SEARCH)) {
            mHandler.removeMessages(MSG_SEARCH);
        }
        isClickSearchFlag = false;
        search(searchValue);
        ViewUtils.hideKeyboard(searchEditText);
    }

    /**
     * userId is refreshed from the session on each call. If no one is logged in or there is no id,
     * no request is made and the list holds only history.
     */
    private void getFocusUserList(String url, boolean isUserToken) {
        if (context == null) {
            return;
        }
        if (UserSession.isLoggedIn(context)) {
            LoginUser.User user = UserSession.getUser(context);
            if (user != null) {
                userId = String.valueOf(user.getId());
            }
        }
        if (!UserSession.isLoggedIn(context)) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // An empty url marks the first page: the request targets user/get_followed and the result
        // gets a header row.
        final boolean isRecommendUsers = TextUtils.isEmpty(url);
        io.reactivex.Observable<ApiResponse> followedListObservable = io.reactivex.Observable.create(
                it -> requestUserList(url, isRecommendUsers, isUserToken, it));
        // subscribeOn starts the request on the io scheduler, observeOn delivers results to the
        // adapter on the main thread, and doOnSubscribe registers the subscription for disposal in
        // onDestroy.
        followedListObservable.map(this::parseUserResponse)
                .doOnSubscribe(this::addDisposable)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ResultObserver<List<AppDetail>>() {
                    @Override
                    public void onFailure(@NonNull ApiError apiError) {
                        // Puts the footer into its failed state rather than ending the list.
                        recommendUserListAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(@NonNull List<AppDetail> bkUsers) {
                        List<UserListItem> listItemList = new ArrayList<>();
                        // add recommend data
                        if (isRecommendUsers) {
                            UserListItem header = new UserListItem();
                            UserListItem.setType(header, "title");
                            UserListItem.setTitle(header, AtUserActivity.this.getString(R.string.recommend_user_list));
                            listItemList.add(header);
                        }
                        for (AppDetail user : bkUsers) {
                            UserListItem item = new UserListItem();
                            UserListItem.setUser(item, user);
                            UserListItem.setType(item, "normal");
                            listItemList.add(item);
                        }
                        recommendUserListAdapter.addData(listItemList);
                        recommendUserListAdapter.loadMoreComplete();
                        // No further page link, so the footer is ended and onLoadMoreRequested is
                        // no longer triggered.
                        if (TextUtils.isEmpty(nextUrl)) {
                            recommendUserListAdapter.loadMoreEnd();
                        }

                    }
                });
    }

    /**
     * Missing or empty JSON, or a null parse result, returns null so onCreate adds no history
     * section. Lists of 10 or more are cut to the first 10 as a subList view.
     */
    private List<LoginUser.User> getSearchHistory() {
        SharedPreferences sharedPreferences = getSharedPreferences("search_user", Context.MODE_PRIVATE);
        String searchHistoryJson = sharedPreferences.getString("search_history_user", null);
        if (TextUtils.isEmpty(searchHistoryJson)) {
            return null;
        }
        List<LoginUser.User> userList = JsonUtils.fromJson(searchHistoryJson, new com.google.gson.reflect.TypeToken<List<LoginUser.User>>() {
        }.getType());
        if (userList == null || userList.size() < 0) {
            return null;
        }
        return userList.size() >= 10 ? userList.subList(0, 10) : userList;
    }

    /**
     * Inverse of search(): shows recommendations and hides search results.
     */
    private void hintSearchFragmentInfo() {
        recommendUserRv.setVisibility(View.VISIBLE);
        searchUserListRv.setVisibility(View.GONE);
    }

    private void onLogEvent() {
        String tabName = getString(R.string.search_user);
        String categoryName = "";
        EventLogger.logScreenEntry(this, tabName, categoryName, 0);
    }

    /**
     * Empty content is ignored; otherwise the results list is shown and the presenter is asked for
     * the first page with its flag set to true.
     */
    private void search(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        searchUserListRv.setVisibility(View.VISIBLE);
        recommendUserRv.setVisibility(View.GONE);
        atUserPresenter.searchUser(context, true, content);
    }

    /**
     * Renders both row kinds from one layout, toggling between the title and normal sub-layouts by
     * type.
     */
    public static class UserListAdapter extends BaseQuickAdapter<UserListItem, BaseViewHolder> {
        public Context context;

        public UserListAdapter(Context context, int layoutResId, @Nullable List<UserListItem> data) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        public void convert(BaseViewHolder helper, UserListItem item) {
            TextView typeTv = helper.getView(R.id.item_comment_device);
            ImageView userIconImg = helper.getView(R.id.img_item_user_icon);
            TextView userNameTv = helper.getView(R.id.tv_item_user_name);

            TextView publishTimeTv = helper.getView(R.id.tv_item_publish_time);
            LinearLayout titleLayout = helper.getView(R.id.title_layout);
            RelativeLayout normalLayout = helper.getView(R.id.normal_layout);
            if ("normal".equals(UserListItem.getType(item))) {
                AppDetail user = UserListItem.getUser(item);
                String userIcon = user.icon;
                titleLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                publishTimeTv.setVisibility(View.GONE);

                // A guest account without an icon gets the built-in guest avatar; every other user
                // row loads its icon with the default avatar as placeholder.
                if(TextUtils.isEmpty(userIcon) && "GUEST".equals(user.accountType)){
                    userIconImg.setImageResource(R.drawable.ic_guest_avator_md);
                }else{
                    ImageLoader.loadWithOptions(context, userIcon, userIconImg, ImageLoader.placeholderOptions(R.drawable.default_avatar));
                }
                // Shows the nickname, or userName when the nickname is empty.
                userNameTv.setText(TextUtils.isEmpty(user.nickName) ? user.userName : user.nickName);
            } else if ("title".equals(UserListItem.getType(item))) {
                titleLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                typeTv.setText(UserListItem.getTitle(item));
            }
        }
    }

    /**
     * Row model for the recommendation list: "title" rows use title, "normal" rows use user.
     * Accessors are static, and each setter returns the value it assigned.
     */
    public static class UserListItem {
        public String type;
        public String title;
        public AppDetail user;

        public static String getType(UserListItem obj) {
            return obj.type;
        }

        public static String setType(UserListItem obj, String value) {
            return obj.type = value;
        }

        public static String getTitle(UserListItem obj) {
            return obj.title;
        }

        public static String setTitle(UserListItem obj, String value) {
            return obj.title = value;
        }

        public static AppDetail getUser(UserListItem obj) {
            return obj.user;
        }

        public static AppDetail setUser(UserListItem obj, AppDetail value) {
            return obj.user = value;
        }
    }
}
