/*
 * Sends a list of file parts one after another on a single background thread. Each part's bytes
 * are read from the file at its offset and PUT with its key and token, plus upload id and part
 * number when an upload id is present. After every part the listener gets progress and the
 * server's reply, or an interruption marked ERROR or STOP. At the end it gets onAllSuccess or
 * onAllFailed. start, stop and isIdle share the stopped flag and the running future, and listener
 * callbacks arrive on the worker thread.
 */
package app.common.core.upload.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brilatia.aegoo.post.upload.UploadInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one batch of file parts, in order: each part is its slice of the file, PUT to the part
 * URL with its key, upload id, part number and token. The listener hears each part and the end.
 */
public class UploadManager {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread means batches from repeated start calls queue up and run one after another,
     * never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because it is set from the caller's thread and read on the worker thread.
     */
    private volatile UploadListener listener;
    /**
     * Checked before each part; volatile so the worker sees a stop without locking.
     */
    private volatile boolean stopped;
    private Future<?> running;

    public interface UploadListener {
        void onProgress(int position, int progress);

        void onInterrupted(int position, String status);

        void onThreadFinish(int position, byte[] bytes);

        void onAllSuccess();

        void onAllFailed();
    }

    public static UploadManager create() {
        return new UploadManager();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isIdle() {
        // running is replaced on every start, so this checks only the latest batch.
        return running == null || running.isDone();
    }

    /** Stops after the part in flight; the parts not sent are reported "STOP". */
    public synchronized void stop() {
        // The future is not cancelled, so the part in flight still completes.
        stopped = true;
    }

    public synchronized void start(Context context, List<UploadInfo> parts) {
        stopped = false;
        // The batch is copied, so later changes to the caller's list do not affect it.
        List<UploadInfo> batch = new ArrayList<>(parts);
        running = executor.submit(() -> upload(batch));
    }

    private void upload(List<UploadInfo> parts) {
        int failed = 0;
        for (int position = 0; position < parts.size(); position++) {
            // Every remaining part is reported as STOP and counted as failed, so a stopped batch
            // ends in onAllFailed.
            if (stopped) {
                failed++;
                notifyInterrupted(position, "STOP");
                continue;
            }
            try {
                byte[] reply = uploadPart(parts.get(position));
                UploadListener l = listener;
                if (l != null) {
                    // Progress counts parts, not bytes: index 1 of 4 parts gives 50.
                    l.onProgress(position, (position + 1) * 100 / parts.size());
                    l.onThreadFinish(position, reply);
                }
            } catch (IOException e) {
                // A failed part does not end the loop; later parts are still sent, but the batch
                // will end as failed.
                failed++;
                notifyInterrupted(position, "ERROR");
            }
        }
        UploadListener l = listener;
        if (l != null) {
            // A single failed or stopped part is enough for onAllFailed.
            if (failed > 0) {
                l.onAllFailed();
            } else {
                l.onAllSuccess();
            }
        }
    }

    private void notifyInterrupted(int position, String status) {
        UploadListener l = listener;
        if (l != null) {
            l.onInterrupted(position, status);
        }
    }

    private byte[] uploadPart(UploadInfo part) throws IOException {
        byte[] slice;
        try (RandomAccessFile file = new RandomAccessFile(part.getFilePath(), "r")) {
            // The slice is the block size, or the whole file when the block size is zero or less,
            // cut at the end of the file. For example, a 10 MB file at offset 8 MB with 4 MB
            // blocks reads 2 MB.
            long length = Math.min(part.getBlockSize() > 0 ? part.getBlockSize() : file.length(),
                    file.length() - part.getOffset());
            // An offset past the end of the file gives an empty slice instead of a negative array
            // size.
            slice = new byte[(int) Math.max(0, length)];
            file.seek(part.getOffset());
            // If the read fails or the file is too short, the IOException counts as a failed part.
            file.readFully(slice);
        }
        Uri.Builder url = Uri.parse(part.getPutPartUrl()).buildUpon()
                .appendQueryParameter("key", part.getKey())
                .appendQueryParameter("token", part.getToken());
        // Without an upload id, the query carries only key and token.
        if (!TextUtils.isEmpty(part.getUploadId())) {
            url.appendQueryParameter("upload_id", part.getUploadId())
                    .appendQueryParameter("part_number", String.valueOf(part.getPartNum()));
        }
        Request request = new Request.Builder().url(url.build().toString())
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), slice))
                .build();
        try (Response response = client.newCall(request).execute()) {
            // A status outside 2xx becomes an IOException, so it is counted like a read or network
            // failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The reply bytes go to onThreadFinish; a missing body is passed on as an empty array.
            return response.body() != null ? response.body().bytes() : new byte[0];
        }
    }
}
