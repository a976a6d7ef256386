/*
 * Shows a paged list of collected apps, either the viewer's own or another user's, from the
 * "comment/collected_app" endpoint. The first load starts in onViewFirstAppear, and requestUpdate
 * builds the first-page URL, adding user_id when a user id is set. Network callbacks are posted to
 * the main thread and handled by handleUpdateResult, which fills CollectionAdapter, stores the
 * next-page link and switches the MultiTypeRecyclerView between its loading, empty, error and
 * content states. Load-more reuses the stored link, while refresh, error and empty clicks restart
 * from the first page. The adapter's checkboxes go through appCollect, which wraps FocusApi.focus
 * in an Observable and keeps record.hidden in step with the result.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.UserDetailActivity;
import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.person.activity.FavouriteActivity;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.core.receiver.AppUpdateEvents;
import app.core.receiver.DownloadEventNotifier;
import app.core.receiver.PackageEvents;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.api.FocusApi;
import app.devicestats.ToastUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.devicestats.AnalyticsTracker;
import app.devicestats.NumberFormatUtils;
import app.devicestats.AppNavigator;
import app.headline.cache.HeadlineClickListener;
import app.eventlog.stats.StatisticsLogger;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.model.CollectionItem;
import app.devicestats.rx.RxSchedulers;
import app.devicestats.rx.ResultObserver;
import app.widget.flow.FlowLayoutParent;
import app.widget.flow.TagAdapter;
import d.g.c.a.ContentRecord;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppTagInfo;
import proto.model.Paging;
import d.g.c.a.AppExtra;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends PageFragment {
    /**
     * Page-argument key for the user id; newInstance writes it and onCreate reads it back.
     */
    private static final String KEY_USER_ID = "key_user_id";
    /**
     * True when the user-id argument is empty. It selects the URL without user_id, the type-1
     * layout, and whether rows show a download button or a collect checkbox.
     */
    private boolean isMyConllect;
    /**
     * Created in onCreateView. ApiClient callbacks post through it, so handleUpdateResult always
     * touches views on the main thread.
     */
    private Handler mainLooperHandler;
    /**
     * Next-page link from the last successful response. loadMore sends it back to requestUpdate,
     * and an empty value ends load-more.
     */
    private String nextUrl;
    private String userId;
    private MultiTypeRecyclerView multiTypeRecyclerView;
    /**
     * Assigned from getActivity in onCreateView. requestUpdate does nothing while it is still
     * null.
     */
    private Context context;
    private CollectionAdapter collectionAdapter;
    /**
     * Stays false until the first onLogEvent call finishes, so that call logs nothing and later
     * calls log.
     */
    private boolean isSendLog;

    /**
     * Bridges the FocusApi callback into an Rx emitter. An AppDigest is built from the record's
     * hint and notes, and isChecked is passed through as the requested collect state. Success
     * emits TRUE and completes; failure emits an error carrying errorInfo as its message.
     */
    private void subscribeCollect(final ContentRecord item, final boolean isChecked, final ObservableEmitter<Boolean> emitter) throws Exception {
        AppDigest app = AppDigest.create(item.hint, -1, null, item.notes);
        FocusApi.focus(context, isChecked, app, new ApiClient.ApiCallback() {
            @Override
            public void onError(String errorType, String errorInfo) {
                // RxJava 2 routes an onError sent after disposal to the global error handler, so
                // nothing is emitted once the subscriber has gone.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(errorInfo));
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Passes a non-empty URL, so requestUpdate skips the loading screen and handleUpdateResult
     * appends rather than replaces.
     */
    private void loadMore() {
        requestUpdate(nextUrl);
    }

    /**
     * A null URL restarts from the first page with the loading screen, and the list is cleared
     * when results arrive.
     */
    private void onErrorClick(View view) {
        requestUpdate(null, true);
    }

    /**
     * Same first-page reload as the error click, triggered from the empty view.
     */
    private void onNoDataClick(View view) {
        requestUpdate(null, true);
    }

    /**
     * Registered as the recycler view's operation-data listener; swaps in an empty list without
     * requesting anything.
     */
    private void clearData() {
        collectionAdapter.setNewData(new ArrayList<CollectionItem>());
    }

    /**
     * Pull-to-refresh path; reloads page one with the refresh flag sent to ApiClient.
     */
    private void onRefresh() {
        requestUpdate(null, true);
    }

    /**
     * Applies one network result on the main thread. A non-null response means success; a null one
     * means failure, with errorType and errorInfo set. isResfresh is true only for first-page
     * requests, so page one replaces the list and later pages append.
     */
    private void handleUpdateResult(ApiResponse response, boolean isResfresh, String errorType, String errorInfo) {
        if (response != null) {
            ContentRecord[] objs = response.data.followListData.items;
            // Replacing the list first keeps a reload from stacking duplicates after the old rows.
            if (isResfresh) {
                collectionAdapter.setNewData(new ArrayList<CollectionItem>());
            }
            int itemViewType;
            for (ContentRecord item : objs) {
                // The item type picks the row layout. For example, archived=true gives type 1,
                // bound by bindMyCollectItem or bindCollectItem, and archived=false gives type 2,
                // bound by bindDefaultItem. The numbers must match the addItemType calls in the
                // CollectionAdapter constructor.
                itemViewType = 1;
                if (!item.archived) {
                    itemViewType = 2;
                }
                CollectionItem bean = new CollectionItem(itemViewType, item);
                collectionAdapter.addData(bean);
            }
            collectionAdapter.notifyDataSetChanged();
            // Resets the adapter's load-more state so scrolling to the end can trigger the next
            // page.
            collectionAdapter.loadMoreComplete();

            Paging paging = response.data.paging;
            // When paging is absent, nextUrl keeps whatever value the previous page left.
            if (paging != null) {
                nextUrl = paging.links.next;
            }
            if (TextUtils.isEmpty(nextUrl)) {
                // An empty link marks the list as finished, and the true argument hides the
                // load-more footer.
                collectionAdapter.loadMoreEnd(true);
            }
            // Counts the whole list, not just this page. A first page with zero items shows the
            // empty view, while an empty later page leaves earlier rows on screen.
            if (collectionAdapter.getData().size() == 0) {
                multiTypeRecyclerView.showEmpty(R.string.common_tip_empty_comment);
            } else {
                multiTypeRecyclerView.showContent();
            }
        } else {
            // A failed request only marks load-more as failed here; the error view or toast is
            // chosen below.
            collectionAdapter.loadMoreFail();
        }
        // Checked after both success and failure. A PRIVACY_DENY type replaces the list with the
        // privacy view and skips the error handling below.
        if (TextUtils.equals("PRIVACY_DENY", errorType)) {
            multiTypeRecyclerView.showPrivacyDenied(errorType);
            return;
        }
        // errorInfo is null on success, so this runs only for failures. With rows already shown
        // the message becomes a toast and the rows stay; with none, the error view is shown, and
        // its click reloads page one.
        if (!TextUtils.isEmpty(errorInfo)) {
            if (collectionAdapter.getData().size() > 0) {
                Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
            } else {
                multiTypeRecyclerView.showError();
            }
        }
    }

    /**
     * Sends a collect or uncollect request for one record. isChecked is the checkbox state after
     * the user's click, so the box already shows the requested state. The subscription's
     * disposable goes to addDisposable as soon as it is subscribed, and the work goes through the
     * RxSchedulers io and UI transformers before the observer runs.
     */
    private void appCollect(final ContentRecord record, final boolean isChecked) {
        Observable.<Boolean>create(emitter -> {
            subscribeCollect(record, isChecked, emitter);
        }).doOnSubscribe(disposable -> {
            addDisposable(disposable);
        }).compose(
                RxSchedulers.io()).compose(
                RxSchedulers.uiScheduler(context)).subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onFailure(ApiError ex) {
                // Failure sets hidden to the pre-click state, and the redraw makes convert put the
                // checkbox back, since bind code reads hidden for the checked state.
                record.hidden = !isChecked;
                collectionAdapter.notifyDataSetChanged();
                int tipId = isChecked ? R.string.collect_failure : R.string.uncollect_failure;
                ToastUtils.showToast(context, tipId);
            }

            @Override
            public void onResult(Boolean result) {
                // Success needs no redraw because the checkbox already shows the new state; only
                // the model is updated.
                record.hidden = isChecked;
                int tipId = isChecked ? R.string.collect_success : R.string.cancle_collect_success;
                ToastUtils.showToast(context, tipId);
            }
        });
    }

    /**
     * An empty id is stored as "-1", so the argument is never empty when it comes through this
     * factory.
     */
    public static PageFragment newInstance(String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PageConfig.PageBuilder pageBuilder = new PageConfig.PageBuilder();

        pageBuilder.putArgument(KEY_USER_ID, String.valueOf(userId));
        return PageFragment.newInstance(CollectionFragment.class, pageBuilder.build());
    }

    /**
     * handleUpdateResult takes type before info, the reverse of this method's order, so the
     * arguments are swapped in the call.
     */
    private void postUpdateExecute(final ApiResponse response, final String info, final String type, final boolean isResfresh) {
        mainLooperHandler.post(() -> handleUpdateResult(response, isResfresh, type, info));
    }

    /**
     * First page, refresh flag off; this is the first load from onViewFirstAppear.
     */
    private void requestUpdate() {
        requestUpdate(null);
    }

    /**
     * Logs under the collection tag with the position string for the given resource id. id + ""
     * turns a null id into the text "null" rather than failing.
     */
    private void setLogEvent(int postionBanner, String id) {
        StatisticsLogger.logEvent(context.getString(R.string.tag_prefix_collection), "", context.getString(postionBanner), id + "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so isMyConllect is set before the adapter constructor reads it
        // to pick the type-1 layout.
        userId = this.getPageArgument(KEY_USER_ID);
        isMyConllect = TextUtils.isEmpty(userId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getActivity();
        // Used by postUpdateExecute to move callback results onto the main thread.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        multiTypeRecyclerView = view.findViewById(R.id.multi_type_recycler_view);
        RecyclerView recyclerView = multiTypeRecyclerView.getRecyclerView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        multiTypeRecyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; rows arrive only through handleUpdateResult.
        collectionAdapter = new CollectionAdapter(new ArrayList<CollectionItem>());
        collectionAdapter.setLoadMoreView(ViewUtils.createLoadMoreView());
        // The adapter calls loadMore when the list scrolls near its end, until loadMoreEnd is
        // reached.
        collectionAdapter.setOnLoadMoreListener(() -> loadMore(), multiTypeRecyclerView.getRecyclerView());
        recyclerView.addItemDecoration(ViewUtils.createDivider(context));
        multiTypeRecyclerView.setAdapter(collectionAdapter);
        multiTypeRecyclerView.setErrorClickLister(v -> onErrorClick(v));
        multiTypeRecyclerView.setNoDataClickLister(v -> onNoDataClick(v));
        multiTypeRecyclerView.setOperationDataLister(() -> clearData());
        multiTypeRecyclerView.setOnRefreshListener(() -> onRefresh());
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (collectionAdapter != null) {
            // Drops the broadcast receivers that binding may have registered. Each receiver is
            // null-checked because only bindMyCollectItem creates them.
            collectionAdapter.unRegisterReceiver();
        }
    }

    /**
     * Logs a screen entry on every call but the first. When the host is UserDetailActivity or
     * FavouriteActivity, its previous-page info is first copied into StatisticsLogger. That list
     * must hold at least four entries, because indices 0 to 3 are read.
     */
    @Override
    public void onLogEvent() {
        super.onLogEvent();
        if (isAdded() && isSendLog) {
            FragmentActivity activity = getActivity();
            List<String> infoList = null;
            if (activity instanceof UserDetailActivity) {
                infoList = ((UserDetailActivity) activity).getPrvInfo();
            }
            if (activity instanceof FavouriteActivity) {
                infoList = ((FavouriteActivity) activity).getPrvInfo();
            }
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    StatisticsLogger.setPrvFirst(infoList.get(0));
                    StatisticsLogger.setPrvSecond(infoList.get(1));
                    StatisticsLogger.setPrvThird(infoList.get(2));
                    StatisticsLogger.setPrvFourth(infoList.get(3));
                }
            }
            String tag = getString(R.string.tag_prefix_collection);
            // An empty user id is logged as "", and any other id is logged as is.
            if (TextUtils.isEmpty(userId)) {
                EventLogger.logScreenEntry(activity, tag, "", 0);
            } else {
                EventLogger.logScreenEntry(activity, tag, "" + userId, 0);
            }
        }
        // Set after every call, so only the very first call is suppressed.
        isSendLog = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.setCurrentScreen(getActivity(), "collection", CollectionFragment.class.getSimpleName());
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // The first fetch waits until the page is first shown, not when its view is created.
        requestUpdate();
    }

    private void requestUpdate(@Nullable final String url) {
        requestUpdate(url, false);
    }

    /**
     * Loads one page. A null or empty URL means page one: it shows the loading view, builds the
     * endpoint URL and later replaces the list. Any other URL is fetched as is and appended.
     * isResfresh only goes to ApiClient.request; whether the list is replaced depends on the URL
     * alone. For example, loadMore with nextUrl "p2" gives isEmptyUrl false, so no loading view
     * and the rows are added.
     */
    private void requestUpdate(@Nullable final String url, final boolean isResfresh) {
        if (this.context == null) {
            return;
        }
        final boolean isEmptyUrl = TextUtils.isEmpty(url);
        if (isEmptyUrl) {
            multiTypeRecyclerView.showLoading();
        }
        String firstUrl = null;
        if (isEmptyUrl) {
            if (isMyConllect) {
                firstUrl = ApiClient.buildUrl("comment/collected_app");
            } else {
                // Another user's list needs the user_id query parameter; the viewer's own list is
                // built without it.
                ArrayMap<String, String> params = new ArrayMap<String, String>() {{
                    put("user_id", CollectionFragment.this.userId);
                }};
                firstUrl = ApiClient.buildUrlWithParams("comment/collected_app", params);
            }
        }
        final String specialUrl = isEmptyUrl ? firstUrl : url;
        ApiClient.request(isResfresh, context, specialUrl, new ApiClient.ApiCallback() {
            @Override
            public void onError(String errorType, String errorInfo) {
                // isEmptyUrl becomes handleUpdateResult's refresh flag, so any first-page result
                // clears the old rows.
                postUpdateExecute(null, errorInfo, errorType, isEmptyUrl);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                postUpdateExecute(response, null, null, isEmptyUrl);
            }
        });
    }

    /**
     * Two row types with their own layouts. The three receiver fields stay null until
     * bindMyCollectItem first calls appUpdateReceiver.
     */
    public class CollectionAdapter extends BaseMultiItemQuickAdapter<CollectionItem, BaseViewHolder> {
        public PackageEvents.PackageEventReceiver appReceiver;
        public AppUpdateEvents.AppUpdateReceiver installReceiver;
        public DownloadEventNotifier.DownloadEventReceiver downloadReceiver;

        private CollectionAdapter(List<CollectionItem> data) {
            super(data);
            // Type 1 layouts differ by mode: the own-collection layout has a download button and
            // the other-user layout has a checkbox. Type 2 uses one shared layout.
            addItemType(1, isMyConllect ? R.layout.item_collection_list : R.layout.item_collection_other_list);
            addItemType(2, R.layout.white_recycleview_item_line_layout);
        }


        @Override
        public void convert(BaseViewHolder helper, CollectionItem item) {
            // Rows without a record are left as inflated.
            if (item == null) {
                return;
            }
            if (item.getBean() == null) {
                return;
            }
            ContentRecord record = item.getBean();
            switch (helper.getItemViewType()) {
                case 1:
                    boolean isMyCollection = isMyConllect;
                    if (isMyCollection) {
                        bindMyCollectItem(helper, record);
                    } else {
                        bindCollectItem(helper, record);
                    }
                    break;
                case 2:
                    bindDefaultItem(helper, record, isMyConllect);
                    break;

            }
        }

        /**
         * Binds a type-2 row. The top line appears only at position 0. Own-collection mode shows
         * the download/open button and hides the checkbox; other users' lists do the reverse. A
         * missing thumbnail passes a null URL with the themed placeholder options.
         */
        public final void bindDefaultItem(BaseViewHolder holder, final ContentRecord record, boolean isMyCollction) {
            if (record == null) {
                return;
            }
            LinearLayout rlItemTopLayout = holder.getView(R.id.rl_item_top_line_layout);
            int positon = holder.getLayoutPosition();
            if (positon == 0) {
                rlItemTopLayout.setVisibility(View.VISIBLE);
            } else {
                rlItemTopLayout.setVisibility(View.GONE);
            }
            AppCompatImageView ivAppIcon = holder.getView(R.id.iv_app_icon);
            Button btnDownloadOpen = holder.getView(R.id.btn_download_open_install);
            CheckBox cbCollect = holder.getView(R.id.cb_collect);
            if (isMyCollction) {
                btnDownloadOpen.setVisibility(View.VISIBLE);
                cbCollect.setVisibility(View.GONE);
            } else {
                cbCollect.setVisibility(View.VISIBLE);
                btnDownloadOpen.setVisibility(View.GONE);
            }

            //加载数据
            holder.setText(R.id.tv_item_collection_title, record.name).setText(R.id.tv_item_not_mine_collection_secondary_title, record.phone);

            //设置open按钮的字段
            btnDownloadOpen.setText(record.sponsored ? R.string.update : R.string.open);
            //设置价格
            AppExtra price = record.price;
            // Price text is set only when both the price object and its value exist.
            if (price != null) {
                String mPickPrice = price.value;
                if (mPickPrice != null) {
                    holder.setText(R.id.tv_app_download_resume_price, mPickPrice);
                }
            }
            ImageLoader.loadWithOptions(context, record.thumbnail != null && record.thumbnail.thumbnail != null ? record.thumbnail.thumbnail.url : null, ivAppIcon, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));

            RelativeLayout rlContent = holder.getView(R.id.rl_item_content_layout);
            // Same view id as btnDownloadOpen, so setupButton configures that same button.
            Button btnOpen = holder.getView(R.id.btn_download_open_install);

            ViewUtils.setupButton(context, btnOpen, record);

            rlContent.setOnClickListener(v -> onItemClick(record, v));
            // hidden holds the collected state, so the checkbox reflects it. Clicking passes the
            // box's new checked state to appCollect.
            cbCollect.setChecked(record.hidden);
            cbCollect.setOnClickListener(new HeadlineClickListener(activity, record.meta, true, true) {
                @Override
                public void onHeadlineClick(View v) {
                    appCollect(record, cbCollect.isChecked());
                }
            });
        }

        /**
         * Logs the apps position, then opens the detail page.
         */
        private void onItemClick(ContentRecord record, View v) {
            setLogEvent(R.string.position_apps, record.hint);
            AppNavigator.openAppDetailFromBean(context, record);
        }

        /**
         * Logs position_apps here, and openAppDetail then logs position_collect_download, so one
         * click records two events.
         */
        private void onOpenClick(ContentRecord record, View view) {
            setLogEvent(R.string.position_apps, record.hint);
            openAppDetail(record);
        }

        public final void openAppDetail(ContentRecord record) {
            setLogEvent(R.string.position_collect_download, record.hint);
            AppNavigator.openAppDetailFromBean(context, record);
        }

        /**
         * Binds a type-1 row in own-collection mode. It also makes sure the package, update and
         * download receivers are registered, so the download button is redrawn when those events
         * fire. Tags use onTagClick, which does not log.
         */
        public final void bindMyCollectItem(BaseViewHolder holder, ContentRecord record) {
            RelativeLayout contentLayout = holder.getView(R.id.collection_item_content_layout);
            View lineLayout = holder.getView(R.id.view_item_top_line_layout);
            ImageView artImage = holder.getView(R.id.iv_collection_art_image);
            TextView nameTxt = holder.getView(R.id.tv_collection_name);
            TextView downLoadNumber = holder.getView(R.id.collection_counts_number);
            TextView latitudeTxt = holder.getView(R.id.collection_other_latitude);
            Button downloadBtn = holder.getView(R.id.btn_download);
            LinearLayout countLayout = holder.getView(R.id.appdetail_download_count_layout);
            LinearLayout latitudeLayout = holder.getView(R.id.collection_latitude_layout);
            TagFlowLayout mFlowLayout = holder.getView(R.id.fl_app_detail_head_tag_layout);
            LinearLayout markLayout = holder.getView(R.id.counts_number_latitude_layout);
            int itemPosition = holder.getAdapterPosition();
            lineLayout.setVisibility(itemPosition == 0 ? View.VISIBLE : View.GONE);
            appUpdateReceiver();
            ViewUtils.setupButton(context, downloadBtn, record);
            ImageLoader.loadWithOptions(context, record.thumbnail != null && record.thumbnail.thumbnail != null ? record.thumbnail.thumbnail.url : null, artImage, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(activity, 1)));
            // commentCount is turned into a string before NumberFormatUtils formats it for
            // display.
            downLoadNumber.setText(NumberFormatUtils.format(String.valueOf(record.commentCount)));
            if (record.verified) {
                latitudeTxt.setText(String.valueOf(record.latitude));
                latitudeLayout.setVisibility(View.VISIBLE);
            } else {
                latitudeTxt.setText("");
                latitudeLayout.setVisibility(View.GONE);
            }
            nameTxt.setText(record.name);
            // INVISIBLE keeps the row height. For example, commentCount 0 and unverified hides the
            // mark area but keeps its space, while commentCount 3 shows it with the count.
            markLayout.setVisibility(record.commentCount <= 0 && !record.verified ? View.INVISIBLE : View.VISIBLE);
            countLayout.setVisibility(record.commentCount > 0 ? View.VISIBLE : View.GONE);
            // Tags show only when attachments exist. Each tag is inflated as a RoundTextView with
            // the tag's text, and the select count is set to 0.
            if (record.attachments != null && record.attachments.length > 0) {
                mFlowLayout.setMaxSelectCount(0);
                mFlowLayout.setAdapter(new TagAdapter<AppTagInfo>(record.attachments) {

                    @Override
                    public View getView(FlowLayoutParent parent, final int positon, AppTagInfo tag) {
                        RoundTextView tv = (RoundTextView) View.inflate(context, R.layout.item_app_detail_head_tag, null);
                        tv.setText(tag.text);
                        return tv;
                    }
                });
                mFlowLayout.setOnTagClickListener((view, position, parent) -> onTagClick(record, view, position, parent));
                mFlowLayout.setVisibility(View.VISIBLE);
            } else {
                mFlowLayout.setVisibility(View.GONE);
            }

            contentLayout.setOnClickListener(view -> onOpenClick(record, view));
        }

        /**
         * Opens the tapped tag through handleCmsClick when that attachment is not null. position
         * indexes record.attachments directly. It returns false.
         */
        private boolean onTagClick(ContentRecord record, View view, int position, FlowLayoutParent parent) {
            AppTagInfo attachmentsBean = record.attachments[position];
            if (attachmentsBean != null) {
                AppNavigator.handleCmsClick(context, attachmentsBean);
            }
            return false;
        }

        /**
         * Same as onTagClick but logs position_app_tag first; used by bindCollectItem.
         */
        private boolean onTagClickWithLog(ContentRecord record, View view, int position, FlowLayoutParent parent) {
            AppTagInfo attachmentsBean = record.attachments[position];
            if (attachmentsBean != null) {
                setLogEvent(R.string.position_app_tag, record.hint);
                AppNavigator.handleCmsClick(context, attachmentsBean);
            }
            return false;
        }

        /**
         * Binds a type-1 row for another user's list. The checkbox lets the viewer collect or
         * uncollect the app through appCollect. Unlike bindMyCollectItem, it registers no
         * receivers, and the click goes on the whole itemView.
         */
        public final void bindCollectItem(final BaseViewHolder holder, final ContentRecord record) {
            View lineLayout = holder.getView(R.id.view_item_top_line_layout);
            ImageView artImageView = holder.getView(R.id.iv_collection_art_image);
            TextView nameTxt = holder.getView(R.id.tv_collection_name);
            TextView countNumberTxt = holder.getView(R.id.collection_counts_number);
            TextView latitudeTxt = holder.getView(R.id.collection_other_latitude);
            CheckBox collectionCb = holder.getView(R.id.collection_other_checkbox);
            TagFlowLayout mAppTagsLayout = holder.getView(R.id.fl_app_detail_head_tag_layout);
            LinearLayout countLayout = holder.getView(R.id.appdetail_download_count_layout);
            LinearLayout latitudeLayout = holder.getView(R.id.collection_latitude_layout);
            LinearLayout markLayout = holder.getView(R.id.counts_number_latitude_layout);
            int itemPosition = holder.getAdapterPosition();
            lineLayout.setVisibility(itemPosition == 0 ? View.VISIBLE : View.GONE);
            ImageLoader.loadWithOptions(context, record.thumbnail != null && record.thumbnail.thumbnail != null ? record.thumbnail.thumbnail.url : null, artImageView, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(activity, 1)));
            countNumberTxt.setText(NumberFormatUtils.format(String.valueOf(record.commentCount)));
            collectionCb.setChecked(record.hidden);
            // Verified records show latitude; unverified ones hide the latitude layout.
            if (record.verified) {
                latitudeLayout.setVisibility(View.VISIBLE);
                latitudeTxt.setText(String.valueOf(record.latitude));

            } else {
                latitudeLayout.setVisibility(View.GONE);
            }
            nameTxt.setText(record.name);
            collectionCb.setOnClickListener(new HeadlineClickListener(activity, record.meta, true, true) {
                @Override
                public void onHeadlineClick(View v) {
                    appCollect(record, collectionCb.isChecked());
                }
            });
            countLayout.setVisibility(record.commentCount > 0 ? View.VISIBLE : View.GONE);
            markLayout.setVisibility(record.commentCount <= 0 && !record.verified ? View.INVISIBLE : View.VISIBLE);
            if (record.attachments != null && record.attachments.length > 0) {
                mAppTagsLayout.setMaxSelectCount(0);
                mAppTagsLayout.setAdapter(new TagAdapter<AppTagInfo>(record.attachments) {

                    @Override
                    public View getView(FlowLayoutParent parent, final int positon, AppTagInfo tag) {
                        RoundTextView tv = (RoundTextView) View.inflate(context, R.layout.item_app_detail_head_tag, null);
                        tv.setText(tag.text);
                        return tv;
                    }
                });
                mAppTagsLayout.setOnTagClickListener((view, position, parent) -> onTagClickWithLog(record, view, position, parent));
                mAppTagsLayout.setVisibility(View.VISIBLE);
            } else {
                mAppTagsLayout.setVisibility(View.GONE);
            }

            // This is a plain click listener; it logs position_apps and opens the app detail page.
            holder.itemView.setOnClickListener(v -> onItemLongClick(record, v));
        }

        private void onItemLongClick(ContentRecord record, View v) {
            setLogEvent(R.string.position_apps, record.hint);
            AppNavigator.openAppDetailFromBean(context, record);
        }

        /**
         * Creates each receiver once, then calls register on all three every time it runs. Package
         * add/remove, app update and each download task event redraw the whole list, so buttons
         * match the current install and download state.
         */
        public final void appUpdateReceiver() {
            if (appReceiver == null) {
                appReceiver = new PackageEvents.PackageEventReceiver(context, new PackageEvents.PackageListener() {
                    @Override
                    public void onPackageAdded(Context context, String packageName) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onPackageRemoved(Context context, String packageName) {
                        notifyDataSetChanged();
                    }
                });
            }
            if (installReceiver == null) {
                // The position from the update event is ignored; refreshOnChange redraws every
                // row.
                installReceiver = new AppUpdateEvents.AppUpdateReceiver(context, (context, position) -> refreshOnChange(context, position));
            }
            if (downloadReceiver == null) {
                downloadReceiver = new DownloadEventNotifier.DownloadEventReceiver(context, new DownloadEventNotifier.DownloadListener() {

                    @Override
                    public void onTaskAdded(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskProgress(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskStatusChanged(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskRemoved(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }
                });
            }
            appReceiver.register();
            installReceiver.register();
            downloadReceiver.register();
        }

        private void refreshOnChange(Context context, int position) {
            notifyDataSetChanged();
        }

        /**
         * All three receivers are null until a row has gone through bindMyCollectItem, so each one
         * is checked before unregistering.
         */
        public void unRegisterReceiver() {
            if (appReceiver != null) {
                appReceiver.unregister();
            }
            if (installReceiver != null) {
                installReceiver.unregister();
            }
            if (downloadReceiver != null) {
                downloadReceiver.unregister();
            }
        }

    }
}
