/*
 * Lists the apps a user follows in a paged list with pull-to-refresh, load-more and loading, error
 * and empty states. Each request builds an Observable whose source calls ApiClient in
 * fetchFollowList, maps the response into rows and paging state in parseFollowList, and hands the
 * result on the main thread to an observer that fills the adapter. The first page URL is built
 * from the user_id page argument; later pages use the nextUrl stored by parseFollowList and read
 * by onLoadMoreRequested. The root view is inflated once and attached again when the fragment's
 * view is recreated.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.brilatia.aegoo.person.adapter.AppFocusListAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.network.ApiClient;
import app.network.error.ApiError;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import d.g.c.a.ApiResponse;
import d.g.c.a.ContentRecord;
import d.g.c.a.FollowListData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppFocusListFragment extends PageFragment
        implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String USER_ID_KEY = "user_id_key";

    private Context context;
    /**
     * Next page URL from the last parsed response; null or empty means the last page has been
     * reached.
     */
    private String nextUrl;
    private String userId;
    private MultiTypeRecyclerView multiTypeRecyclerView;
    private AppFocusListAdapter appFocusListAdapter;
    private View rootView;
    /**
     * Total follow count from the last parsed response, shown as the first tab's count when above
     * zero.
     */
    private long total;

    private void onErrorRetry(View view) {
        requestUpdate(null, true);
    }

    private void onNoDataRetry(View view) {
        requestUpdate(null, true);
    }

    private void clearAdapterData() {
        appFocusListAdapter.setNewData(new ArrayList<>());
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        ContentRecord displayInfo = (ContentRecord) adapter.getItem(position);
        if (displayInfo != null) {
            // Sets the record's source type before the detail page is opened with it.
            displayInfo.sourceType = "2";

            AppNavigator.openAppDetailFromBean(context, displayInfo);
        }
    }

    /**
     * The first page builds its URL from userId. Later pages use the server's nextUrl as it is.
     * Callbacks are dropped once emitter.isDisposed() is true, and a success emits one response and then
     * completes.
     */
    private void fetchFollowList(String nextUrl, boolean first, boolean forceNetWork, ObservableEmitter emitter) throws Exception {
        String url = nextUrl;
        if (first) {
            // showLoading is posted to the main looper because this code runs inside the
            // Observable's source rather than in a view callback.
            new Handler(Looper.getMainLooper()).post(() -> multiTypeRecyclerView.showLoading());
            ArrayMap<String, String> paramMap = new ArrayMap<>();
            paramMap.put("user_id", userId);
            url = ApiClient.buildUrl("app/get_followed", paramMap);
        }
        Context context1 = this.context;

        ApiClient.request(forceNetWork, context1, url, new ApiClient.ApiCallback2() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ApiError.create(errorCode, errorMessage));
                }
            }

            @Override
            public void onSuccess(ApiResponse result) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

    private List<ContentRecord> parseFollowList(ApiResponse apiResponse) throws Exception {
        // Stores nextUrl and total as a side effect before returning the rows. It runs inside map,
        // so an exception thrown here reaches the observer as an error.
        FollowListData followListData = apiResponse.data.followListData;
        nextUrl = followListData.pageInfo.nextUrl;
        total = followListData.pageInfo.total;
        ContentRecord[] displayInfoArray = followListData.items;
        List<ContentRecord> list = new ArrayList<>();
        Collections.addAll(list, displayInfoArray);
        return list;
    }

    public static PageFragment newInstance(String userId) {

        PageConfig.PageBuilder pageBuilder = new PageConfig.PageBuilder();
        // String.valueOf turns a null userId into the text "null".
        pageBuilder.putArgument(USER_ID_KEY, String.valueOf(userId));

        return newInstance(AppFocusListFragment.class, pageBuilder.build());
    }

    private void requestUpdate() {
        requestUpdate(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        userId = getPageArgument(USER_ID_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On a recreated view the kept rootView is removed from its old parent and returned again,
        // keeping the adapter, its data and its listeners.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_app_favorite_list, container, false);

            multiTypeRecyclerView = rootView.findViewById(R.id.multi_type_recycler_view);

            appFocusListAdapter = new AppFocusListAdapter(context, new ArrayList<>());
            multiTypeRecyclerView.setAdapter(appFocusListAdapter);
            multiTypeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            multiTypeRecyclerView.setErrorClickLister(view -> onErrorRetry(view));
            multiTypeRecyclerView.setNoDataClickLister(view -> onNoDataRetry(view));
            multiTypeRecyclerView.setOperationDataLister(() -> clearAdapterData());
            multiTypeRecyclerView.setOnRefreshListener(this);

            appFocusListAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
            appFocusListAdapter.setOnLoadMoreListener(this, multiTypeRecyclerView.getRecyclerView());

            appFocusListAdapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (appFocusListAdapter != null) {
            // Disposes the adapter's subscriptions; rootView is kept for the next onCreateView.
            appFocusListAdapter.clearCompositeDisposable();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        requestUpdate(nextUrl);
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();

        if (isAdded()) {
            FragmentActivity activity = getActivity();
            // prvInfo must hold at least four entries, because indexes 0 to 3 are read.
            if (activity instanceof UserFocusActivity) {
                List<String> prvInfo = ((UserFocusActivity) activity).getPrvInfo();
                if (prvInfo != null) {
                    for (int i = 0; i < prvInfo.size(); i++) {
                        StatisticsLogger.setPrvFirst(prvInfo.get(0));
                        StatisticsLogger.setPrvSecond(prvInfo.get(1));
                        StatisticsLogger.setPrvThird(prvInfo.get(2));
                        StatisticsLogger.setPrvFourth(prvInfo.get(3));
                    }
                }
            }

            EventLogger.logScreenEntry(context, context.getString(R.string.screen_name_parent_focus), userId, 0);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page with forceNetWork true.
        requestUpdate(null, true);
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();

        requestUpdate();
    }

    /**
     * Load-more passes the stored nextUrl with forceNetWork false.
     */
    private void requestUpdate(String nextUrl) {
        requestUpdate(nextUrl, false);
    }

    private void requestUpdate(String nextUrl, boolean forceNetWork) {
        // context is set in onCreate; before that, no request is made.
        if (context == null) {
            return;
        }

        // A null or empty nextUrl marks the first page. For example, onViewFirstAppear passes
        // null, so first is true, the loading state shows and the list is cleared on success.
        boolean first = TextUtils.isEmpty(nextUrl);

        // doOnSubscribe registers the disposable with the page, ioToMain moves delivery to the
        // main thread, and bindContext ties the stream to context.
        Observable.create(emitter -> fetchFollowList(nextUrl, first, forceNetWork, emitter))
                .map(data -> parseFollowList((ApiResponse) data))
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .compose(RxSchedulers.ioToMain())
                .compose(RxSchedulers.bindContext(context))
                .subscribe(new ResultObserver<List<ContentRecord>>() {
                    @Override
                    public void onFailure(@NonNull ApiError error) {
                        multiTypeRecyclerView.showError(error.errorCode);
                        appFocusListAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(@NonNull List<ContentRecord> displayInfos) {
                        // A first page replaces the rows; later pages are appended.
                        if (first) {
                            appFocusListAdapter.setNewData(new ArrayList<>());
                        }
                        appFocusListAdapter.addData(displayInfos);
                        appFocusListAdapter.notifyDataSetChanged();
                        appFocusListAdapter.loadMoreComplete();

                        FragmentActivity activity = getActivity();
                        if (activity instanceof UserFocusActivity && total > 0) {
                            ((UserFocusActivity) activity).setTabLayoutNum(0, String.valueOf(total));
                        }

                        // Reads the field that parseFollowList has just set, not the parameter
                        // with the same name.
                        if (TextUtils.isEmpty(AppFocusListFragment.this.nextUrl)) {
                            appFocusListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onSuccess, since the source completes right after its one
                        // response. Zero rows switch to the empty state; otherwise the content is
                        // shown.
                        if (appFocusListAdapter.getData().size() == 0) {
                            multiTypeRecyclerView.showEmpty(R.string.no_more_data);
                        } else {
                            multiTypeRecyclerView.showContent();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Only first-page requests switch the list to the loading state.
                        if (!disposable.isDisposed()) {
                            if (first) {
                                multiTypeRecyclerView.showLoading();
                            }
                        }
                    }
                });

    }
}
