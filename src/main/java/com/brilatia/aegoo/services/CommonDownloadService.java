/*
 * Keeps the stored CommonDownloadTaskInternal rows in memory, keyed by asset hash, and drives them
 * all with one shared FileDownloader. onCreate loads the stored tasks; onStartCommand either
 * refreshes a known task or stores and registers a new one, then starts it; bound clients remove,
 * cancel or look up tasks through LocalBinder. Each task reports back through one listener, which
 * redraws the single notification or drops the task from the map once it is removed. Every read
 * and write of the map is synchronized on the map itself.
 */
package com.brilatia.aegoo.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.db.table.CommonDownloadTaskInternal;
import com.brilatia.aegoo.download.DownloadTask;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.db.AppDatabase;
import app.lib.core.events.DownloadEventReporter;
import client.net.download.task.file.FileDownloader;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * Runs the plain HTTP downloads (CommonDownloadTaskInternal): keeps the tasks of the
 * "common_download_tasks" table by asset key, starts what onStartCommand hands it, and shows the
 * running downloads in one progress notification, then the result.
 */
public class CommonDownloadService extends Service {
    private static final String CHANNEL_ID = "0x1002";
    private static final int NOTIFICATION_ID = 0x1002;
    private final LocalBinder binder = new LocalBinder();
    /**
     * Keyed by asset hash, so a later put for the same asset replaces the earlier task; insertion
     * order is kept and is the order getAllTasks returns.
     */
    private final LinkedHashMap<String, CommonDownloadTaskInternal> downloadTasks = new LinkedHashMap<>();
    private RuntimeExceptionDao<CommonDownloadTaskInternal, String> downloadTasksDao;
    private FileDownloader fileDownloader;
    private NotificationManager notificationManager;

    public class LocalBinder extends Binder {
        public void removeTask(Asset asset, boolean deleteFile) {
            CommonDownloadTaskInternal task = findTask(asset);
            if (task != null) {
                task.remove(deleteFile);
            }
        }

        public void cancelTask(Asset asset) {
            CommonDownloadTaskInternal task = findTask(asset);
            if (task != null) {
                task.cancel();
            }
        }

        /**
         * A snapshot taken under the lock, so callers can iterate it while tasks are added or
         * removed.
         */
        public CopyOnWriteArrayList<DownloadTask> getAllTasks() {
            synchronized (downloadTasks) {
                return new CopyOnWriteArrayList<>(downloadTasks.values());
            }
        }

        public DownloadTask getTask(Asset asset) {
            return findTask(asset);
        }
    }

    private final CommonDownloadTaskInternal.DownloadListener taskListener = new CommonDownloadTaskInternal.DownloadListener() {
        @Override
        public void onStart(DownloadTask task) {
            updateNotification(task);
        }

        @Override
        public void onProgressChange(DownloadTask task) {
            updateNotification(task);
        }

        @Override
        public void onFinish(DownloadTask task) {
            updateNotification(task);
        }

        @Override
        public void onRemove(DownloadTask task) {
            // Removal uses the asset hash, the same key addTask stored the task under.
            synchronized (downloadTasks) {
                downloadTasks.remove(task.getAsset().getHash());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
        fileDownloader = new FileDownloader(new OkHttpClient(), 3);
        // An error here is printed and not rethrown; the service then runs with whatever tasks
        // were registered before it.
        try {
            downloadTasksDao = AppDatabase.getInstance(this).getRuntimeExceptionDao(CommonDownloadTaskInternal.class);
            for (CommonDownloadTaskInternal task : downloadTasksDao.queryForAll()) {
                addTask(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the task to this service's context, DAO, shared downloader and listener before it
     * becomes reachable in the map; onCreate and onStartCommand both register tasks through here.
     */
    private void addTask(CommonDownloadTaskInternal task) {
        task.setContext(this);
        task.setDownloadTasksDao(downloadTasksDao);
        task.setFileDownloader(fileDownloader);
        task.setDownloadListener(taskListener);
        synchronized (downloadTasks) {
            downloadTasks.put(task.getAsset().getHash(), task);
        }
    }

    private CommonDownloadTaskInternal findTask(Asset asset) {
        // A null asset gives null, so the binder's remove and cancel do nothing and getTask
        // returns null.
        if (asset == null) {
            return null;
        }
        synchronized (downloadTasks) {
            return downloadTasks.get(asset.getHash());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadTask downloadTask = intent == null ? null : intent.getParcelableExtra("downloadTask");
        // A null intent, a missing extra, another task type or a task without an asset is ignored
        // without starting anything.
        if (!(downloadTask instanceof CommonDownloadTaskInternal) || downloadTask.getAsset() == null) {
            return START_NOT_STICKY;
        }
        CommonDownloadTaskInternal task = findTask(downloadTask.getAsset());
        // A known asset keeps its existing task, which takes the incoming task's data through
        // updateExpiredAsset, so no second row is created.
        if (task != null) {
            task.updateExpiredAsset(downloadTask);
        } else {
            task = (CommonDownloadTaskInternal) downloadTask;
            try {
                downloadTasksDao.create(task);
                DownloadEventReporter.reportTaskCreated(this, task);
            } catch (Exception e) {
                e.printStackTrace();
                return START_NOT_STICKY;
            }
            addTask(task);
        }
        task.start();
        // With START_NOT_STICKY the system does not recreate the service to redeliver this intent;
        // stored tasks come back through onCreate the next time the service starts.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** One notification: the running downloads' titles and summed progress, else the last result. */
    private void updateNotification(DownloadTask task) {
        int count = 0;
        int percent = 0;
        StringBuilder titles = new StringBuilder();
        for (DownloadTask t : binder.getAllTasks()) {
            if (t.isDownloading()) {
                count++;
                // Each running task adds its whole percent, so the bar's maximum is 100 per
                // running task; two tasks at 40 and 70 give progress 110 of 200.
                percent += (int) t.getDownloadPercent();
                titles.append(titles.length() > 0 ? ", " : "").append(getTitle(t));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon).setContentIntent(UltraDownloadService.createContentIntent(this));
        if (count > 0) {
            builder.setContentTitle(getResources().getQuantityString(R.plurals.download_count, count, count))
                    .setContentText(titles)
                    .setOngoing(true)
                    .setProgress(count * 100, percent, false);
            // While anything downloads, the service stays in the foreground under this ongoing
            // notification.
            startForeground(NOTIFICATION_ID, builder.build());
            return;
        }
        // Once nothing is running, foreground state ends and its notification goes; the task that
        // triggered this call then decides the final notification.
        stopForeground(true);
        if (task.isSuccess()) {
            builder.setContentTitle(getString(R.string.download_success)).setContentText(getTitle(task));
        } else if (task.isFailed()) {
            builder.setContentTitle(getString(R.string.include_download_error, getTitle(task)))
                    .setContentText(getString(R.string.download_error_check));
        } else {
            // A task that neither succeeded nor failed leaves no notification at all.
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        notificationManager.notify(NOTIFICATION_ID, builder.setAutoCancel(true).build());
    }

    private String getTitle(DownloadTask task) {
        // The title falls back to the asset's name, then to the generic "unknown" string.
        if (task.getSimpleDisplayInfo() != null && task.getSimpleDisplayInfo().getTitle() != null) {
            return task.getSimpleDisplayInfo().getTitle();
        }
        String name = task.getAsset().getName();
        return name != null ? name : getString(R.string.unknown);
    }
}
