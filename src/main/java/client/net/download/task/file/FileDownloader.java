/*
 * Runs each download as a DownloadController on a fixed pool of daemon threads and reports to a
 * DownloadCallback on the main thread. A controller moves from waiting to downloading to finished,
 * or to discarded when cancelled. Its status and OkHttp call are guarded by the controller's own
 * lock, while announced is touched only on the main thread. Every callback after onPreExecute goes
 * through post, so a download cancelled before it was announced stays silent. An announced one
 * ends with onCancel, onError or onSuccess, then onFinish.
 */
package client.net.download.task.file;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.NetroidError;

import client.net.download.task.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP, a few at a time. Bytes go to "path.tmp", which a later download of the
 * same path continues with a Range request; the finished file is renamed to the path. A failed
 * download leaves its temp file.
 */
public class FileDownloader {
    /**
     * Minimum gap between progress reports during a transfer. The final report is sent regardless.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader(OkHttpClient client, int parallelCount) {
        this.client = client;
        // The threads are daemons, so pending downloads do not keep the process alive.
        // parallelCount caps concurrent downloads and must be positive for the pool to be created.
        this.executor = Executors.newFixedThreadPool(parallelCount, r -> {
            Thread thread = new Thread(r, "file-downloader");
            thread.setDaemon(true);
            return thread;
        });
    }

    public DownloadController download(String storeFilePath, String url, DownloadCallback<Void> callback) {
        DownloadController controller = new DownloadController(storeFilePath, url, callback);
        // The controller is returned before the task runs, so it can be cancelled while still
        // waiting.
        executor.execute(controller::run);
        return controller;
    }

    public class DownloadController {
        private static final int WAITING = 0, DOWNLOADING = 1, FINISHED = 2, DISCARDED = 3;
        private final String storeFilePath;
        private final String url;
        private final DownloadCallback<Void> callback;
        private int status = WAITING;
        private Call call;
        /** Main thread: onPreExecute was delivered, so the task knows the download runs. */
        private boolean announced;

        DownloadController(String storeFilePath, String url, DownloadCallback<Void> callback) {
            this.storeFilePath = storeFilePath;
            this.url = url;
            this.callback = callback;
        }

        /**
         * Cancels the download; false when it already ended. One whose onPreExecute was not yet
         * delivered is dropped without callbacks; a running one ends with onCancel when its transfer stops.
         */
        public synchronized boolean canCancel() {
            if (status == FINISHED || status == DISCARDED) {
                return false;
            }
            // A waiting download will then return at once from run. A running one has its call
            // cancelled, so the blocked transfer fails and run reports the cancel.
            status = DISCARDED;
            if (call != null) {
                call.cancel();
            }
            return true;
        }

        void run() {
            synchronized (this) {
                // A download cancelled while queued leaves here without any callback.
                if (status != WAITING) {
                    return;
                }
                status = DOWNLOADING;
            }
            handler.post(() -> {
                synchronized (this) {
                    // Cancelled before onPreExecute could run: announced stays false, so post
                    // drops every later callback too.
                    if (status == DISCARDED && !announced) {
                        return;
                    }
                }
                announced = true;
                callback.onPreExecute();
            });
            File tmpFile = new File(storeFilePath + ".tmp");
            // An existing temp file's length is the resume point, so 1000 bytes already saved ask
            // for "bytes=1000-".
            long offset = tmpFile.isFile() ? tmpFile.length() : 0;
            post(callback::onNetworking);
            NetroidError error = null;
            try {
                Request.Builder builder = new Request.Builder().url(url);
                if (offset > 0) {
                    builder.header("Range", "bytes=" + offset + "-");
                }
                synchronized (this) {
                    call = client.newCall(builder.build());
                    // Covers a cancel that came before the call existed. execute on a cancelled
                    // call throws IOException, which ends the download as cancelled.
                    if (status == DISCARDED) {
                        call.cancel();
                    }
                }
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Only 206 Partial Content appends to the temp file. A 200 carries the whole
                    // file, so the temp file is overwritten and counting restarts at zero.
                    boolean append = response.code() == 206;
                    if (!append) {
                        offset = 0;
                    }
                    ResponseBody body = response.body();
                    long length = body.contentLength();
                    // The total includes the bytes already on disk, so an offset of 1000 plus a
                    // 500-byte body gives 1500. An unknown body length gives -1.
                    long total = length >= 0 ? offset + length : -1;
                    File parent = tmpFile.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = body.byteStream();
                         OutputStream out = new FileOutputStream(tmpFile, append)) {
                        byte[] buffer = new byte[16 * 1024];
                        long done = offset;
                        long lastReport = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            // lastReport starts at 0, so the first chunk is always reported.
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                final long d = done;
                                post(() -> callback.onProgressChange(total, d));
                            }
                        }
                        final long d = done;
                        // With an unknown total, the final report uses the bytes done for both
                        // values.
                        post(() -> callback.onProgressChange(total > 0 ? total : d, d));
                    }
                }
                synchronized (this) {
                    // A cancel that arrived after the transfer finished still keeps the temp file
                    // from being renamed.
                    if (status == DISCARDED) {
                        throw new IOException("canceled");
                    }
                }
                File file = new File(storeFilePath);
                // An existing file at the path is deleted first. A failed delete or rename becomes
                // an error and leaves the temp file in place.
                if (file.exists() && !file.delete() || !tmpFile.renameTo(file)) {
                    throw new IOException("cannot rename " + tmpFile);
                }
            } catch (IOException | IllegalArgumentException e) {
                error = new NetroidError(e);
            }
            boolean discarded;
            synchronized (this) {
                // Status becomes FINISHED either way, so a later canCancel returns false. A cancel
                // is reported instead of any error it caused.
                discarded = status == DISCARDED;
                status = FINISHED;
            }
            final NetroidError failure = error;
            post(() -> {
                if (discarded) {
                    callback.onCancel();
                } else if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(null);
                }
                callback.onFinish();
            });
        }

        private void post(Runnable runnable) {
            handler.post(() -> {
                // Runs after onPreExecute's task, because both are queued in order on the same
                // main-thread handler.
                if (announced) {
                    runnable.run();
                }
            });
        }
    }
}
