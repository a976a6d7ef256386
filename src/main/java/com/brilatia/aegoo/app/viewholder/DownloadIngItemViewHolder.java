/*
 * Binds one download task to a row of the downloads list, turning the task's state into a status
 * line, speed text, progress bar and a single action button. The adapter builds the holder once
 * and calls update on each binding. Update reads the task, takes exactly one state branch and
 * attaches fresh click listeners that capture that task and position. Removal goes from an options
 * popup to a confirm dialog, which takes the row out of the adapter and deletes the task. Most
 * user actions also record events with ActivityTracker and AnalyticsTracker.
 */
package com.brilatia.aegoo.app.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.adapter.DownloadMultipleItemAdapter;
import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.download.DownloadTask;
import com.synetix.components.dialog.HtmlAlertDialogBuilder;
import com.chad.library.adapter.base.BaseViewHolder;

import app.download.button.AppListProvider;
import app.download.button.AppStartupHelper;
import app.web.UriPathResolver;
import core.shared.base.app.install.ApkInstaller;
import app.store.core.settings.SettingsManager;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.NetworkUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ThemeUtils;

/**
 * Keeps only the views and the manager between bindings; every per-task value arrives through
 * update and lives in the listeners it sets.
 */
public class DownloadIngItemViewHolder extends BaseViewHolder {

    /**
     * Only the pause button uses this instance, to cancel the asset's download; deletion goes
     * through SettingsManager.getInstance and restarts through the static startDownload.
     */
    private final SettingsManager downloadManager;
    private final Context context;
    private final ImageView iconImageView;
    private final TextView titleTextView;
    private final TextView downloadSpeedTextView;
    private final TextView downloadStatusTextView;
    private final AppCompatImageButton downloadIngOptionIb;
    private final ProgressBar downloadProgressBar;
    private final View itemView;
    private final Button downloadButton;
    private final LinearLayout appInfoLl;
    /**
     * Shown only under the last row and only when the caller asks for history; tapping it opens
     * the download history tip.
     */
    private final Button downloadHistoryView;
    /**
     * Spacer under the last row: INVISIBLE there so it still takes room, GONE on every other row.
     */
    private final AppCompatImageView bottomEmpty;

    /**
     * Looks up each of the ten child views once by id, so later bindings only change their state;
     * a layout lacking one of these ids leaves that field null.
     */
    public DownloadIngItemViewHolder(View itemView, SettingsManager downloadManager) {
        super(itemView);

        this.itemView = itemView;
        this.downloadManager = downloadManager;
        context = itemView.getContext();
        titleTextView = itemView.findViewById(R.id.title_tv);
        iconImageView = itemView.findViewById(R.id.icon_iv);
        downloadSpeedTextView = itemView.findViewById(R.id.download_speed_tv);
        downloadStatusTextView = itemView.findViewById(R.id.download_status_tv);
        downloadIngOptionIb = itemView.findViewById(R.id.download_ing_option_ib);
        downloadProgressBar = itemView.findViewById(R.id.download_progress_bar);
        downloadButton = itemView.findViewById(R.id.download_bt);
        appInfoLl = itemView.findViewById(R.id.app_info_ll);
        downloadHistoryView = itemView.findViewById(R.id.download_history_bt);
        bottomEmpty = itemView.findViewById(R.id.download_ing_bottom_empty_view);
    }

    /**
     * Runs when the confirm dialog's delete button is pressed. The row leaves the adapter first
     * and the whole list is redrawn, then the task is deleted, with the dialog checkbox state
     * passed as deleteTask's second argument. Afterwards the Remove event is tracked and the
     * download file path is passed to UriPathResolver.refreshFile.
     */
    private void removeDownloadingTask(DownloadMultipleItemAdapter downloadIngAdapter,
                                       int position, DownloadTask downloadTask,
                                       DialogInterface dialog, int which) {
        downloadIngAdapter.remove(position);
        downloadIngAdapter.notifyDataSetChanged();
        boolean isCheckBoxChecked = HtmlAlertDialogBuilder.isCheckBoxChecked(dialog);
        SettingsManager.getInstance(context).deleteTask(downloadTask.getAsset(), isCheckBoxChecked);
        ActivityTracker.trackDownloadEvent(context, "Remove", downloadTask);
        AnalyticsTracker
                .logDownloadEventWithStatus(context, "Remove", downloadTask);
        UriPathResolver.refreshFile(context, downloadTask.getDownloadFilePath());
    }

