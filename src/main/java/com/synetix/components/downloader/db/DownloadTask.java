/*
 * Describes one download as a Room entity stored as a row of DownloadTaskTable. It records where
 * the file comes from (url, headers), where it is written (absolutePath, tempFileName), how far it
 * has got (currentSize, totalSize, status) and how its notification looks. Each field maps to an
 * underscore-prefixed column and is reached only through its getter and setter, which Room uses to
 * read and fill rows.
 */
package com.synetix.components.downloader.db;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import app.downloader.data.status.DownloadStatus;

import java.util.Date;
import java.util.Map;

/** One download of the Room downloader: a row of "DownloadTaskTable". */
@Entity(tableName = "DownloadTaskTable", indices = {@Index(value = {"_id"}, unique = true)})
public class DownloadTask {
    // id is both the primary key and a unique index on _id, so a second task with the same id
    // conflicts with the existing row.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "_id")
    private String id;
    // url and absolutePath have no default, yet their columns are non-null, so both must be set
    // before the task is inserted.
    @NonNull
    @ColumnInfo(name = "_url")
    private String url;
    @NonNull
    @ColumnInfo(name = "_absolute_path")
    private String absolutePath;
    // New tasks start as Waiting. Room has no built-in column type for DownloadStatus, Date, Map
    // or Intent, so columns of these types need type converters.
    @NonNull
    @ColumnInfo(name = "_download_task_status")
    private DownloadStatus status = DownloadStatus.Waiting;
    @ColumnInfo(name = "_extras")
    private String extras;
    // The default date is the moment the object is built, not the moment the row is written.
    @NonNull
    @ColumnInfo(name = "_date")
    private Date date = new Date();
    // currentSize and totalSize both stay 0 until set, so a ratio of the two divides by zero
    // before totalSize is known.
    @ColumnInfo(name = "_current_offset")
    private long currentSize;
    @ColumnInfo(name = "_total_length")
    private long totalSize;
    // Notifications are shown unless turned off.
    @ColumnInfo(name = "_show_notification")
    private boolean showNotification = true;
    // title and tempFileName start as empty strings, so their non-null columns have a value even
    // when never set.
    @NonNull
    @ColumnInfo(name = "_notification_title")
    private String title = "";
    @ColumnInfo(name = "_headers")
    private Map<String, String> headers;
    // notificationIntent and headers may be null. notificationId defaults to 0 when not set.
    @ColumnInfo(name = "_notification_intent")
    private Intent notificationIntent;
    @ColumnInfo(name = "_notification_id")
    private int notificationId;
    @NonNull
    @ColumnInfo(name = "_temp_fileName")
    private String tempFileName = "";

    @NonNull public String getId() { return id; }
    public void setId(@NonNull String id) { this.id = id; }
    @NonNull public String getUrl() { return url; }
    public void setUrl(@NonNull String url) { this.url = url; }
    @NonNull public String getAbsolutePath() { return absolutePath; }
    public void setAbsolutePath(@NonNull String absolutePath) { this.absolutePath = absolutePath; }
    @NonNull public DownloadStatus getStatus() { return status; }
    public void setStatus(@NonNull DownloadStatus status) { this.status = status; }
    public String getExtras() { return extras; }
    public void setExtras(String extras) { this.extras = extras; }
    @NonNull public Date getDate() { return date; }
    public void setDate(@NonNull Date date) { this.date = date; }
    public long getCurrentSize() { return currentSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public boolean getShowNotification() { return showNotification; }
    public void setShowNotification(boolean showNotification) { this.showNotification = showNotification; }
    @NonNull public String getTitle() { return title; }
    public void setTitle(@NonNull String title) { this.title = title; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public Intent getNotificationIntent() { return notificationIntent; }
    public void setNotificationIntent(Intent notificationIntent) { this.notificationIntent = notificationIntent; }
    public int getNotificationId() { return notificationId; }
    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }
    @NonNull public String getTempFileName() { return tempFileName; }
    public void setTempFileName(@NonNull String tempFileName) { this.tempFileName = tempFileName; }
}
