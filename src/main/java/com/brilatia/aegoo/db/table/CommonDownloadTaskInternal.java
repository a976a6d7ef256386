/*
 * Persists one asset download as a row in common_download_tasks and drives it through a string
 * status. The status moves from WAITING to PREPARING and DOWNLOADING, then ends as SUCCESS,
 * INVALID, ERROR, EXPIRE or CANCEL, and MISSING is set later when a successful file has vanished.
 * start() hands the file path, asset URL and the inner callback to the FileDownloader. That
 * callback updates status, percent and sizes, writes the row through the DAO, and sends events to
 * the optional DownloadListener and to DownloadEventNotifier. Context, DAO and downloader must be
 * injected through their setters before start() will run.
 */
package com.brilatia.aegoo.db.table;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.download.DownloadTask;
import com.duowan.mobile.netroid.NetroidError;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.core.receiver.DownloadEventNotifier;
import app.download.button.TaskRunner;
import app.lib.core.events.DownloadEventReporter;
import client.net.download.task.DownloadCallback;
import client.net.download.task.file.FileDownloader;

import java.io.File;
import java.util.Date;

@DatabaseTable(tableName = "common_download_tasks")
public class CommonDownloadTaskInternal extends DownloadTask {
    private static final String TAG = CommonDownloadTaskInternal.class.getSimpleName();
    /**
     * Gates every LOG call; while false the debug messages are dropped.
     */
    private static final boolean ENABLE_LOG = false;
    
    /**
     * Status values are stored verbatim in the download_status column, so rows already saved
     * depend on these exact strings.
     */
    private static final String DOWNLOAD_STATUS_WAITING = "WAITING";
    private static final String DOWNLOAD_STATUS_PREPARING = "PREPARING";
    private static final String DOWNLOAD_STATUS_DOWNLOADING = "DOWNLOADING";
    private static final String DOWNLOAD_STATUS_SUCCESS = "SUCCESS";
    private static final String DOWNLOAD_STATUS_CANCEL = "CANCEL";
    private static final String DOWNLOAD_STATUS_ERROR = "ERROR";
    private static final String DOWNLOAD_STATUS_INVALID = "INVALID";
    private static final String DOWNLOAD_STATUS_EXPIRE = "EXPIRE";
    private static final String DOWNLOAD_STATUS_MISSING = "MISSING";
    
    /**
     * ORMLite reads and writes this column through get__downloadStatus and set__downloadStatus, so
     * the value actually lives in downloadStatus. The other double-underscore columns work the
     * same way, mapping to downloadDate, downloadPercent, asset, simpleDisplayInfo,
     * completeAction, userData and downloadFilePath.
     */
    @DatabaseField(columnName = "download_status", useGetSet = true)
    private String __downloadStatus;
    
    @DatabaseField(columnName = "download_date", useGetSet = true)
    private Date __downloadDate;
    
    @DatabaseField(columnName = "download_percent", useGetSet = true)
    private float __downloadPercent;
    
    /**
     * The primary key is read from the asset's hash at write time, so there is one row per asset
     * hash.
     */
    @DatabaseField(canBeNull = false, useGetSet = true, id = true, unique = true, index = true, columnName = "asset_hash")
    private String __assetHash;
    
    /**
     * The whole asset is stored as JSON and rebuilt with Asset.fromJson when a row is loaded.
     */
    @DatabaseField(canBeNull = false, columnName = "asset_json", useGetSet = true)
    private String __assetJson;
    
    @DatabaseField(columnName = "simple_display_info_json", useGetSet = true)
    private String __simpleDisplayInfoJson;
    
    @DatabaseField(columnName = "complete_action", useGetSet = true)
    private String __completeAction;
    
    @DatabaseField(columnName = "user_data", useGetSet = true)
    private String __userData;
    
    @DatabaseField(useGetSet = true, canBeNull = false, columnName = "download_file_path")
    private String __downloadFilePath;
    
