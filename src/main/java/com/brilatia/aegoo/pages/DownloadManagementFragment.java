/*
 * Shows the user's download tasks as a sectioned list, either in-progress and finished tasks or,
 * when the source argument is "2", only past downloads. updateTaskAdapterData runs
 * loadDownloadItems off the main thread, which builds the section list. The result comes back on
 * the main thread, replaces the adapter data and switches between the list and an empty or error
 * view. updateTip then refreshes the tab badge count in ManagerActivity. Download and package
 * receivers set up in initLister trigger reloads or redraws until onDestroy unregisters them, and
 * the downloadingTask list filled during loading is read later to scroll past the in-progress
 * section.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import com.brilatia.aegoo.app.adapter.DownloadMultipleItemAdapter;
import com.brilatia.aegoo.app.event.SystemPackageEvent;
import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.synetix.components.dialog.HtmlAlertDialogBuilder;

import core.shared.app.control.state.ActivityStateManager;
import app.core.receiver.DownloadEventNotifier;
import app.download.button.AppStartupHelper;
import core.shared.base.app.model.DownloadSectionItem;
import app.store.core.settings.SettingsManager;
import app.network.error.ApiError;
import core.shared.app.page.state.ActivityHolder;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagementFragment extends PageFragment {

    private RecyclerView recyclerView;
    private DownloadMultipleItemAdapter taskAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in onCreate; supplies the task list and is used to delete tasks and to find a task by
     * package name.
     */
    private SettingsManager downloadManager;
    private DownloadEventNotifier.DownloadEventReceiver downloadEventReceiver;
    private SystemPackageEvent.Receiver systemPackageEventReceiver;

    private RecyclerView.AdapterDataObserver adapterDataObserver;

    /**
     * Holds the tasks put in the downloading section by the last load; it is cleared and refilled
     * each time, and its size sets the scroll target in onViewFirstAppear.
     */
    private List<DownloadTask> downloadingTask;

    /**
     * True only when the source argument is "2". It limits loading to history items and hides the
     * go-to-history link in the empty view.
     */
    private boolean isDownloadHistory;

    /**
     * Tab index as a string, parsed in updateTip; when empty, no tab badge is touched.
     */
    private String pageIndex;
    private String source;
    private View rootView;
    private TextView emptyViewTv;
    private View loadFailedView;

    public static PageFragment newInstance(PageConfig pageConfig) {
        return newInstance(DownloadManagementFragment.class, pageConfig);
    }

    /**
     * Opens the container page titled with the history string; the view argument is ignored.
     */
    private void showToast(View view) {
        AppNavigator.openContainer(context, R.string.title_dl_app_history, -1);
    }

    /**
     * Runs on the io scheduler. If getDownloadTasks returns null it returns without calling onNext
     * or onComplete, so the subscriber gets neither a result nor an error. Any exception is passed
     * on as onError only while the fragment is added; otherwise nothing is emitted.
     */
    private void loadDownloadItems(final ObservableEmitter<List<DownloadSectionItem>> emitter) {
        try {
            final List<DownloadTask> allTask = downloadManager.getDownloadTasks();
            if (allTask == null) {
                return;
            }
            if (downloadingTask == null) {
                downloadingTask = new ArrayList<>();
            } else {
                downloadingTask.clear();
            }

            List<DownloadSectionItem> historyDownloadList = new ArrayList<>();
            List<DownloadSectionItem> downloadingList = new ArrayList<>();
            List<DownloadSectionItem> finishedList = new ArrayList<>();
            // Example of the age check: a task from 16 days ago is 16 × 86,400,000 = 1,382,400,000
            // ms old, above 1,296,000,000, so it is deleted with the flag true (the same flag the
            // history dialog's checkbox sets) and skipped.
            for (DownloadTask task : allTask) {
                // tasks older than 15 days are deleted
                if (System.currentTimeMillis() - task.getDownloadDate().getTime() >
                        1296000000L) {
                    downloadManager.deleteTask(task.getAsset(), true);
                    continue;
                }

                // Tasks whose user data does not yield an AppDigest are left out of every section.
                AppDigest appDigest = AppDigest.fromUserData(task.getUserData());
                if (null == appDigest) {
                    continue;
                }
                boolean appInstalled = AppStartupHelper.getInstance(context).isInstalled(appDigest);

                // item types: 0 downloading, 1 finished, 2 history
                if (isDownloadHistory) {
                    // On the history page only succeeded or missing tasks are listed, whether or
                    // not the app is installed.
                    if (task.isSuccess() || task.isMissing()) {
                        DownloadSectionItem item = new DownloadSectionItem(2, task);
                        historyDownloadList.add(item);
                    }
                } else {
                    // The && binds before ||. An unfinished, not-installed task goes to
                    // downloading. A finished or missing, not-installed task goes to finished. Any
                    // task whose app is installed enters the first branch, fails the inner check
                    // and is not shown at all.
                    if (!task.isSuccess() && !task.isMissing() || appInstalled) {
                        // The contains check keeps a task that appears twice in the source list
                        // from producing two rows.
                        if (!appInstalled && !downloadingTask.contains(task)) {
                            DownloadSectionItem item = new DownloadSectionItem(0, task);
                            downloadingList.add(item);
                            downloadingTask.add(task);
                        }
                    } else {
                        DownloadSectionItem item = new DownloadSectionItem(1, task);
                        finishedList.add(item);
                    }
                }
            }

            // Sections are placed in a fixed order (downloading, finished, history), each preceded
            // by a header row, and empty sections get no header.
            List<DownloadSectionItem> list = new ArrayList<>();
            if (!downloadingList.isEmpty()) {
                list.add(getItem(R.string.download_tag_downloading));
                list.addAll(downloadingList);
            }
            if (!finishedList.isEmpty()) {
                list.add(getItem(R.string.download_tag_finished));
                list.addAll(finishedList);
            }
            if (!historyDownloadList.isEmpty()) {
                list.add(getItem(R.string.title_dl_app_history));
                list.addAll(historyDownloadList);

            }
            emitter.onNext(list);
            emitter.onComplete();
        } catch (Exception e) {

            if (isAdded()) {
                emitter.onError(new Throwable(e.getMessage()));
            }
        }
    }

    /**
     * Builds a header row holding only the given string's text, with no task attached.
     */
    private DownloadSectionItem getItem(@StringRes int id) {
        String text = getString(id);
        return new DownloadSectionItem(true, text, false);
    }

    /**
     * The reload button on the failure view simply re-runs the full load.
     */
    private void initEmptyView() {
        loadFailedView = rootView.findViewById(R.id.load_failed_view);
        emptyViewTv = rootView.findViewById(R.id.empty_view_title);
        Button reloadButton = rootView.findViewById(R.id.load_failed_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTaskAdapterData();
            }
        });
    }

    /**
     * Needs taskAdapter to exist already, because it registers a data observer on it; onCreateView
     * calls it after creating the adapter.
     */
    private void initLister() {
        // Receivers left from an earlier view of this fragment are unregistered before new ones
        // replace them.
        if (downloadEventReceiver != null) {
            downloadEventReceiver.unregister();
        }
        if (systemPackageEventReceiver != null) {
            systemPackageEventReceiver.unregister();
        }
        downloadEventReceiver = new DownloadEventNotifier.DownloadEventReceiver(context, new DownloadEventNotifier.DownloadListener() {
            @Override
            public void onTaskAdded(Context context, DownloadTask task) {
                updateTaskAdapterData();
            }

            // Progress and status changes only redraw the current rows; section membership is
            // recomputed only when a task is added or removed.
            @Override
            public void onTaskProgress(Context context, DownloadTask task) {
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTaskStatusChanged(Context context, DownloadTask task) {
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTaskRemoved(Context context, DownloadTask task) {
                updateTaskAdapterData();
            }
        });


        // When rows are removed from the adapter, the badge is recounted and, once no rows remain,
        // the no-content view replaces the list.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateTip();
                List<DownloadSectionItem> list = taskAdapter.getData();
                if (list.isEmpty()) {
                    showEmptyView(false);
                }
            }
        };
        taskAdapter.registerAdapterDataObserver(adapterDataObserver);

        systemPackageEventReceiver = new SystemPackageEvent.Receiver(context, new SystemPackageEvent.PackageListener() {
            @Override
            public void onPackageAdded(Context context, String pkgName) {
                // An install or removal reloads only when a task exists for that package, since
                // being installed decides whether a task is shown.
                if (downloadManager.findTaskByPackage(pkgName) != null) {
                    updateTaskAdapterData();
                }
            }

            @Override
            public void onPackageRemoved(Context context, String pkgName) {
                if (downloadManager.findTaskByPackage(pkgName) != null) {
                    updateTaskAdapterData();
                }
            }
        });

        // Both receivers are registered only after both have been built and the adapter observer
        // is in place.
        downloadEventReceiver.register();
        systemPackageEventReceiver.registerDefault();
    }

    /**
     * The flag picks the network-error image and message or the no-content ones. The guard stops
     * view and resource access once the fragment is detached.
     */
    private void showEmptyView(boolean isNetworkException) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        int imageId = isNetworkException ? R.drawable.apkpure_network_error : R.drawable.apkpure_no_content;
        ViewUtils.setCompoundDrawables(context, emptyViewTv, 0, imageId, 0, 0);
        String msg = getString(isNetworkException ? R.string.network_unavailable : R.string.download_no_dl);
        emptyViewTv.setText(msg);
        swipeRefreshLayout.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);

        AppCompatTextView goToHistoryTv = rootView.findViewById(R.id.tip_3);
        View tips2 = rootView.findViewById(R.id.tef_empty_view_tips_2);
        tips2.setVisibility(View.VISIBLE);
        // The link to history is hidden on the history page itself.
        goToHistoryTv.setVisibility(isDownloadHistory ? View.GONE : View.VISIBLE);
        goToHistoryTv.setOnClickListener(v -> showToast(v));
    }

    private void showRecyclerView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getPageArgument("index");
        source = getPageArgument("source_key");
        downloadManager = SettingsManager.getInstance(context);
        // Source "2" selects the history page; source "3" is checked in onViewFirstAppear to
        // scroll on first display.
        isDownloadHistory = "2".equals(source);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.logScreenView(context, "download_management");
        rootView = inflater.inflate(R.layout.layout_download_manager, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        ViewUtils.setRefreshColor(activity, swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.download_list_view);
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; rows arrive only from updateTaskAdapterData.
        taskAdapter = new DownloadMultipleItemAdapter(context, R.layout.installed_apps_item, new ArrayList<>());
        recyclerView.setAdapter(taskAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        initEmptyView();
        // Data loading starts before the listeners are registered, so the first load does not wait
        // on any event.
        updateTaskAdapterData();
        initLister();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The observer and receivers are released here, matching their registration in initLister.
        if (taskAdapter != null && adapterDataObserver != null) {
            taskAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (downloadEventReceiver != null) {
            downloadEventReceiver.unregister();
        }
        if (systemPackageEventReceiver != null) {
            systemPackageEventReceiver.unregister();
        }
        super.onDestroy();
    }

    /**
     * Each call starts a new load. The subscription is handed to addDisposable from the base
     * class, loading runs on the io scheduler and results are delivered on the main thread.
     */
    private void updateTaskAdapterData() {
        io.reactivex.Observable.create(this::loadDownloadItems)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .doOnSubscribe(DownloadManagementFragment.this::addDisposable)
                .subscribe(new ResultObserver<List<DownloadSectionItem>>() {
                    @Override
                    public void onError(@NonNull ApiError e) {
                        // Results that arrive after the fragment is detached are dropped so that
                        // no views or resources are touched.
                        if (isAdded()) {
                            // Swipe refresh is turned off after every load, error or success, so
                            // pulling down does nothing afterwards.
                            swipeRefreshLayout.setEnabled(false);
                            swipeRefreshLayout.setRefreshing(false);
                            showEmptyView(true);
                            updateTip();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull List<DownloadSectionItem> downloadSectionItems) {
                        if (isAdded()) {
                            swipeRefreshLayout.setEnabled(false);
                            swipeRefreshLayout.setRefreshing(false);
                            if (downloadSectionItems.isEmpty()) {
                                taskAdapter.setNewData(downloadSectionItems);
                                showEmptyView(false);
                            } else {
                                // The adapter data is replaced in both branches, so an empty
                                // result clears the old rows behind the empty view.
                                taskAdapter.setNewData(downloadSectionItems);
                                showRecyclerView();
                            }
                            updateTip();
                        }
                    }
                });
    }

    @Override
    public void onViewAppear() {
        super.onViewAppear();
        // Reloads each time the page appears, unless the state manager reports that it handled
        // this activity.
        ActivityHolder holder = new ActivityHolder(activity);
        if (!ActivityStateManager.getInstance().handle(holder)) {
            updateTaskAdapterData();
        }
    }

    @Override
    public void onViewFirstAppear() {
        super.onViewFirstAppear();
        // For source "3" the list scrolls, 200 ms after first display, to position
        // downloadingTask.size() + 1. With 3 downloading tasks the rows are header 0 and tasks 1
        // to 3, so position 4 is the finished header. With none it is 1, the first finished row
        // after its header at 0.
        if ("3".equals(source)) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloadingTask != null) {
                        linearLayoutManager.scrollToPositionWithOffset(downloadingTask.size() + 1, 0);
                    }
                }
            }, 200);
        }
    }

    /**
     * Counts rows holding a task that has not succeeded, so missing tasks count and header rows
     * are skipped. Example: 2 running and 1 finished task give a badge of 2, while 0 hides the
     * badge.
     */
    private void updateTip() {
        if (getActivity() instanceof ManagerActivity) {
            if (!TextUtils.isEmpty(pageIndex)) {
                int taskSize = 0;
                ManagerActivity managerActivity = (ManagerActivity) getActivity();
                for (DownloadSectionItem item : taskAdapter.getData()) {
                    DownloadTask downloadTask = item.getContent();
                    if (downloadTask != null && !downloadTask.isSuccess()) {
                        taskSize++;
                    }
                }
                if (taskSize == 0) {
                    // pageIndex must be a number here; Integer.parseInt throws on any other
                    // non-empty text.
                    managerActivity.hideTabTip(Integer.parseInt(pageIndex));
                } else {
                    managerActivity.showTabTip(Integer.parseInt(pageIndex), taskSize);
                }
            }
        }
    }

    /**
     * Asks for confirmation, with the checkbox checked by default. On yes, each succeeded or
     * missing task is deleted, with the checkbox state passed as the delete flag, and the list is
     * reloaded. Cancel does nothing.
     */
    public void deleteAllDownloadHistory() {
        new HtmlAlertDialogBuilder(context)
                .setCheckBox(R.string.installed_apps_delete_related_files, true)
                .setTitle(context.getString(R.string.download_title_confirm_not_delete_rw))
                .setMessage(null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isCheck = HtmlAlertDialogBuilder.isCheckBoxChecked(dialog);
                        CopyOnWriteArrayList<DownloadTask> taskCopyOnWriteArrayList = downloadManager.getDownloadTasks();
                        // A null task list is replaced by an empty one, so confirming still
                        // reloads without deleting anything.
                        if (taskCopyOnWriteArrayList == null) {
                            taskCopyOnWriteArrayList = new CopyOnWriteArrayList<>();
                        }
                        // A CopyOnWriteArrayList iterator walks a snapshot, so deletions made
                        // inside the loop do not disturb the iteration.
                        for (DownloadTask task : taskCopyOnWriteArrayList) {
                            if (task.isSuccess() || task.isMissing()) {
                                SettingsManager.getInstance(context).deleteTask(task.getAsset(), isCheck);
                            }
                        }
                        updateTaskAdapterData();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    /**
     * Stores the key as text under "source_key", which onCreate reads. For example, 2 becomes "2"
     * and opens the history page.
     */
    public static PageFragment newInstance(int sourceKey) {
        final PageConfig.PageBuilder builder = new PageConfig.PageBuilder();
        builder.putArgument("source_key", "" + sourceKey);
        return PageFragment.newInstance(DownloadManagementFragment.class, builder.build());
    }
}
