/*
 * Runs file downloads requested through start() on one background thread and keeps each one's
 * state in the task table. onStartCommand checks the intent, builds a DownloadTask, and queues a
 * job that picks the final file, inserts the row and calls run. run fetches the URL with OkHttp,
 * streams the body into a temp file beside the target, and renames it on success. Along the way
 * the row moves through Preparing, Downloading and then Success or Failed, with setStatus writing
 * it at each step. Notifications follow the same steps only when the task asks for them.
 */
package com.synetix.components.downloader.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.synetix.components.downloader.db.DownloadDatabase;
import com.synetix.components.downloader.db.DownloadTask;

import app.components.downloader.data.dao.DownloadTaskDao;
import app.downloader.data.status.DownloadStatus;
import app.downloader.notify.DownloadUtils;
import app.downloader.notify.NotifyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Room downloader's service: each start command adds a task to "DownloadTaskTable" and
 * downloads it over HTTP, one at a time, into a temp file that becomes the target (a taken name
 * gets "(n)"); progress and result are shown through NotifyHelper.
 */
public class DownloadService extends Service {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NOTIFICATION_INTENT = "notification_intent";

    /**
     * With one worker thread, downloads run strictly one after another in start order, and each
     * file name is chosen only after earlier downloads have finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private DownloadTaskDao dao;
    private NotifyHelper notifyHelper;

    /** Downloads url into path; title is what the notification shows. */
    public static void start(Context context, String url, String path, String title, Intent notificationIntent) {
        Intent intent = new Intent(context, DownloadService.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_NOTIFICATION_INTENT, notificationIntent);
        DownloadUtils.INSTANCE.startServiceSafely(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database must be initialised before getInstance, and this runs before any start
        // command is handled.
        DownloadDatabase.Companion.init(getApplication());
        dao = DownloadDatabase.Companion.getInstance().downloadTaskDao();
        notifyHelper = new NotifyHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a url or path nothing is queued. START_NOT_STICKY, here and below, means a
        // killed service is not restarted to redeliver the intent.
        if (intent == null || intent.getStringExtra(EXTRA_URL) == null || intent.getStringExtra(EXTRA_PATH) == null) {
            return START_NOT_STICKY;
        }
        DownloadTask task = new DownloadTask();
        // A random id per start, so starting the same url twice gives two rows.
        task.setId(UUID.randomUUID().toString());
        task.setUrl(intent.getStringExtra(EXTRA_URL));
        String path = intent.getStringExtra(EXTRA_PATH);
        String title = intent.getStringExtra(EXTRA_TITLE);
        task.setNotificationIntent(intent.getParcelableExtra(EXTRA_NOTIFICATION_INTENT));
        // startId differs for each start command, so each task gets its own notification.
        task.setNotificationId(startId);
        executor.execute(() -> {
            // The target is resolved on the worker rather than in onStartCommand, so files written
            // by downloads queued earlier already exist when this name is chosen.
            File target = DownloadUtils.INSTANCE.findUniqueFile(new File(path), 1);
            task.setAbsolutePath(target.getAbsolutePath());
            // The temp file sits in the target's folder with ".tmp" added, e.g. app.apk.tmp for
            // app.apk, so finishing is a rename within one folder.
            task.setTempFileName(target.getName() + ".tmp");
            task.setTitle(title != null ? title : target.getName());
            // The row is inserted before run, because every status change in run is an update of
            // that row.
            dao.insert(task);
            run(task);
        });
        return START_NOT_STICKY;
    }

    private void run(DownloadTask task) {
        File target = new File(task.getAbsolutePath());
        File temp = new File(target.getParentFile(), task.getTempFileName());
        setStatus(task, DownloadStatus.Preparing);
        Request.Builder request;
        try {
            // OkHttp rejects a malformed URL here with IllegalArgumentException, so such a task
            // fails before any network call.
            request = new Request.Builder().url(task.getUrl());
        } catch (IllegalArgumentException e) {
            setStatus(task, DownloadStatus.Failed);
            if (task.getShowNotification()) {
                notifyHelper.showFailed(task);
            }
            return;
        }
        Map<String, String> headers = task.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value of the same name.
                request.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status goes through the same failure path as a network error.
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length.
            task.setTotalSize(response.body().contentLength());
            setStatus(task, DownloadStatus.Downloading);
            if (target.getParentFile() != null) {
                // Folders are made before the temp file is opened; if they cannot be made, opening
                // the file throws an IOException.
                target.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                long lastShown = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    task.setCurrentSize(task.getCurrentSize() + n);
                    // Row writes and progress notifications happen at most every 500 ms. lastShown
                    // starts at 0, so the first chunk always triggers one. The last chunks may not
                    // be written here, but setStatus below saves the whole task with its final
                    // size.
                    if (System.currentTimeMillis() - lastShown > 500) {
                        lastShown = System.currentTimeMillis();
                        dao.update(task);
                        if (task.getShowNotification()) {
                            notifyHelper.showProgress(task);
                        }
                    }
                }
            }
            // The body is fully written and the stream closed before the rename, so the target
            // name only appears once the file is complete.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            setStatus(task, DownloadStatus.Success);
            if (task.getShowNotification()) {
                notifyHelper.showSuccess(task);
            }
        } catch (IOException e) {
            // A failed request, a bad status, a write error and a failed rename all end here as
            // Failed.
            setStatus(task, DownloadStatus.Failed);
            if (task.getShowNotification()) {
                notifyHelper.showFailed(task);
            }
        }
    }

    /**
     * Writes the whole task, not only the status, so sizes changed since the last progress write
     * are saved too.
     */
    private void setStatus(DownloadTask task, DownloadStatus status) {
        task.setStatus(status);
        dao.update(task);
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops queued downloads that have not started and interrupts the running
        // one's thread.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A start-only service: binding returns null.
        return null;
    }
}