    /**
     * Process-wide counter that gives each instance a fresh id, including instances rebuilt from a
     * Parcel. It is not stored in the database, so an id only identifies an instance within the
     * current process.
     */
    private static int nextId = 0;
    
    private FileDownloader fileDownloader;
    private Context context;
    private RuntimeExceptionDao<CommonDownloadTaskInternal, String> downloadTasksDao;
    /**
     * -1 means unknown. These are set only once a progress callback reports a positive total and a
     * positive downloaded size, and they are reset on a fresh start.
     */
    private long totalSize = -1L;
    private long downloadSize = -1L;
    private FileDownloader.DownloadController downloadController;
    /**
     * True from start() until onDownloadFinish. It separates a live download from a row that was
     * left in an active status; see isDownloading and isAborted.
     */
    private boolean isStarted = false;
    /**
     * Set by remove() on a running task, so the row and temp file are removed once the download
     * finishes.
     */
    private boolean isRemoveOnFinish = false;
    /**
     * Speed baseline: the time and size of the first progress report after onDownloadStart, or -1
     * until then.
     */
    private long firstReceiveDataTime = -1L;
    private long firstReceiveDataBaseSize = -1L;
    private int id;
    private DownloadListener downloadListener;
    /**
     * Static, so the one-second progress throttle is shared by every task instance rather than
     * kept per task.
     */
    private static long lastProgressChangeTime = 0L;
    /**
     * Percent at the last DAO write, used to limit progress writes to steps of more than one
     * point.
     */
    private float lastDownloadPercent;
    private String downloadStatus;
    private Date downloadDate;
    private float downloadPercent;
    
