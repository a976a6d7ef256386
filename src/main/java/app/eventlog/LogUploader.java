/*
 * Sends stored log events to the server in batches of at most 20. uploadPendingLogs sets the
 * uploading flag, reads a batch through LogEventDao and deletes events that are too old or carry
 * another version code. It passes the rest to buildUploadPayload, which serializes them into a
 * LogBatch, and uploadLogs posts the bytes to the "log" endpoint. The response callbacks clear the
 * flag, delete or mark the sent rows, and may call uploadPendingLogs again, so batches chain until
 * the table drains or retries run out.
 */
package app.eventlog;

import com.brilatia.aegoo.application.AegonApplication;

import app.api.HttpHelper;
import app.db.dao.LogEventDao;
import app.db.model.LogEvent;
import app.network.ApiClient;
import d.g.c.a.ApiResponse;
import d.g.c.a.LogBatch;
import d.g.c.a.LogItem;
import d.p.d.a.BundleSerializer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogUploader {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     */
    public static volatile LogUploader instance = null;
    /**
     * Replaced with a new DAO on every uploadPendingLogs call; the callbacks read it through
     * getLogDao.
     */
    public LogEventDao logDao;
    public boolean uploading;
    /**
     * Counts error retries across the whole process; nothing in this class resets it, so at most
     * three retries happen in total.
     */
    public static int uploadCount = 0;

    public LogUploader() {
    }

    public static LogEventDao getLogDao(LogUploader uploader) {
        return uploader.logDao;
    }

    public static int getUploadCount() {
        return uploadCount;
    }

    /**
     * Post-increment returns the value from before the increase.
     */
    public static int incrementUploadCount() {
        return uploadCount++;
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * A null list or payload, for instance after a failed serialization, sends nothing.
     */
    public final void uploadLogs(List<LogEvent> logEvents, byte[] data) {
        if (logEvents == null || data == null) {
            return;
        }
        String url = ApiClient.buildUrl("log");
        ApiClient.upload(AegonApplication.getInstance(), data, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    // delete returns the number of rows removed. Any count other than 20 marks the
                    // rows as uploaded instead. Exactly 20 means a full batch went out; if rows
                    // still await upload, they are removed with deleteUnUpload before the next
                    // batch is fetched.
                    if (20 != LogUploader.getLogDao(LogUploader.this).delete(logEvents)) {
                        LogUploader.getLogDao(LogUploader.this).updateUpload(logEvents);
                    } else if (LogUploader.getLogDao(LogUploader.this).queryUnUpload().size() != 0) {
                        LogUploader.getLogDao(LogUploader.this).deleteUnUpload();
                        logEvents.clear();
                        uploadPendingLogs();
                        setUploading(false);
                    }
                    setUploading(false);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                setUploading(false);
                // A retry starts while the count is 0, 1 or 2, so the fourth failure stops the
                // chain.
                if (LogUploader.getUploadCount() < 3) {
                    LogUploader.incrementUploadCount();
                    uploadPendingLogs();
                }
            }
        });
    }

    public void uploadPendingLogs() {
        setUploading(true);
        try {
            logDao = new LogEventDao(AegonApplication.getInstance());
            List<LogEvent> expiredEvents = new ArrayList<>();
            List<LogEvent> logEvents = logDao.queryForLimit(0, 20);
            if (logEvents.size() == 0) {
                // Nothing to upload, so uploading is cleared before returning.
                setUploading(false);
                return;
            }
            // Events under a week old from this build are sent; all others are deleted.
            for (LogEvent logEvent : logEvents) {
                if (System.currentTimeMillis() - logEvent.getCreateTimeMs() < 604800000L
                        && 3172504 == logEvent.getVersionCode()) {
                    expiredEvents.add(logEvent);
                } else {
                    logDao.delete(logEvent);
                }
            }
            byte[] data = buildUploadPayload(expiredEvents);
            uploadLogs(expiredEvents, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item holds the event's type, its log text as bytes, and its age in milliseconds at
     * build time. Returns null when serialization fails.
     */
    public final byte[] buildUploadPayload(List<LogEvent> logEvents) {
        LogBatch logBatch = new LogBatch();
        LogItem[] logItems = new LogItem[logEvents.size()];
        for (int i = 0; i < logEvents.size(); i++) {
            LogItem item = new LogItem();
            item.type = logEvents.get(i).getType();
            item.data = logEvents.get(i).getLogData().getBytes();
            // When called from uploadPendingLogs, events are under a week old (604,800,000 ms,
            // below the int limit of about 2.1 billion), so the cast keeps the value. A negative
            // age, from a clock set back, is clamped to 0.
            int elapsedMs = (int) (System.currentTimeMillis() - logEvents.get(i).getCreateTimeMs());
            if (elapsedMs < 0) {
                elapsedMs = 0;
            }
            item.elapsedMs = elapsedMs;
            logItems[i] = item;
        }
        logBatch.items = logItems;
        logBatch.commonParams = HttpHelper.createCommonParams();

        try {
            return BundleSerializer.serialize(logBatch);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUploading(boolean skip) {
        uploading = skip;
    }
}
