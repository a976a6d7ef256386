/*
 * Runs a bound Android service that keeps a registry of persisted download tasks on one
 * jlibtorrent session, caps how many run at once, and mirrors their state in notifications.
 * onCreate watches the rate-limit preferences, starts the session, then loads every stored task
 * and gives each the context, DAO, session and shared listener. Start intents carry a parcelable
 * task that is matched by its asset hash or persisted as new, then started at once or queued. The
 * listener refreshes notifications and, on finish, moves waiting tasks into the active list, which
 * every access guards by synchronizing on that list.
 */
package com.brilatia.aegoo.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.db.table.UltraDownloadTaskInternal;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.SessionParams;
import com.frostwire.jlibtorrent.SettingsPack;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.swig.settings_pack;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import core.shared.client.data.config.ConfigManager;
import app.lib.core.base.prefs.ConfigChangeReceiver;
import app.db.AppDatabase;
import app.lib.core.events.DownloadEventReporter;
import app.config.AppConfig;
import d.g.c.a.TorrentSettings;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.LocaleHelper;
import app.devicestats.RequestCodeStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UltraDownloadService extends Service {

    public final IBinder binder = new LocalBinder();
    /**
     * Tasks counted against the limit of three concurrent downloads; startTask and
     * startWaitingTasks only touch it while holding its monitor, and only startWaitingTasks
     * removes entries from it.
     */
    public final List<DownloadTask> activeTasks = new ArrayList<DownloadTask>();


    public Context context;
    public NotificationManager notificationManager;
    public Bitmap largeIcon;
    public ConfigChangeReceiver.ConfigChangeReceiverBuilder settingsObserver;
    public AppDatabase appDatabase;

    /**
     * Highest number of tasks seen downloading at the same time since the progress notification
     * last went idle; it sets the bar's scale and is reset to zero once nothing is downloading.
     */
    public int peakTaskCount = 0;

    public RuntimeExceptionDao<UltraDownloadTaskInternal, String> downloadTasksDao;
    /**
     * Keyed by asset hash and kept in insertion order, which is the order getAllTasks copies
     * before sorting; it stays null until loadTasks runs.
     */
    public LinkedHashMap<String, DownloadTask> downloadTasks;

    public SessionManager sessionManager;

    public class LocalBinder extends Binder {


        /**
         * Looks the task up by the asset's hash and does nothing if it is not registered; the
         * service drops its own map entry only when the listener's onRemove is called.
         */
        public void removeTask(Asset asset, boolean deleteFile) {
            UltraDownloadTaskInternal task = findUltraTask(asset);

            if (task == null) {
                return;
            }


            // 调用本地ultra download task 的完全移除方法
            task.remove(deleteFile);

        }

        /**
         * Same lookup as removeTask; an unknown asset is ignored.
         */
        public void cancelTask(Asset asset) {
            UltraDownloadTaskInternal task = findUltraTask(asset);

            if (task == null) {
                return;
            }

            task.cancel();

        }

        public CopyOnWriteArrayList<DownloadTask> getAllTasks() {
            return UltraDownloadService.this.getAllTasks();
        }

        public DownloadTask getTask(Asset asset) {
            return UltraDownloadService.this.findTaskByAsset(asset);
        }

        /**
         * Every map entry has passed the cast in configureTask before being stored, so this cast
         * holds for any task returned here; a null lookup result passes through as null.
         */
        public final UltraDownloadTaskInternal findUltraTask(Asset asset) {

            DownloadTask task = getTask(asset);

            return (UltraDownloadTaskInternal) task;

        }
    }

    @Override
    public void onCreate() {

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Only the two rate-limit keys are handled, and only while the session is running; if it
        // is not running, onAfterStart reads the current limits from AppConfig the next time the
        // session starts.
        settingsObserver = new ConfigChangeReceiver.ConfigChangeReceiverBuilder(this, new ConfigChangeReceiver.ConfigChangeListener() {
            @Override
            public void onConfigChanged(Context context, String key) {
                switch (key) {
                    case "upload_rate_limit":

                        if (sessionManager != null && sessionManager.isRunning()) {
                            sessionManager.uploadRateLimit(AppConfig.getUploadRateLimit());
                        }
                        break;
                    case "download_rate_limit":

                        if (sessionManager != null && sessionManager.isRunning()) {
                            sessionManager.downloadRateLimit(AppConfig.getDownloadRateLimit());
                        }
                        break;

                }
            }
        });

        // Paired with the unregister call in onDestroy.
        settingsObserver.build();


        // A LinkageError from the native library is caught so the service still loads its stored
        // tasks; the disabled flag is saved in AppConfig.
        try {
            startSession();
        } catch (LinkageError linkageError) {

            // the native torrent library could not be loaded
            AppConfig.setLibraryEnabled(false);

        }


        // Runs after startSession so that configureTask can give each loaded task the session
        // manager.
        loadTasks();
    }

    /**
     * Rebuilds the registry from the database. Any exception is printed and swallowed, leaving the
     * map empty or partly filled, and the DAO stays null if it failed before being assigned.
     */
    public final void loadTasks() {

        context = this;
        downloadTasks = new LinkedHashMap<>();

        try {


            appDatabase = AppDatabase.getInstance(UltraDownloadService.this);
            downloadTasksDao = appDatabase.getRuntimeExceptionDao(UltraDownloadTaskInternal.class);

            List<UltraDownloadTaskInternal> tasksList = downloadTasksDao.queryForAll();

            // Rows that share an asset hash end up under one key, and the row loaded last replaces
            // the earlier one.
            for (UltraDownloadTaskInternal task : tasksList) {

                addTask(task);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Injects the service's shared collaborators into a task; a task that is not an
     * UltraDownloadTaskInternal throws ClassCastException here, before addTask can store it.
     */
    public final void configureTask(DownloadTask task) {

        if (task == null) {
            return;
        }

        UltraDownloadTaskInternal ultraDownloadTask = (UltraDownloadTaskInternal) task;

        ultraDownloadTask.setContext(context);

        ultraDownloadTask.setDownloadTasksDao(downloadTasksDao);

        ultraDownloadTask.setSessionManager(sessionManager);

        ultraDownloadTask.setDownloadListener(taskListener);


    }

    public final void addTask(DownloadTask task) {

        if (task == null) {
            return;
        }

        configureTask(task);

        // A task whose asset is null is stored under the null key, which findTaskByKey never reads
        // because it returns early on a null key.
        downloadTasks.put(getTaskKey(task), task);

    }

    public final void startSession() {

        // The port range that will be used when binding the listen interface
        int startPort = 0;
        int endPort = 0;
        boolean enableDHT = false;
        // The network interface that will be used when binding the listen interface
        final String INTERFACE = "0.0.0.0";
        // With zero bind retries, no other port is tried if binding fails.
        int retries = 0;
        int timeout = 20;
        int retryWait = 10;
        String userAgent = "SampleStore/3.17.25 (UltraDownload-1.2.0.20)";
        TorrentSettings torrentSettings = null;
        // listener attached for the lifetime of the session; it handles no alert types
        AlertListener defaultListener = new AlertListener() {
            @Override
            public int[] types() {
                return new int[0];
            }


            @Override
            public void alert(Alert<?> alert) {
            }
        };

        // The hooks use the sessionManager field, which is assigned here before start is called,
        // so it is set when the hooks run.
        sessionManager = new SessionManager() {
            @Override
            public void onBeforeStart() {
                sessionManager.addListener(defaultListener);

            }

            @Override
            public void onAfterStart() {
                // Reads the settings the session started with and halves the queued disk bytes and
                // send buffer watermark relative to those values, then sets fixed queue and
                // connection limits and the current rate limits from AppConfig.
                SettingsPack sp = settings();
                sp.broadcastLSD(true);
                // enableDHT is always false in this method, so DHT stays off while local peer
                // discovery is broadcast.
                sp.enableDht(enableDHT);
                sp.maxQueuedDiskBytes(sp.maxQueuedDiskBytes() / 2);
                sp.sendBufferWatermark(sp.sendBufferWatermark() / 2);
                sp.cacheSize(256);
                sp.activeDownloads(4);
                sp.activeSeeds(4);
                sp.maxPeerlistSize(200);
                sp.tickInterval(1000);
                sp.inactivityTimeout(60);
                sp.seedingOutgoingConnections(false);
                sp.connectionsLimit(200);
                sp.downloadRateLimit(AppConfig.getDownloadRateLimit());
                sp.uploadRateLimit(AppConfig.getUploadRateLimit());
                sessionManager.applySettings(sp);
            }

            @Override
            public void onBeforeStop() {
                sessionManager.removeListener(defaultListener);
            }

            @Override
            public void onAfterStop() {

            }
        };

        // These values go into the low-level settings pack so they apply when the session starts,
        // rather than through applySettings afterwards.
        settings_pack settings = new settings_pack();
        settings.set_str(settings_pack.string_types.listen_interfaces.swigValue(), INTERFACE + ":" + startPort + "," + "[::]" + ":" + endPort);
        settings.set_int(settings_pack.int_types.max_retry_port_bind.swigValue(), retries);
        settings.set_int(settings_pack.int_types.urlseed_timeout.swigValue(), timeout);
        settings.set_int(settings_pack.int_types.urlseed_wait_retry.swigValue(), retryWait);
        settings.set_str(settings_pack.string_types.user_agent.swigValue(), userAgent);
        // 2 * 1024 * 1024 = 2,097,152 bytes, the default largest request sent to a web seed.
        settings.set_int(settings_pack.int_types.urlseed_max_request_bytes.swigValue(), 2 * 1024 * 1024);
        settings.set_bool(settings_pack.bool_types.prioritize_partial_pieces.swigValue(), true);
        settings.set_int(settings_pack.int_types.initial_picker_threshold.swigValue(), 10000);
        settings.set_int(settings_pack.int_types.whole_pieces_threshold.swigValue(), 60);


        // remote configuration overrides the defaults above when present
        torrentSettings = ConfigManager.getInstance(this).getTorrentSettings();


        // A negative remote value keeps the default above, but prioritizePartialPieces is always
        // taken from the remote object when it is present. Remote values are cast to int before
        // use.
        if (torrentSettings != null) {

            if (torrentSettings.maxRequestBytes >= 0) {
                settings.set_int(settings_pack.int_types.urlseed_max_request_bytes.swigValue(), (int) torrentSettings.maxRequestBytes);

            }

            settings.set_bool(settings_pack.bool_types.prioritize_partial_pieces.swigValue(), torrentSettings.prioritizePartialPieces);

            if (torrentSettings.initialPickerThreshold >= 0) {
                settings.set_int(settings_pack.int_types.initial_picker_threshold.swigValue(), (int) torrentSettings.initialPickerThreshold);
            }

            if (torrentSettings.wholePiecesThreshold >= 0) {
                settings.set_int(settings_pack.int_types.whole_pieces_threshold.swigValue(), (int) torrentSettings.wholePiecesThreshold);
            }

        }


        SettingsPack settingsPack = new SettingsPack(settings);

        SessionParams sessionParams = new SessionParams(settingsPack);
        sessionManager.start(sessionParams);
    }


    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service with a null
     * intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return START_NOT_STICKY;
        }

        Bundle extras = intent.getExtras();

        if (extras == null) {

            return START_NOT_STICKY;
        }

        DownloadTask downloadTask = extras.getParcelable("downloadTask");

        if (downloadTask == null) {

            return START_NOT_STICKY;

        }

        // get or create new task
        UltraDownloadTaskInternal task = getOrCreateTask(downloadTask);


        // nothing to start if the task couldn't be found or created
        if (task == null) {

            return START_NOT_STICKY;
        }


        startTask(task);

        return Service.START_NOT_STICKY;
    }


    /**
     * An already registered task with the same asset hash is refreshed from the incoming one and
     * reused. Otherwise only an object whose class is exactly UltraDownloadTaskInternal (not a
     * subclass) is persisted and registered.
     */
    public final UltraDownloadTaskInternal getOrCreateTask(DownloadTask task) {

        if (task == null) {

            return null;
        }

        UltraDownloadTaskInternal existTask = findTaskByKey(getTaskKey(task));


        if (existTask != null) {

            existTask.updateExpiredAsset(task);

            return existTask;

        }

        if (!UltraDownloadTaskInternal.class.equals(task.getClass())) {

            return null;
        }

        UltraDownloadTaskInternal dbTask = (UltraDownloadTaskInternal) task;

        try {

            // Any failure here, including a null DAO after a failed loadTasks, is caught and
            // returns null, so the task is never registered without a database row.
            downloadTasksDao.create(dbTask);

            DownloadEventReporter.reportTaskCreated(this, task);

        } catch (Exception e) {

            e.printStackTrace();

            return null;

        }


        addTask(dbTask);


        return dbTask;


    }

    /**
     * Called when a task finishes. The task is dropped from the active list, then the others are
     * tried in priority order with START_WAITING until three are active. For example, with A, B
     * and C active, A finishing leaves two, and the first sorted task not already active whose
     * start returns true fills the free slot.
     */
    public final void startWaitingTasks(DownloadTask task) {

        synchronized (activeTasks) {

            if (activeTasks.contains(task)) {

                activeTasks.remove(task);

            }

            CopyOnWriteArrayList<DownloadTask> tasks = getAllTasks();
            List<DownloadTask> tasksList = new ArrayList<DownloadTask>(tasks);
            // The sort works on a copy, so the registry keeps its insertion order.
            Collections.sort(tasksList, new DownloadTask.TaskPriorityComparator());

            Iterator<DownloadTask> iterator = tasksList.iterator();

            while (iterator.hasNext()) {
                // at most three tasks download at once
                if (activeTasks.size() >= 3) {
                    break;
                }
                DownloadTask waitingTask = iterator.next();


                if (activeTasks.contains(waitingTask)) {

                    continue;
                }


                UltraDownloadTaskInternal nextTask = (UltraDownloadTaskInternal) waitingTask;


                // A task whose start returns false stays out of the active list, and the loop
                // moves on to the next one.
                boolean started = nextTask.start(UltraDownloadTaskInternal.StartMode.START_WAITING);
                {
                    if (started) {

                        activeTasks.add(nextTask);
                    }

                }

            }


        }


    }

    public final void removeTask(DownloadTask downloadTask) {


        removeTaskByKey(getTaskKey(downloadTask));


    }

    /**
     * Only the registry entry is removed; the active list is left unchanged.
     */
    public final void removeTaskByKey(String key) {

        if (key == null) {

            return;
        }


        downloadTasks.remove(key);

    }

    /**
     * Does nothing for a task that is already active. Otherwise it starts the task directly if a
     * slot is free, or in WAITING mode so that startWaitingTasks can pick it up later.
     */
    public final void startTask(DownloadTask task) {

        synchronized (activeTasks) {

            if (activeTasks.contains(task)) {

                return;
            }

            boolean started = true;
            UltraDownloadTaskInternal nextTask = (UltraDownloadTaskInternal) task;
            // With two tasks active the mode is START; with three it is WAITING, and a task
            // started in WAITING mode is not added to the active list.
            UltraDownloadTaskInternal.StartMode startMode = activeTasks.size() < 3 ? UltraDownloadTaskInternal.StartMode.START : UltraDownloadTaskInternal.StartMode.WAITING;
            {
                started = nextTask.start(startMode);
            }

            if (startMode == UltraDownloadTaskInternal.StartMode.START && started) {

                activeTasks.add(nextTask);
            }

        }


    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onDestroy() {

        settingsObserver.unregister();

        if (sessionManager != null) {

            sessionManager.stop();

        }


    }

    /**
     * A single listener instance is shared by every task through configureTask. It is set when the
     * service object is constructed, before onCreate calls loadTasks.
     */
    public final UltraDownloadTaskInternal.DownloadListener taskListener = new TaskListenerImpl();


    /**
     * Shows a failure alert for the given task if it failed, then rebuilds the combined foreground
     * progress notification from every task that is currently downloading.
     */
    public final void updateNotification(DownloadTask task) {
        // This string is used as the notification channel id for each builder below.
        String groupKey = "0x1001";

        int foregroundId = RequestCodeStore.getForegroundId("REQUESTER_ULTRA_DOWNLOAD_SERVICE");

        // The id is derived from the task's id, so failures of different tasks show as separate
        // notifications.
        int notificationId = RequestCodeStore.getNotificationId("REQUESTER_ULTRA_DOWNLOAD_SERVICE", ((UltraDownloadTaskInternal) task).getId());

        if (task.isFailed()) {

            String title = getTaskTitle(task);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, groupKey).setContentTitle(getString(R.string.include_download_error, title)).setContentText(getString(R.string.download_error_check)).setSmallIcon(R.drawable.notification_icon).setLargeIcon(largeIcon).setContentIntent(createContentIntent(this)).setAutoCancel(true);

            LocaleHelper.logNotification(groupKey, "push", notificationManager, false);

            notificationManager.notify(notificationId, builder.build());
        }

        // Only tasks that report isDownloading add their title and percent to the combined
        // notification.
        CopyOnWriteArrayList<DownloadTask> tasks = getAllTasks();

        List<DownloadTask> tasksList = new ArrayList<DownloadTask>(tasks);

        Collections.sort(tasksList, new DownloadTask.TaskPriorityComparator());

        Iterator<DownloadTask> iterator = tasksList.iterator();

        CopyOnWriteArrayList<String> taskNames = new CopyOnWriteArrayList<>();

        int percent = 0;

        while (iterator.hasNext()) {
            DownloadTask nextTask = iterator.next();
            if (!nextTask.isDownloading()) {
                continue;
            }

            taskNames.add(getTaskTitle(nextTask));
            percent += nextTask.getDownloadPercent();

        }

        final int count = taskNames.size();

        if (count > 0) {


            if (peakTaskCount < count) {
                peakTaskCount = count;
            }

            String title = getResources().getQuantityString(R.plurals.download_count, count, count);

            String contentText = TextUtils.join(", ", taskNames);

            // Tasks that have stopped downloading since the peak count as 100 each. For example,
            // with a peak of 3 and two tasks at 40 and 70, max is 300 and progress is 110 + 100 =
            // 210.
            int max = peakTaskCount * 100;

            // tasks that already left the downloading state count as fully done
            int progress = percent + (peakTaskCount - count) * 100;


            NotificationCompat.Builder progressBuilder = new NotificationCompat.Builder(this, groupKey).setContentTitle(title).setContentText(contentText).setSmallIcon(R.drawable.notification_downloading_icon).setLargeIcon(largeIcon).setProgress(max, progress, false).setContentIntent(createContentIntent(this));
            LocaleHelper.logNotification(groupKey, "push", notificationManager, false);
            // Calling this with the same foreground id each time updates the one ongoing
            // notification in place.
            startForeground(foregroundId, progressBuilder.build());

        } else {

            // Resetting the peak lets the next batch start a fresh scale. The success notice
            // reuses the foreground id, so it takes the slot of the removed progress notification.
            peakTaskCount = 0;
            stopForeground(true);
            if (task.isSuccess()) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, groupKey).setContentTitle(getString(R.string.finished)).setContentText(getString(R.string.download_success)).setSmallIcon(R.drawable.notification_completed_icon).setChannelId(groupKey).setLargeIcon(largeIcon).setContentIntent(createContentIntent(this)).setAutoCancel(true);
                LocaleHelper.logNotification(groupKey, "push", notificationManager, false);
                notificationManager.notify(foregroundId, builder.build());

            }
        }
    }

    /**
     * Builds the tap target shared by all notifications here, using a request code looked up for
     * this requester name with index 0.
     */
    public static PendingIntent createContentIntent(Context context) {

        int requestCode = RequestCodeStore.getRequestCode("REQUESTER_ULTRA_DOWNLOAD_SERVICE", 0);
        FrameConfig.FrameBuilder frameBuilder = new FrameConfig.FrameBuilder(context);

        frameBuilder.setTitle("");
        frameBuilder.newPageWithTitle("over", "Over");
        frameBuilder.addArgument("referrer", "DownloadServiceNotification");

        return AppNavigator.createPendingFrame(context, requestCode, frameBuilder.build());
    }

    public final UltraDownloadTaskInternal findTaskByAsset(Asset asset) {

        String key = getAssetKey(asset);

        return findTaskByKey(key);

    }


    public final UltraDownloadTaskInternal findTaskByKey(String key) {


        if (key == null) {
            return null;
        }

        return (UltraDownloadTaskInternal) downloadTasks.get(key);
    }

    /**
     * The asset hash is the registry key everywhere; a null asset gives a null key, and lookups
     * then return null.
     */
    public final String getAssetKey(Asset asset) {

        if (asset == null) {

            return null;
        }

        return asset.getHash();
    }

    public final String getTaskKey(DownloadTask task) {

        return getAssetKey(task.getAsset());

    }

    /**
     * Falls back from the display title to the asset name, and then to a localized "unknown"
     * string.
     */
    public final String getTaskTitle(DownloadTask task) {

        String title = null;

        SimpleDisplayInfo info = task.getSimpleDisplayInfo();

        if (info != null) {
            title = info.getTitle();
        }

        if (title == null) {
            title = task.getAsset().getName();
        }

        if (title == null) {
            title = getString(R.string.unknown);
        }

        return title;

    }

    /**
     * Returns a new list on every call, so callers can iterate it while the map changes.
     */
    public final CopyOnWriteArrayList<DownloadTask> getAllTasks() {

        if (downloadTasks.size() > 0) {
            return new CopyOnWriteArrayList(downloadTasks.values());
        }

        return new CopyOnWriteArrayList<>();
    }

    public class TaskListenerImpl implements UltraDownloadTaskInternal.DownloadListener {

        @Override
        public void onProgressChange(DownloadTask task) {
            updateNotification(task);

        }

        @Override
        public void onStart(DownloadTask task) {

            updateNotification(task);
        }

        /**
         * The notification is refreshed before the freed slot is refilled, and tracking and
         * analytics run only after the refill.
         */
        @Override
        public void onFinish(DownloadTask task) {


            updateNotification(task);

            startWaitingTasks(task);

            ActivityTracker.trackDownloadFinish(UltraDownloadService.this, task);

            AnalyticsTracker.logDownloadStatus(UltraDownloadService.this, task);

        }

        @Override
        public void onRemove(DownloadTask task) {

            // Drops only the registry entry through removeTaskByKey.
            removeTask(task);
        }
    }
}