    /**
     * Dispatches a popup item by id: the pause and resume ids both call
     * ApkInstaller.installWithMode on the downloaded file, with modes 1 and 2, and delete opens
     * the confirm dialog. Any other id does nothing, and true is returned in every case so the
     * click counts as handled.
     */
    private boolean onPopupMenuItemClick(final DownloadTask downloadTask,
                                         final SimpleDisplayInfo simpleDisplayInfo,
                                         final DownloadMultipleItemAdapter downloadIngAdapter,
                                         final int position, final MenuItem item) {
        if (item.getItemId() == R.id.pause) {
            ApkInstaller.installWithMode(context, downloadTask.getDownloadFilePath(), 1);
        } else {
            if (item.getItemId() == R.id.resume) {
                ApkInstaller.installWithMode(context, downloadTask.getDownloadFilePath(), 2);
            } else {
                if (item.getItemId() == R.id.delete) {
                    deleteDownloading(simpleDisplayInfo, downloadIngAdapter, position, downloadTask);
                }
            }
        }
        return true;
    }

    /**
     * Asks before removing. The dialog carries a checkbox, checked by default, whose state is read
     * only when delete is pressed. The title falls back to the unknown-name string when the task
     * has no display info, and cancel just closes the dialog.
     */
    private void deleteDownloading(SimpleDisplayInfo simpleDisplayInfo,
                                   DownloadMultipleItemAdapter downloadIngAdapter, int position,
                                   DownloadTask downloadTask) {
        HtmlAlertDialogBuilder builder = new HtmlAlertDialogBuilder(context);
        builder.setCheckBox(R.string.alert_message_remove_file_text, true)
                .setTitle(simpleDisplayInfo != null ? simpleDisplayInfo.getTitle()
                        : context.getString(R.string.unknown_name))
                .setMessage(R.string.alert_message_remove_file_title)
                .setPositiveButton(
                        R.string.delete,
                        (dialog, which) -> removeDownloadingTask(downloadIngAdapter, position,
                                downloadTask, dialog, which))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Opens a container screen with the history tip string; the clicked view is not used.
     */
    private void showDownloadHistoryTip(View view) {
        AppNavigator.openContainer(context, R.string.alert_message_download_history_tip, -1);
    }

    /**
     * Inflates the download_ing menu anew on each tap of the options button, so hidden items never
     * carry over between taps or rows.
     */
    private void showPopupMenu(Asset asset, View view, final SimpleDisplayInfo simpleDisplayInfo,
            final DownloadMultipleItemAdapter downloadIngAdapter, final int position,
            final DownloadTask downloadTask) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.download_ing, popupMenu.getMenu());
        // The install options are only offered for finished XAPK downloads
        if (!downloadTask.isSuccess() || asset == null || !"XAPK".equals(asset.getType())) {
            popupMenu.getMenu().findItem(R.id.resume).setVisible(false);
            popupMenu.getMenu().findItem(R.id.pause).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(item -> onPopupMenuItemClick(downloadTask,
                simpleDisplayInfo, downloadIngAdapter, position, item));
        popupMenu.show();
    }

