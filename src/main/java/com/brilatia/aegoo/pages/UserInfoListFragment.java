/*
 * Shows a paged list of users tied to a user id, with loading, error and empty states on a
 * MultiTypeRecyclerView. requestUpdate builds an RxJava chain in which fetchFollowedUsers makes
 * the request on an io thread and parseFollowList turns the response into AppDetail items, storing
 * nextUrl and total in fields. The observer then applies the items on the main thread. The first
 * page uses a url built from userId and either reqApi or a default path. Later pages reuse the
 * nextUrl from the previous response. Pull-to-refresh and the retry clicks reload the first page
 * with fromNetwork set to true.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.person.activity.UserFocusActivity;
import com.brilatia.aegoo.person.adapter.UserFocusListAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.network.ApiClient;
import app.network.error.ApiError;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import core.client.proto.model.FollowResult;
import d.g.c.a.PageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserInfoListFragment extends PageFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String USER_ID_KEY = "user_id_key";
    public static final String REQUEST_API_KEY = "request_api_key";
    private String userId;
    private Context context;
    private View rootView;
    /**
     * Written by parseFollowList from each response. An empty value means there are no more pages.
     */
    private String nextUrl;
    private UserFocusListAdapter userFocusListAdapter;
    private MultiTypeRecyclerView multiTypeRecyclerView;
    /**
     * Total count from the last response, shown on the hosting activity's tab when it is positive.
     */
    private long total;
    /**
     * Optional endpoint path from the page arguments; when it is empty the default followed-users
     * path is used.
     */
    private String reqApi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached root view. It is first removed from any old parent, because Android
        // refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragments_people_info_app_list, container, false);
        multiTypeRecyclerView = rootView.findViewById(R.id.recyclerView);
        // context comes from onCreate, which runs before onCreateView.
        userFocusListAdapter = new UserFocusListAdapter(context, new ArrayList<AppDetail>());
        multiTypeRecyclerView.setAdapter(userFocusListAdapter);
        multiTypeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        multiTypeRecyclerView.setErrorClickLister(this::retryOnError);
        multiTypeRecyclerView.setNoDataClickLister(this::retryOnEmptyClick);
        multiTypeRecyclerView.setOperationDataLister(this::clearAdapterData);
        multiTypeRecyclerView.setOnRefreshListener(this);
        userFocusListAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        userFocusListAdapter.setOnLoadMoreListener(this, multiTypeRecyclerView.getRecyclerView());
        userFocusListAdapter.setOnItemClickListener(this::onItemClick);
        // The initial load passes fromNetwork false; only refresh and retry force true.
        requestUpdate();
        return rootView;
    }

    private void retryOnError(View v) {
        // Both retry handlers reload the first page with fromNetwork true.
        requestUpdate(null, true);
    }

    private void retryOnEmptyClick(View v) {
        requestUpdate(null, true);
    }

    private void clearAdapterData() {
        userFocusListAdapter.setNewData(new ArrayList<AppDetail>());
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppDetail appDetail = (AppDetail) adapter.getItem(position);
        AppNavigator.openUserDetail(context, appDetail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestUpdate returns early while this is null, so nothing loads before the fragment has
        // an activity.
        context = getActivity();
        userId = getPageArgument(USER_ID_KEY);
        reqApi = getPageArgument(REQUEST_API_KEY);

    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            // When hosted by UserFocusActivity, the first four entries of its list are copied into
            // the statistics logger before the screen entry is logged.
            if (activity instanceof UserFocusActivity) {
                List<String> stringList = ((UserFocusActivity) activity).getPrvInfo();
                if (stringList != null) {
                    for (int i = 0; i < stringList.size(); i++) {
                        StatisticsLogger.setPrvFirst(stringList.get(0));
                        StatisticsLogger.setPrvSecond(stringList.get(1));
                        StatisticsLogger.setPrvThird(stringList.get(2));
                        StatisticsLogger.setPrvFourth(stringList.get(3));
                    }
                }
            }
            EventLogger.logScreenEntry(context, context.getString(R.string.user_id), userId, 0);
        }
    }

    @Override
    public void onDestroyView() {
        if (userFocusListAdapter != null) {
            // Disposes the adapter's subscriptions when the view is torn down.
            userFocusListAdapter.clearCompositeDisposable();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        requestUpdate(null, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // An empty nextUrl would make requestUpdate reload the first page; onSuccess calls
        // loadMoreEnd in that case to end paging.
        requestUpdate(nextUrl);
    }

    public static PageFragment newInstance(String userId) {
        PageConfig.PageBuilder builder = new PageConfig.PageBuilder();
        builder.putArgument(USER_ID_KEY, String.valueOf(userId));
        return PageFragment.newInstance(UserInfoListFragment.class, builder.build());
    }

    /**
     * Same as the single-argument factory, but also stores the endpoint path that replaces the
     * default one.
     */
    public static PageFragment newInstance(String userId, String reQApi) {
        PageConfig.PageBuilder builder = new PageConfig.PageBuilder();
        builder.putArgument(USER_ID_KEY, String.valueOf(userId));
        builder.putArgument(REQUEST_API_KEY, reQApi);
        return PageFragment.newInstance(UserInfoListFragment.class, builder.build());
    }

    public static PageFragment newInstance(PageConfig pageConfig) {
        return newInstance(UserInfoListFragment.class, pageConfig);
    }

    private void requestUpdate() {
        requestUpdate(null);
    }

    private void requestUpdate(final String url) {
        requestUpdate(url, false);
    }

    /**
     * subscribeOn(io) runs the request and the parsing off the main thread, and observeOn moves
     * the observer callbacks to the main thread. doOnSubscribe hands the disposable to
     * addDisposable.
     */
    private void requestUpdate(final String url, boolean fromNetwork) {
        if (context == null) {
            return;
        }

        // An empty url means the first page is loaded and the list is replaced
        final boolean isFirstPage = TextUtils.isEmpty(url);
        Observable
                .create((ObservableEmitter<ApiResponse> emitter) -> fetchFollowedUsers(url, isFirstPage, fromNetwork, emitter))
                .map(this::parseFollowList)
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<List<AppDetail>>() {
                    @Override
                    public void onFailure(@NonNull ApiError e) {
                        multiTypeRecyclerView.showError(e.errorCode);
                        userFocusListAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (!d.isDisposed()) {
                            // Only the first page shows the full loading state; later pages rely
                            // on the adapter's load-more row.
                            if (isFirstPage) {
                                multiTypeRecyclerView.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull List<AppDetail> result) {
                        // A first-page result replaces the old items, so a refresh does not append
                        // duplicates.
                        if (isFirstPage) {
                            userFocusListAdapter.setNewData(new ArrayList<>());
                        }
                        userFocusListAdapter.addData(result);
                        userFocusListAdapter.notifyDataSetChanged();
                        userFocusListAdapter.loadMoreComplete();

                        FragmentActivity activity = getActivity();
                        // The tab at index 1 shows the total, but only when it is above zero.
                        if (activity instanceof UserFocusActivity && total > 0) {
                            ((UserFocusActivity) activity).setTabLayoutNum(1, String.valueOf(total));
                        }
                        // nextUrl was set by parseFollowList for this same response, so this
                        // reflects the page just received.
                        if (TextUtils.isEmpty(nextUrl)) {
                            userFocusListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The empty state is chosen from the adapter's whole data, so an empty
                        // later page still leaves earlier items on screen.
                        if (userFocusListAdapter.getData().size() == 0) {
                            multiTypeRecyclerView.showEmpty(R.string.no_one_here);
                        } else {
                            multiTypeRecyclerView.showContent();
                        }
                    }
                });
    }

    private void fetchFollowedUsers(String url, boolean isFirstPage, boolean fromNetwork, ObservableEmitter<ApiResponse> emitter) throws Exception {
        if (isFirstPage) {
            // This runs on the io thread, so the view change is posted to the main thread.
            multiTypeRecyclerView.post(() -> multiTypeRecyclerView.showLoading());
            final ArrayMap<String, String> apiParams = new ArrayMap<>();
            apiParams.put("user_id", userId);
            // For example, with reqApi empty and userId "42", the url comes from
            // "user/get_followed" with a user_id parameter of "42".
            url = ApiClient.buildUrl(TextUtils.isEmpty(reqApi) ? "user/get_followed" : reqApi, apiParams);
        }
        ApiClient.getRequest(fromNetwork, context, url, new ApiClient.ApiCallback2() {
            @Override
            public void onFailure(String errorCode, String msg) {
                // Emits only while still subscribed, since the chain may already be disposed when
                // the callback arrives.
                if (!emitter.isDisposed()) {
                    emitter.onError(ApiError.create(errorCode, msg));
                }
            }

            @Override
            public void onSuccess(ApiResponse res) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(res);
                    // Exactly one response is emitted per request, followed by completion.
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Runs on the io thread and writes nextUrl and total before the observer reads them on the
     * main thread. For example, a response with 20 items and an empty nextUrl returns 20 entries,
     * and load-more is then ended.
     */
    private List<AppDetail> parseFollowList(ApiResponse response) throws Exception {
        final FollowResult data = response.data.followResult;
        final PageInfo pageInfo = data.pageInfo;
        nextUrl = pageInfo.nextUrl;
        total = pageInfo.total;
        AppDetail[] list = data.items;
        List<AppDetail> appDetailList = new ArrayList<>();
        Collections.addAll(appDetailList, list);
        return appDetailList;
    }
}
