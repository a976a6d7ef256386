/*
 * Turns a ContentRecord's install and download state into a download button's label or icon,
 * enabled flag and click action. bindDownloadState and bindButtonState build an AppDigest from the
 * record's hint, parsed version code and signatures. They scan the SettingsManager's download
 * tasks for a running task that matches it, and combine that with update and installed checks,
 * each masked by a caller flag. They then either hand off to one of the bind*Button methods or set
 * handlers inline. A Button gets its label as text, while an ImgTextView gets a drawable or text,
 * and any other View only gets its enabled flag and listeners. Download clicks call
 * AppListProvider.startDownload with a listener that logs the start, and the one from
 * createDownloadListener may also show an ads dialog.
 */
package app.download.button;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brilatia.aegoo.R;
import com.synetix.components.dialog.HtmlAlertDialogBuilder;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.widgets.ImgTextView;

import ads.controller.AdController;
import app.core.client.ads.AdsConfig;
import ads.controller.AppsFlyerTracker;
import ads.controller.ChannelUtil;
import app.comment.secondary.RecommendCardHelper;
import app.core.client.page.click.ItemClickTracker;
import app.store.core.settings.SettingsManager;
import app.web.UriPathResolver;
import app.eventlog.PopupLauncher;
import app.network.ApiClient;
import app.config.account.UserSession;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import d.g.c.a.AppExtra;
import d.g.c.a.ContentRecord;
import d.g.c.a.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadButtonHelper {

    /**
     * Created lazily by the first request-update click in bindUpdateButton, using that click's
     * context, and reused for every later request, even from other activities.
     */
    public static RecommendCardHelper recommendHelper;

    /**
     * The returned listener mirrors enabled changes onto t and does nothing on end. On start it
     * always logs to both trackers, and the ad steps after that run only when AdsConfig reports
     * ready.
     */
    public static <T extends View> AppListProvider.DownloadListener createDownloadListener(
            Context context, T t) {
        return new AppListProvider.DownloadListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                t.setEnabled(enabled);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                ActivityTracker.trackDownloadEvent(context, "Start", task);
                AnalyticsTracker.logDownloadEventWithStatus(context, "Start", task);
                // Returning here skips only the ad pause and the dialog, because the two tracker
                // calls above have already run.
                if (!AdsConfig.isReady(context)) {
                    return;
                }

                final AdController adController = AdController.INSTANCE.getInstance(context);
                final String channel = ChannelUtil.getChannel();
                // Only the "tradplus" channel pauses those ads first; every other channel goes
                // straight to the dialog check.
                if ("tradplus".equals(channel)) {
                    adController.pauseTradplusAds();
                }

                // A dialog needs a live activity window, so a non-activity context or a finishing
                // or destroyed activity gets no dialog and no ad play.
                if (context instanceof Activity && !((Activity) context).isFinishing()
                        && !((Activity) context).isDestroyed()) {
                    HtmlAlertDialogBuilder htmlAlertDialogBuilder = new HtmlAlertDialogBuilder(
                            context, false);
                    // The dialog cannot be dismissed by back or an outside touch, so OK is the
                    // only way out; it plays ads for the channel captured above, and the message
                    // formats the asset's name into the string resource.
                    htmlAlertDialogBuilder.setTitle(R.string.download_ads_dialog_title)
                            .setMessage(String.format(
                                    context.getString(R.string.download_ads_dialog_message),
                                    task.getAsset().getName()))
                            .setMessageTextViewColor(R.color.download_dialog_message_color)
                            .setMessageTextViewSize(16)
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> adController.onAdsPlay(channel))
                            .show();
                }
            }

            @Override
            public void onDownloadEnd(DownloadTask task) {

            }
        };
    }

    /**
     * True only when the record is non-null, not downloadable, and has a price whose url is
     * non-empty. For example, downloadable=false with price.url "x" gives true, while
     * downloadable=true gives false whatever the price holds; bindDownloadState checks this before
     * anything else.
     */
    public static boolean isUpdatable(ContentRecord record) {
        boolean isUpdatable = false;
        if (record != null && !record.downloadable) {
            AppExtra extra = record.price;
            if (extra != null && !TextUtils.isEmpty(extra.url)) {
                isUpdatable = true;
            }
        }
        return isUpdatable;
    }

    /**
     * The label depends on both downloadable and whether context is an AppDetailActivity, and the
     * click handler repeats that same split. On the detail page a non-downloadable record triggers
     * an update request rather than navigation.
     */
    public static <T extends View> void bindUpdateButton(T t, ContentRecord record,
            Context context) {
        if (t instanceof Button) {
            if (context instanceof AppDetailActivity) {
                ((Button) t).setText(record.downloadable ? R.string.download : R.string.request_update
                );
            } else {
                ((Button) t).setText(record.downloadable ? R.string.download : R.string.view_detail
                );
            }
        } else if (t instanceof ImgTextView) {
            ((ImgTextView) t).setDrawable(record.downloadable ? R.drawable.ic_button_download
                    : R.drawable.ic_button_request_update);
        }
        t.setOnClickListener(view -> {
            if (context instanceof AppDetailActivity) {
                trackAppsFlyerEvents(record);
                ItemClickTracker.trackClick(context, record.hint);

                if (record.downloadable) {
                    // A fresh listener is built on each click and tied to t, so the clicked view
                    // receives the enabled changes for this download.
                    AppListProvider.startDownload(context, record, createDownloadListener(context, t));
                } else {
                    String message = String
                            .format(context.getString(R.string.request_update_message),
                                    record.name);
                    UriPathResolver
                            .showDialog(context, context.getString(R.string.request_update),
                                    message);
                    // Created here with whatever context made the first request; the static field
                    // keeps it for all later ones.
                    if (recommendHelper == null) {
                        recommendHelper = new RecommendCardHelper(context);
                    }
                    recommendHelper.sendDigest(ApiClient.getUrl("app/request_update"),
                            new AppDigest(record.hint));
                }
                // Runs after either branch, so on the detail page the popup follows both a
                // download start and an update request.
                PopupLauncher.showPopup(context, record.meta, 7);
            } else {
                if (record.downloadable) {
                    trackAppsFlyerEvents(record);
                    AppListProvider.startDownload(context, record, createDownloadListener(context, t));
                } else {
                    // Outside the detail page a non-downloadable record only navigates, so no
                    // tracking or request is sent.
                    AppNavigator.openAppDetail(context, SimpleDisplayInfo.fromContent(record));
                }
            }
        });
    }

    /**
     * Used when the app is already installed: the click opens the installed app by its hint and
     * starts no download.
     */
    public static <T extends View> void bindDisabledButton(T t, ContentRecord record,
            Context context) {
        if (t instanceof Button) {
            ((Button) t).setText(R.string.open);
        } else if (t instanceof ImgTextView) {
            ((ImgTextView) t).setDrawable(R.drawable.ic_button_open);
        }
        t.setOnClickListener(view -> AppListProvider.openApp(context, record.hint));
    }

    /**
     * The label shows the task's progress cast to int, so 42.9 percent shows as 42.
     */
    public static <T extends View> void bindCancelButton(T t, Context context,
            DownloadTask task) {
        // Fetched at bind time and captured by the click handler below.
        SettingsManager settings = SettingsManager.getInstance(context);

        if (t instanceof Button) {
            ((Button) t).setText(context
                    .getString(R.string.download_cancel_percent, (int) task.getDownloadPercent()));
        } else if (t instanceof ImgTextView) {
            ((ImgTextView) t).setText(context
                    .getString(R.string.download_cancel_percent, (int) task.getDownloadPercent()));
        }

        t.setOnClickListener(view -> {
            // Disabling the view first means further taps do nothing until something re-enables
            // it, so a single tap issues a single cancel.
            t.setEnabled(false);
            settings.cancelDownload(task.getAsset());
            ActivityTracker.trackDownloadEvent(context, "Cancel", task);
            AnalyticsTracker.logDownloadEventWithStatus(context, "Cancel", task);
        });
    }

    /**
     * Re-enables the view, because the caller may have disabled it. The caption is the record's
     * buttonText, or get_on_market when that is null or empty. The click only shows the popup and
     * opens the market page, so no download starts here.
     */
    public static <T extends View> void bindInstallButton(ContentRecord record, T t,
            Context context) {
        t.setEnabled(true);
        if (t instanceof Button) {
            String caption = record.buttonText;
            String button = TextUtils.isEmpty(caption) ? context.getResources()
                    .getString(R.string.get_on_market) : caption;
            ((Button) t).setText(button);
        } else if (t instanceof ImgTextView) {
            String caption = record.buttonText;
            String installBtn = TextUtils.isEmpty(caption) ? context.getResources()
                    .getString(R.string.get_on_market) : caption;
            ((ImgTextView) t).setText(installBtn);
        }

        t.setOnClickListener(view -> {
            PopupLauncher.showPopup(context, record.meta, 7);
            AppNavigator.openMarketDetail(context, record.hint);
        });
    }

    /**
     * The label is pre_registered when record.sponsored is true and pre_register otherwise. Only
     * on the detail page does the click log the event, open the pre-register dialog and show the
     * popup; elsewhere it just opens the detail page.
     */
    public static <T extends View> void bindPreRegisterButton(T t, ContentRecord record,
            Context context) {
        if (t instanceof Button) {
            ((Button) t).setText(record.sponsored ? context.getString(R.string.pre_registered)
                    : context.getString(R.string.pre_register));
        } else if (t instanceof ImgTextView) {
            ImgTextView textView = (ImgTextView) t;
            textView.setText(record.sponsored ? context.getString(R.string.pre_registered)
                    : context.getString(R.string.pre_register));
            // Only the ImgTextView form is forced to upper case; a Button keeps its own setting.
            textView.setAllCaps(true);
        }

        if (context instanceof AppDetailActivity) {
            t.setOnTouchListener(new UserSession.FocusTouchListener((Activity) context));
            t.setOnClickListener(v -> {
                AnalyticsTracker
                        .logEvent(context,
                                "click_app_detail_pre_register");
                ((AppDetailActivity) context).preRegisterDialog(record);
                PopupLauncher.showPopup(context, record.meta, 7);
            });
        } else {
            t.setOnClickListener(v -> {
                AppNavigator.openAppDetail(context, SimpleDisplayInfo.fromContent(record));
            });
        }
    }

    /**
     * A null or empty tag array returns at once. Each tag of type "appsflyer" sends one tracker
     * built from its value. Exceptions from send are caught and printed, so a failing tag stops
     * neither the later tags nor the download that follows.
     */
    public static void trackAppsFlyerEvents(ContentRecord data) {
        final Tag[] tags = data.tags;
        if (tags == null || tags.length == 0) {
            return;
        }

        for (Tag tag : tags) {
            if ("appsflyer".equals(tag.type)) {
                AppsFlyerTracker tracker = new AppsFlyerTracker(tag.value);
                try {
                    tracker.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The label is update. On click the handler tracks the tags, then downloads the record the
     * update manager holds for this hint, falling back to the given record when the manager has
     * none.
     */
    public static <T extends View> void bindAlternateInstallButton(T t, ContentRecord record,
            Context context, AppUpdateManager updateManager) {
        if (t instanceof Button) {
            ((Button) t).setText(R.string.update);
        } else if (t instanceof ImgTextView) {
            ((ImgTextView) t).setDrawable(R.drawable.ic_button_update);
        }
        t.setOnClickListener(view -> {
            trackAppsFlyerEvents(record);
            AppListProvider.DownloadListener downloadListener = createDownloadListener(context, t);
            // Prefer the record known to the update manager, fall back to the given one
            ContentRecord target = updateManager.getRecord(record.hint);
            AppListProvider.startDownload(context, target == null ? record : target, downloadListener);
            // The popup uses the passed record's meta even when the download used the manager's
            // record.
            PopupLauncher.showPopup(context, record.meta, 7);
        });
    }

    /**
     * Chooses one binding for t from the record's state. Null and unavailable records leave the
     * view disabled and return early, without touching its click listener.
     */
    public static <T extends View> void bindDownloadState(Context context, T t,
            ContentRecord record, boolean byNameOnly, boolean installByDefault, boolean openUpdate,
            boolean updateByDefault) {
        if (record == null) {
            t.setEnabled(false);
            if (t instanceof Button) {
                ((Button) t).setText(R.string.download);
            } else if (t instanceof ImgTextView) {
                ((ImgTextView) t).setDrawable(R.drawable.ic_button_download);
            }
            return;
        }

        // An ImgTextView is only disabled here; its text and drawable stay as they were.
        if (record.unavailable) {
            t.setEnabled(false);
            if (t instanceof Button) {
                Button button = ((Button) t);
                button.setTextSize(10);
                button.setText(record.unavailableText);
            }
            return;
        }

        SettingsManager settings = SettingsManager.getInstance(context);
        AppUpdateManager updateManager = AppUpdateManager.getInstance(context);
        AppStartupHelper startupHelper = AppStartupHelper.getInstance(context);
        // record.signatures must be non-null, because Collections.addAll iterates the array.
        String[] keywords = record.signatures;
        List<String> signatures = new ArrayList<>();
        Collections.addAll(signatures, keywords);
        // Stays -1 when versionCode is null or not an integer, for example "12a", because parseInt
        // throws and the exception is ignored.
        int badgeVersionCode = -1;
        try {
            badgeVersionCode = Integer.parseInt(record.versionCode);
        } catch (Exception ignore) {
        }

        AppDigest appDigest = AppDigest
                .create(record.hint, badgeVersionCode, signatures, record.digestInfo);
        DownloadTask downloadTask = null;
        CopyOnWriteArrayList<DownloadTask> downloadTasks = settings.getDownloadTasks();

        // The first running task that matches wins. byNameOnly=true compares digests with equals,
        // and false uses isSameAs. Iterating the CopyOnWriteArrayList walks a snapshot, so tasks
        // added meanwhile cannot break the loop.
        if (downloadTasks != null) {
            for (DownloadTask dt : downloadTasks) {
                if (dt.isDownloading() && (byNameOnly ? appDigest
                        .equals(AppDigest.fromUserData(dt.getUserData()))
                        : appDigest.isSameAs(AppDigest.fromUserData(dt.getUserData())))) {
                    downloadTask = dt;
                    break;
                }
            }
        }
        boolean isDownloading = downloadTask != null && downloadTask.isDownloading();
        boolean isUpdatable = updateManager.hasUpdate(record.hint);
        boolean isInstalledApk = startupHelper.isInstalled(record.hint);

        // Each state only counts when its caller flag allows it: installByDefault gates
        // downloading, openUpdate gates updates, and updateByDefault gates installed. Passing
        // false removes that branch from the choice below.
        isDownloading &= installByDefault;
        isUpdatable &= openUpdate;
        isInstalledApk &= updateByDefault;
        // Set before dispatch because bindInstallButton is the only target that enables the view
        // itself.
        t.setEnabled(true);

        // Order matters here. A record passing isUpdatable gets the pre-register binding even
        // while downloading; after that come cancel, update, then open or request, and finally the
        // market button. For example, apkAvailable=true and not installed leads to
        // bindUpdateButton, while installed leads to bindDisabledButton.
        if (isUpdatable(record)) {
            bindPreRegisterButton(t, record, context);
        } else if (isDownloading) {
            bindCancelButton(t, context, downloadTask);
        } else if (isUpdatable) {
            bindAlternateInstallButton(t, record, context, updateManager);
        } else if (record.apkAvailable || isInstalledApk) {
            if (!isInstalledApk) {
                bindUpdateButton(t, record, context);
            } else {
                bindDisabledButton(t, record, context);
            }
        } else {
            bindInstallButton(record, t, context);
        }
    }

    /**
     * A Button-only variant with no update manager. It compares the installed copy's signatures
     * and version code directly to pick cancel, update, download or open, and its listener only
     * logs the start, with no ads dialog.
     */
    public static void bindButtonState(Context context, Button button,
            ContentRecord record,
            boolean byNameOnly, boolean installByDefault, boolean openUpdate) {

        if (record == null) {
            button.setEnabled(false);
            button.setText(R.string.download);
            return;
        }

        if (record.unavailable) {
            button.setEnabled(false);
            button.setTextSize(10);
            button.setText(record.unavailableText);
            return;
        }

        final SettingsManager settings = SettingsManager.getInstance(context);
        final AppStartupHelper startupHelper = AppStartupHelper.getInstance(context);
        String[] keywords = record.signatures;
        List<String> signatures = new ArrayList<>();
        Collections.addAll(signatures, keywords);
        int badgeVersionCode = -1;
        try {
            badgeVersionCode = Integer.parseInt(record.versionCode);
        } catch (Exception e) {
        }

        AppDigest appDigest = AppDigest.create(record.hint, badgeVersionCode, signatures,
                record.digestInfo);
        DownloadTask downloadTask = null;
        List<DownloadTask> downloadTasks = settings.getDownloadTasks();

        if (downloadTasks != null) {
            for (DownloadTask dt : downloadTasks) {
                if (dt.isDownloading() && (byNameOnly ? appDigest
                        .equals(AppDigest.fromUserData(dt.getUserData()))
                        : appDigest.isSameAs(AppDigest.fromUserData(dt.getUserData())))) {
                    downloadTask = dt;
                    break;
                }
            }
        }

        boolean isDownloading = downloadTask != null && downloadTask.isDownloading();
        boolean isInstalledApk = startupHelper.isInstalled(record.hint);
        boolean isCoreApp = false;
        AppInfo appInfo = startupHelper.getInstalledInfo(record.hint);
        isDownloading &= installByDefault;
        // Here openUpdate gates the installed flag, unlike bindDownloadState, where openUpdate
        // gates updates.
        isInstalledApk &= openUpdate;

        // Same signatures but a newer version code than the installed copy
        if (appInfo != null) {
            List<String> installedSigns = appInfo.signatures;
            int installedVersionCode = appInfo.versionCode;
            if (signatures.equals(installedSigns)) {
                // For example, with equal signature lists, a record code of 12 and an installed
                // code of 10, isCoreApp becomes true. A code of -1 from a failed parse exceeds
                // only an installed code below -1. This check ignores the masking above.
                if (badgeVersionCode > installedVersionCode) {
                    isCoreApp = true;
                }
            }
        }

        // The installed copy counts for the open label only when it matches exactly. With
        // installed 12 and record 10, the flag turns false and isCoreApp stays false, so the
        // button falls through to the download label.
        if (isInstalledApk && appInfo != null) {
            List<String> installedSigns = appInfo.signatures;
            int installedVersionCode = appInfo.versionCode;
            if (!signatures.equals(installedSigns) || !(badgeVersionCode == installedVersionCode)) {
                isInstalledApk = false;
            }
        }

        // Shared by the update and download branches below; it never touches ads.
        final AppListProvider.DownloadListener listener = new AppListProvider.DownloadListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                button.setEnabled(enabled);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                ActivityTracker.trackDownloadEvent(context, "Start", task);
                AnalyticsTracker.logDownloadEventWithStatus(context, "Start", task);
            }

            @Override
            public void onDownloadEnd(DownloadTask task) {
            }
        };

        button.setEnabled(true);

        // The same truncated percent label as bindCancelButton.
        if (isDownloading) {
            button.setText(context
                    .getString(R.string.download_cancel_percent, (int) downloadTask.getDownloadPercent()));
            final DownloadTask dTask = downloadTask;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before cancelling, so that further taps do nothing until something
                    // re-enables it.
                    button.setEnabled(false);
                    settings.cancelDownload(dTask.getAsset());
                    ActivityTracker.trackDownloadEvent(context, "Cancel", dTask);
                    AnalyticsTracker.logDownloadEventWithStatus(context, "Cancel", dTask);
                }
            });
        } else if (isCoreApp) {
            // Taken only when no matching download is running. The click actions match the
            // download branch below; only the label differs.
            button.setText(R.string.update);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemClickTracker.trackClick(context, record.hint);
                    AppListProvider.startDownload(context, record, listener);
                    PopupLauncher.showPopup(context, record.meta, 7);
                }
            });
        } else if (!isInstalledApk) {
            button.setText(R.string.download);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemClickTracker.trackClick(context, record.hint);
                    AppListProvider.startDownload(context, record, listener);
                    PopupLauncher.showPopup(context, record.meta, 7);
                }
            });
        } else {
            // Reached only when the installed copy matches both signatures and version code and
            // openUpdate allowed the installed flag.
            button.setText(R.string.open);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppListProvider.openApp(context, record.hint);
                }
            });
        }
    }
}