    /**
     * Called on every binding, so each listener is replaced here and captures this call's task and
     * position; a null task returns early and leaves the row as it was. The state branches are
     * checked in order: in progress, finished-or-missing and installed, finished, aborted or
     * canceled, failed, then anything else.
     */
    public void update(DownloadMultipleItemAdapter downloadIngAdapter, final int position,
                       DownloadTask downloadTask, boolean isShowDownloadHistory) {
        if (downloadTask == null) {
            return;
        }
        final Asset asset = downloadTask.getAsset();
        final SimpleDisplayInfo simpleDisplayInfo = downloadTask.getSimpleDisplayInfo();
        final AppDigest appDigest = AppDigest.fromUserData(downloadTask.getUserData());
        // Compares the holder's own adapter position with the last index, not the position
        // argument; with 5 items, only position 4 counts as last.
        boolean isCurTaskLast = getAdapterPosition() == downloadIngAdapter.getItemCount() - 1;
        downloadHistoryView
                .setVisibility(isShowDownloadHistory && isCurTaskLast ? View.VISIBLE : View.GONE);
        bottomEmpty.setVisibility(isCurTaskLast ? View.INVISIBLE : View.GONE);
        downloadHistoryView.setOnClickListener(view -> showDownloadHistoryTip(view));
        downloadIngOptionIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(asset, view, simpleDisplayInfo, downloadIngAdapter, position,
                        downloadTask);
            }
        });
        appInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both display info and digest must exist before the detail page opens; otherwise
                // the tap is ignored. After navigating, the analytics params are set from the
                // package name, the download category, an empty third value and the app name.
                if (simpleDisplayInfo == null || appDigest == null) {
                    return;
                }
                AppNavigator.openAppDetail(context, simpleDisplayInfo);

                EventLogger.setAnalyticsParams(
                        simpleDisplayInfo.getPackageName(),
                        context.getString(R.string.category_download),
                        "",
                        context.getString(R.string.app_name)
                );
            }
        });
        // The title falls back from the display info title to the asset name to the unknown-name
        // string. Without display info, the icon is reset to the placeholder so a reused row does
        // not keep an earlier task's icon.
        String title = "";
        if (simpleDisplayInfo != null) {
            title = simpleDisplayInfo.getTitle();
            ImageLoader.loadWithOptions(context, simpleDisplayInfo.getIconUrl(), iconImageView,
                    ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));
        } else {
            if (asset != null) {
                title = asset.getName();
            } else {
                title = context.getString(R.string.unknown_name);
            }
            iconImageView.setImageResource(ThemeUtils.getPlaceholderRes(context, 1));
        }
        titleTextView.setText(title);
        // Stays false when the task has no digest, which rules out the installed branch below. The
        // history list asks checkInstalled with true; the active list uses the plain isInstalled.
        boolean isInstalled = false;
        if (appDigest != null) {
            AppStartupHelper manager = AppStartupHelper.getInstance(context);
            isInstalled = !isShowDownloadHistory ? manager.isInstalled(appDigest)
                    : manager.checkInstalled(appDigest, true);
        }
        downloadButton.setVisibility(View.VISIBLE);
        // Inside this branch the checks run waiting, then preparing, then network, then byte
        // counts. So a running task with no network shows the waiting-for-network text even when
        // its sizes are known.
        if (downloadTask.isDownloading()) {
            if (downloadTask.isWaiting()) {
                downloadStatusTextView.setText(R.string.waiting_for_downloading);
                downloadSpeedTextView.setVisibility(View.GONE);
            } else {
                if (downloadTask.isPreparing()) {
                    downloadStatusTextView.setText(R.string.preparing);
                    downloadSpeedTextView.setVisibility(View.GONE);
                } else {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Sizes are shown, along with the speed, only when both counts are
                        // positive, as downloaded / total, each formatted with the "%.1f" pattern.
                        // A task at 0 bytes or with an unknown total shows connecting instead.
                        if (downloadTask.getDownloadSize() > 0 && downloadTask.getTotalSize() > 0) {
                            downloadStatusTextView.setText(
                                    String.format(
                                            "%s / %s",
                                            NumberFormatUtils
                                                    .formatFileSize(downloadTask.getDownloadSize(), "%.1f"),
                                            NumberFormatUtils
                                                    .formatFileSize(downloadTask.getTotalSize(), "%.1f")
                                    )
                            );
                            downloadSpeedTextView.setVisibility(View.VISIBLE);
                            downloadSpeedTextView
                                    .setText(NumberFormatUtils.formatSpeed(downloadTask.getDownloadSpeed()));
                        } else {
                            downloadStatusTextView.setText(R.string.connecting);
                            downloadSpeedTextView.setVisibility(View.GONE);
                        }
                    } else {
                        downloadStatusTextView.setText(R.string.waiting_for_network);
                        downloadSpeedTextView.setVisibility(View.GONE);
                    }
                }
            }
            // The bar is shown in every in-progress sub-state, including waiting and preparing,
            // with the percent cast to int.
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress((int) downloadTask.getDownloadPercent());
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.pause);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling at once blocks further taps until the next update re-enables the
                    // button.
                    downloadButton.setEnabled(false);
                    downloadManager.cancelDownload(asset);
                    ActivityTracker.trackDownloadEvent(context, "Pause", downloadTask);
                    AnalyticsTracker
                            .logDownloadEventWithStatus(context, "Pause", downloadTask);
                }
            });
        } else if ((downloadTask.isSuccess() || downloadTask.isMissing()) && isInstalled) {
            // The downloaded app is already installed, so the button opens it
            downloadSpeedTextView.setVisibility(View.GONE);
            // A missing task whose app is installed lands here before the failed branch is
            // reached, so it reads as installed.
            downloadStatusTextView.setText(R.string.install_finished);
            downloadProgressBar.setVisibility(View.INVISIBLE);
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.open);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // appDigest is non-null here, because isInstalled can only become true when a
                    // digest exists.
                    AppListProvider.openApp(context, appDigest.getPackageName());
                    ActivityTracker.trackDownloadEvent(context, "OpenApp", downloadTask);
                    AnalyticsTracker
                            .logDownloadEventWithStatus(context, "OpenApp",
                                    downloadTask);
                }
            });
        } else if (downloadTask.isSuccess()) {
            // Reached for a finished download whose app is not installed or that has no digest.
            downloadSpeedTextView.setVisibility(View.GONE);
            downloadStatusTextView.setText(R.string.download_successful);
            downloadProgressBar.setVisibility(View.INVISIBLE);
            if (asset != null) {
                downloadButton.setEnabled(true);
                // Installable assets pass the downloaded file path to ApkInstaller.install. Other
                // assets keep the open label, and their click only records the Open events.
                if (asset.isInstallable()) {
                    downloadButton.setText(R.string.install);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApkInstaller.install(context, downloadTask.getDownloadFilePath());
                            ActivityTracker.trackDownloadEvent(context, "Install",
                                    downloadTask);
                            AnalyticsTracker
                                    .logDownloadEventWithStatus(context, "Install",
                                            downloadTask);
                        }
                    });
                } else {
                    downloadButton.setText(R.string.open);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityTracker.trackDownloadEvent(context, "Open", downloadTask);
                            AnalyticsTracker
                                    .logDownloadEventWithStatus(context, "Open",
                                            downloadTask);
                        }
                    });
                }
            } else {
                // Without an asset the button stays visible but disabled, labelled open.
                downloadButton.setEnabled(false);
                downloadButton.setText(R.string.open);
            }
        } else if (downloadTask.isAborted() || downloadTask.isCanceled()) {
            // Aborted and canceled tasks both read as paused and keep the bar at the task's
            // current percent.
            downloadSpeedTextView.setVisibility(View.GONE);
            downloadStatusTextView.setText(R.string.download_paused);
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress((int) downloadTask.getDownloadPercent());
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.continue_text);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled while the start request is made and re-enabled only
                    // if startDownload returns false; after a successful start it waits for the
                    // next binding. The events are tracked either way.
                    downloadButton.setEnabled(false);
                    if (!SettingsManager.startDownload(context, downloadTask)) {
                        downloadButton.setEnabled(true);
                    }
                    ActivityTracker.trackDownloadEvent(context, "Continue", downloadTask);
                    AnalyticsTracker
                            .logDownloadEventWithStatus(context, "Continue", downloadTask);
                }
            });
        } else if (downloadTask.isFailed()) {
            downloadSpeedTextView.setVisibility(View.GONE);
            // Reasons are checked in the order invalid, missing, expired, so a task with several
            // flags shows only the first that holds.
            if (downloadTask.isInvalid()) {
                downloadStatusTextView.setText(R.string.download_invalid);
            } else if (downloadTask.isMissing()) {
                downloadStatusTextView.setText(R.string.download_missing);
            } else if (downloadTask.isExpired()) {
                downloadStatusTextView.setText(R.string.download_expired);
            } else {
                downloadStatusTextView.setText(R.string.download_fail);
            }
            downloadProgressBar.setVisibility(View.INVISIBLE);
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.retry);
            // Expired tasks do not restart the same download. Their retry button opens the app
            // detail page instead, and only when a digest exists.
            if (!downloadTask.isExpired()) {
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadButton.setEnabled(false);
                        if (!SettingsManager.startDownload(context, downloadTask)) {
                            downloadButton.setEnabled(true);
                        }
                        ActivityTracker.trackDownloadEvent(context, "Restart", downloadTask);
                        AnalyticsTracker
                                .logDownloadEventWithStatus(context, "Restart", downloadTask);
                    }
                });
            } else {
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appDigest != null) {
                            AppNavigator.openAppDetail(context, simpleDisplayInfo);
                            ActivityTracker.trackDownloadEvent(context, "RestartExpired", downloadTask);
                            AnalyticsTracker
                                    .logDownloadEventWithStatus(context, "RestartExpired",
                                            downloadTask);
                        }
                    }
                });
            }
        } else {
            // Any state matched by none of the checks above leaves only the title and icon in
            // view.
            downloadSpeedTextView.setVisibility(View.GONE);
            downloadStatusTextView.setText("");
            downloadProgressBar.setVisibility(View.INVISIBLE);
            // Only this branch hides the button. It is made visible again before the branches on
            // each binding.
            downloadButton.setVisibility(View.INVISIBLE);
        }
    }
}