    /**
     * Callback passed to FileDownloader.download. Every state change it makes is written with
     * updateDownloadTasksDao, and terminal states end in onDownloadFinish.
     */
    private DownloadCallback<Void> listener = new DownloadCallback<Void>() {
        @Override
        public void onPreExecute() {
            downloadStatus = DOWNLOAD_STATUS_PREPARING;
            updateDownloadTasksDao();
            LOG(String.format("onPreExecute: %s, %s", asset.getName(), asset.getUrl()));
        }
        
        @Override
        public void onProgressChange(long totalSize, long downloadedSize) {
            // The row is written once, when the first progress report arrives, not on every
            // callback.
            if (!DOWNLOAD_STATUS_DOWNLOADING.equals(downloadStatus)) {
                downloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
                updateDownloadTasksDao();
            }
            
            // Zero or negative sizes mean the total is not known yet, so percent and sizes keep
            // their previous values. Example: 250 of 1000 bytes gives 250 / 1000 * 100 = 25.0
            // percent.
            if (totalSize > 0 && downloadedSize > 0) {
                downloadPercent = (float) ((double) downloadedSize / (double) totalSize * 100);
                
                CommonDownloadTaskInternal.this.totalSize = totalSize;
                CommonDownloadTaskInternal.this.downloadSize = downloadedSize;
                
                onDownloadProgressChange();
            }
            
            // Throttles DAO writes. With lastDownloadPercent at 0, a report of 1.5 writes the row
            // and stores 1.5, while a following 2.4 (a gap of 0.9) does not.
            if (downloadPercent - lastDownloadPercent > 1) {
                lastDownloadPercent = downloadPercent;
                updateDownloadTasksDao();
                LOG(String.format("onProgressChange: %s, %s, %s / %s", asset.getName(), String.valueOf(downloadPercent), String.valueOf(downloadSize), String.valueOf(CommonDownloadTaskInternal.this.totalSize)));
            }
        }
        
        @Override
        public void onSuccess(Void response) {
            // Validation and file moves run on the named task pool instead of inside the callback;
            // onError does the same.
            TaskRunner.getInstance().execute(() -> handleSuccess(), AegonApplication.getInstance().getString(R.string.download_task_pool));
        }
        
        @Override
        public void onNetworking() {
            LOG(String.format("onNetworking: %s", asset.getName()));
        }
        
        @Override
        public void onCancel() {
            downloadStatus = DOWNLOAD_STATUS_CANCEL;
            updateDownloadTasksDao();
            onDownloadFinish();
            LOG(String.format("onCancel: %s", asset.getName()));
        }
        
        @Override
        public void onError(NetroidError error) {
            TaskRunner.getInstance().execute(() -> handleError(), AegonApplication.getInstance().getString(R.string.download_task_pool));
        }
        
        @Override
        public void onFinish() {
            LOG(String.format("onFinish: %s", asset.getName()));
        }
        
        @Override
        public void onRetry() {
            LOG(String.format("onRetry: %s", asset.getName()));
        }
        
        @Override
        public void onUsedCache() {
            LOG(String.format("onUsedCache: %s", asset.getName()));
        }
        
        // An error report can still leave a complete temp file. If the asset accepts the .tmp
        // file, it is renamed to the final path and counted as SUCCESS; if the rename fails, the
        // file is deleted and ERROR is recorded. Otherwise the status is EXPIRE when the asset
        // itself has expired, and ERROR in every other case.
        private void handleError() {
            File tmpFile = getDownloadTempFile();
            if (asset.isValid(tmpFile)) {
                File downloadFile = new File(downloadFilePath);
                if (tmpFile.renameTo(downloadFile)) {
                    downloadStatus = DOWNLOAD_STATUS_SUCCESS;
                } else {
                    downloadStatus = DOWNLOAD_STATUS_ERROR;
                    if (!tmpFile.delete()) {
                        Log.w(TAG, String.format("Failed to delete invalid download temp file: %s", tmpFile.getAbsolutePath()));
                    }
                }
            } else if (asset.isExpired()) {
                downloadStatus = DOWNLOAD_STATUS_EXPIRE;
            } else {
                downloadStatus = DOWNLOAD_STATUS_ERROR;
            }
            updateDownloadTasksDao();
            onDownloadFinish();
            LOG(String.format("onError: %s, %s", asset.getName(), downloadStatus));
        }
        
        // The downloader has written the final path. A file the asset rejects is deleted and the
        // task ends as INVALID, so it is never reported as a success.
        private void handleSuccess() {
            File downloadFile = getDownloadFile();
            if (asset.isValid(downloadFile)) {
                downloadStatus = DOWNLOAD_STATUS_SUCCESS;
            } else {
                downloadStatus = DOWNLOAD_STATUS_INVALID;
                if (!downloadFile.delete()) {
                    Log.w(TAG, String.format("Failed to delete invalid download file: %s", downloadFile.getAbsolutePath()));
                }
            }
            updateDownloadTasksDao();
            onDownloadFinish();
            LOG(String.format("onSuccess: %s, %s", asset.getName(), downloadStatus));
        }
    
    };
    
    public CommonDownloadTaskInternal() {
        this.id = nextId++;
    }
    
    /**
     * Reads the superclass state first, then status, date and percent, in the exact order
     * writeToParcel writes them. Changing one side without the other misreads the parcel.
     */
    private CommonDownloadTaskInternal(Parcel in) {
        super(in);
        this.downloadStatus = in.readString();
        this.downloadDate = (Date) in.readSerializable();
        this.downloadPercent = in.readFloat();
        this.id = nextId++;
    }
    
    private static void LOG(String msg) {
        if (ENABLE_LOG) {
            Log.d(TAG, msg);
        }
    }
    
    private void _remove() {
        _remove(false);
    }
    
    /**
     * A task that has not succeeded only has a partial .tmp file to delete, while a successful
     * file is kept unless removeFile is true. isSuccess may switch the status to MISSING here if
     * the final file is gone. The row is deleted before the listener and notifier are told.
     */
    private void _remove(boolean removeFile) {
        if (!isSuccess()) {
            File downloadTempFile = getDownloadTempFile();
            if (!downloadTempFile.delete()) {
                Log.w(TAG, String.format("Failed to delete invalid download temp file: %s", downloadTempFile.getAbsolutePath()));
            }
        } else if (removeFile) {
            File downloadFile = getDownloadFile();
            if (!downloadFile.delete()) {
                Log.w(TAG, String.format("Failed to delete download file: %s", downloadFile.getAbsolutePath()));
            }
        }
        deleteDownloadTaskDao();
        if (downloadListener != null) {
            downloadListener.onRemove(this);
        }
        
        DownloadEventNotifier.notifyRemove(context, this);
    }
    
    /**
     * The downloader writes to downloadFilePath plus ".tmp" until the file is complete.
     */
    private File getDownloadTempFile() {
        return new File(downloadFilePath + ".tmp");
    }
    
    private File getDownloadFile() {
        return new File(downloadFilePath);
    }
    
    /**
     * Checks the three dependencies injected by setContext, setDownloadTasksDao and
     * setFileDownloader; start() refuses to run without all of them.
     */
    private boolean isInit() {
        return context != null && downloadTasksDao != null && fileDownloader != null;
    }
    
    private void deleteDownloadTaskDao() {
        if (downloadTasksDao == null) {
            return;
        }
        
        downloadTasksDao.delete(this);
    }
    
    /**
     * With no DAO injected, the row is left untouched and the change lives only in memory;
     * deleteDownloadTaskDao behaves the same way.
     */
    private void updateDownloadTasksDao() {
        if (downloadTasksDao == null) {
            return;
        }
        
        downloadTasksDao.update(this);
    }
    
    /**
     * Clears the speed baseline so getDownloadSpeed measures only this run and ignores bytes
     * counted before it started.
     */
    private void onDownloadStart() {
        if (downloadListener != null) {
            downloadListener.onStart(this);
        }
        
        DownloadEventNotifier.notifyStart(context, this);
        
        firstReceiveDataTime = -1;
        firstReceiveDataBaseSize = -1;
    }
    
    private void onDownloadProgressChange() {
        long currentTime = System.currentTimeMillis();
        // Listeners hear about progress at most once per second. The speed baseline below is
        // captured on the first report regardless of that throttle.
        if (currentTime - lastProgressChangeTime > 1000) {
            lastProgressChangeTime = currentTime;
            if (downloadListener != null) {
                downloadListener.onProgressChange(this);
            }
            DownloadEventNotifier.notifyProgressChange(context, this);
        }
        
        if (firstReceiveDataTime < 0) {
            firstReceiveDataTime = currentTime;
            firstReceiveDataBaseSize = downloadSize;
        }
    }
    
    /**
     * Listeners and the complete action run before isStarted is cleared. A removal requested
     * during the download happens last, after everyone has seen the final status.
     */
    private void onDownloadFinish() {
        if (downloadListener != null) {
            downloadListener.onFinish(this);
        }
        
        DownloadEventNotifier.notifyFinish(context, this);
        
        executeCompleteAction();
        
        isStarted = false;
        if (isRemoveOnFinish) {
            _remove();
        }
        
    }
    
    /**
     * Only a SUCCESS status together with the complete action "OPEN" calls
     * DownloadEventReporter.handleComplete; any other action or status does nothing.
     */
    private void executeCompleteAction() {
        if (!DOWNLOAD_STATUS_SUCCESS.equals(downloadStatus)) {
            return;
        }
        
        if ("OPEN".equals(completeAction)) {
            DownloadEventReporter.handleComplete(context, downloadFilePath, asset, this);
        }
    }
    
    public static final Parcelable.Creator<CommonDownloadTaskInternal> CREATOR = new Parcelable.Creator<CommonDownloadTaskInternal>() {
        @Override
        public CommonDownloadTaskInternal createFromParcel(Parcel in) {
            return new CommonDownloadTaskInternal(in);
        }
        
        @Override
        public CommonDownloadTaskInternal[] newArray(int size) {
            return new CommonDownloadTaskInternal[size];
        }
    };
    
    @Override
    public int describeContents() {
        return super.describeContents();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.downloadStatus);
        dest.writeSerializable(this.downloadDate);
        dest.writeFloat(this.downloadPercent);
    }
    
    /**
     * isStarted splits the three active statuses. Here they mean a live download; in isAborted
     * they mean a task left in an active status with no running download, such as a row loaded
     * from the database.
     */
    @Override
    public boolean isDownloading() {
        return this.isStarted && (this.DOWNLOAD_STATUS_WAITING.equals(this.downloadStatus) || this.DOWNLOAD_STATUS_PREPARING.equals(this.downloadStatus) || this.DOWNLOAD_STATUS_DOWNLOADING.equals(this.downloadStatus));
    }
    
    @Override
    public boolean isAborted() {
        return !this.isStarted && (this.DOWNLOAD_STATUS_WAITING.equals(this.downloadStatus) || this.DOWNLOAD_STATUS_PREPARING.equals(this.downloadStatus) || this.DOWNLOAD_STATUS_DOWNLOADING.equals(this.downloadStatus));
    }
    
    @Override
    public boolean isCanceled() {
        return DOWNLOAD_STATUS_CANCEL.equals(downloadStatus);
    }
    
    /**
     * Side effect: a SUCCESS task whose file no longer exists is switched to MISSING and saved.
     * Later calls then return false, and isMissing returns true.
     */
    @Override
    public boolean isSuccess() {
        if (!DOWNLOAD_STATUS_SUCCESS.equals(downloadStatus)) {
            return false;
        }
        File file = new File(downloadFilePath);
        if (!file.exists()) {
            downloadStatus = DOWNLOAD_STATUS_MISSING;
            updateDownloadTasksDao();
            return false;
        }
        return true;
    }
    
    @Override
    public boolean isInvalid() {
        return DOWNLOAD_STATUS_INVALID.equals(downloadStatus);
    }
    
    /**
     * Catch-all: ERROR, INVALID, EXPIRE, MISSING and a null status all count as failed. Because
     * isSuccess is called, this check can also mark a vanished file as MISSING.
     */
    @Override
    public boolean isFailed() {
        return !this.isDownloading() && !this.isAborted() && !this.isCanceled() && !this.isSuccess();
    }
    
    @Override
    public boolean isExpired() {
        return DOWNLOAD_STATUS_EXPIRE.equals(downloadStatus);
    }
    
    @Override
    public boolean isMissing() {
        return DOWNLOAD_STATUS_MISSING.equals(downloadStatus);
    }
    
    @Override
    public boolean isWaiting() {
        return this.isStarted && this.DOWNLOAD_STATUS_WAITING.equals(this.downloadStatus);
    }
    
    @Override
    public boolean isPreparing() {
        return this.isStarted && this.DOWNLOAD_STATUS_PREPARING.equals(this.downloadStatus);
    }
    
    @Override
    public Date getDownloadDate() {
        return this.downloadDate;
    }
    
    @Override
    public float getDownloadPercent() {
        return this.downloadPercent;
    }
    
    @Override
    public long getDownloadSize() {
        return downloadSize;
    }
    
    @Override
    public long getTotalSize() {
        return totalSize;
    }
    
    /**
     * Returns the average bytes per second since the baseline, or -1 before a baseline exists or
     * within its first second. Example: with a baseline of 1000 bytes and 6000 bytes 2500 ms
     * later, the result is 5000 / 2.5 = 2000.
     */
    @Override
    public long getDownloadSpeed() {
        if (firstReceiveDataTime < 0 || firstReceiveDataBaseSize < 0) {
            return -1L;
        }
        long time = System.currentTimeMillis() - firstReceiveDataTime;
        if (time < 1000) {
            return -1L;
        }
        
        double speed = (double) (downloadSize - firstReceiveDataBaseSize) / ((double) time / 1000D);
        
        return (long) speed;
    }
    
    @Override
    public long getRealTimeDownloadSpeed() {
        return -1L;
    }
    
    public int getId() {
        return id;
    }
    
    public String get__downloadFilePath() {
        return downloadFilePath;
    }
    
    public void set__assetHash(String assetHash) {
    
    }
    
    public String get__downloadStatus() {
        return downloadStatus;
    }
    
    public void set__downloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
    
    public Date get__downloadDate() {
        return downloadDate;
    }
    
    public void set__downloadDate(Date downloadDate) {
        this.downloadDate = downloadDate;
    }
    
    public float get__downloadPercent() {
        return downloadPercent;
    }
    
    public void set__downloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }
    
    public String get__assetHash() {
        return asset.getHash();
    }
    
    public String get__assetJson() {
        return asset.toJson();
    }
    
    public void set__assetJson(String assetJson) {
        asset = Asset.fromJson(assetJson);
    }
    
    public String get__simpleDisplayInfoJson() {
        return simpleDisplayInfo.toJson();
    }
    
    public void set__simpleDisplayInfoJson(String simpleDisplayInfoJson) {
        simpleDisplayInfo = SimpleDisplayInfo.fromJson(simpleDisplayInfoJson);
    }
    
    public String get__completeAction() {
        return completeAction;
    }
    
    public void set__completeAction(String completeAction) {
        this.completeAction = completeAction;
    }
    
    public String get__userData() {
        return userData;
    }
    
    public void set__userData(String userData) {
        this.userData = userData;
    }
    
    public void set__downloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }
    
    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    public void setDownloadTasksDao(RuntimeExceptionDao<CommonDownloadTaskInternal, String> downloadTasksDao) {
        this.downloadTasksDao = downloadTasksDao;
    }
    
    /**
     * A running or already successful task cannot start, and the isSuccess check here may also
     * flip a vanished file to MISSING.
     */
    public boolean isCanStart() {
        return isInit() && !isDownloading() && !isSuccess();
    }
    
    public boolean start() {
        if (!isCanStart()) {
            return false;
        }
        // An aborted or canceled task keeps its recorded date, percent and sizes. Any other task
        // is reset as a fresh download.
        if (!isAborted() && !isCanceled()) {
            downloadDate = new Date();
            downloadPercent = 0;
            totalSize = -1;
            downloadSize = -1;
        }
        isStarted = true;
        lastDownloadPercent = 0;
        // The status is saved as WAITING before the downloader is called; the downloader's
        // callbacks then move it on.
        downloadStatus = DOWNLOAD_STATUS_WAITING;
        updateDownloadTasksDao();
        downloadController = fileDownloader.download(downloadFilePath, asset.getUrl(), listener);
        onDownloadStart();
        return true;
    }
    
    /**
     * Has no effect before start() has set a controller, or while the controller reports it cannot
     * cancel. A task still in WAITING is marked canceled, saved and finished right here.
     */
    public void cancel() {
        if (downloadController == null) {
            return;
        }
        if (!downloadController.canCancel()) {
            return;
        }
        if (DOWNLOAD_STATUS_WAITING.equals(downloadStatus)) {
            downloadStatus = DOWNLOAD_STATUS_CANCEL;
            updateDownloadTasksDao();
            onDownloadFinish();
        }
    }
    
    /**
     * A running task is only flagged and canceled here; the actual removal then happens in
     * onDownloadFinish.
     */
    public void remove(boolean removeFile) {
        if (isDownloading()) {
            isRemoveOnFinish = true;
            cancel();
        } else {
            _remove(removeFile);
        }
    }
    
    /**
     * Swaps in a fresh copy of the same asset (equal by equals), and saves the row, only when the
     * stored asset has expired and the given one has not.
     */
    public void updateExpiredAsset(DownloadTask downloadTask) {
        if (asset.isExpired() && !downloadTask.getAsset().isExpired()) {
            if (!asset.equals(downloadTask.getAsset())) {
                return;
            }
            asset = downloadTask.getAsset();
            updateDownloadTasksDao();
        }
    }
    
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
    
    /**
     * Each callback receives this task, and onRemove fires after the row has been deleted.
     */
    public interface DownloadListener {
        
        void onStart(DownloadTask task);
        
        void onProgressChange(DownloadTask task);
        
        void onFinish(DownloadTask task);
        
        void onRemove(DownloadTask task);
    }
}
