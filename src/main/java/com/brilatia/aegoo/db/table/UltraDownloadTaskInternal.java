/*
 * Tracks one torrent download, stores it as an ORMLite row, and runs it through a jlibtorrent
 * SessionManager. start either marks the task WAITING or also begins it. Beginning a task fetches
 * the .torrent bytes over OkHttp when none are stored, builds a TorrentInfo with web seeds and
 * trackers, and adds it to the session so that only the first file downloads, under a ".tmp" name.
 * Session alerts then update the status string, save the row and notify the listener and
 * DownloadEventNotifier; a finished torrent is renamed to its final name, and only the
 * FILE_RENAMED alert marks success. The context and DAO must be set before start, because isInit
 * gates it, and __start also needs a session manager.
 */
package com.brilatia.aegoo.db.table;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.download.DownloadTask;
import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.Pair;
import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.alerts.FileRenamedAlert;
import com.frostwire.jlibtorrent.alerts.TorrentAlert;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.lib.core.events.DownloadEventReporter;
import app.config.AppConfig;
import app.core.receiver.DownloadEventNotifier;
import app.devicestats.LanguageUtils;
import app.devicestats.NetworkUtils;
import app.storage.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@DatabaseTable(tableName = "ultra_download_tasks")
public class UltraDownloadTaskInternal extends DownloadTask {
    /**
     * Rebuilds tasks through the private Parcel constructor, which must read the fields in the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<UltraDownloadTaskInternal> CREATOR = new Parcelable.Creator<UltraDownloadTaskInternal>() {
        @Override
        public UltraDownloadTaskInternal createFromParcel(Parcel source) {
            return new UltraDownloadTaskInternal(source);
        }

        @Override
        public UltraDownloadTaskInternal[] newArray(int size) {
            return new UltraDownloadTaskInternal[size];
        }
    };
    private static final String TAG = UltraDownloadTaskInternal.class.getSimpleName();
    private static final boolean ENABLE_LOG = true;
    private static final String DOWNLOAD_STATUS_PREPARING = "PREPARING";
    private static final String DOWNLOAD_STATUS_WAITING = "WAITING";
    private static final String DOWNLOAD_STATUS_DOWNLOADING = "DOWNLOADING";
    private static final String DOWNLOAD_STATUS_SUCCESS = "SUCCESS";
    private static final String DOWNLOAD_STATUS_ERROR = "ERROR";
    private static final String DOWNLOAD_STATUS_EXPIRE = "EXPIRE";
    private static final String DOWNLOAD_STATUS_MISSING = "MISSING";//downloaded file no longer exists
    private static final String DOWNLOAD_STATUS_INVALID = "INVALID";
    private static final String DOWNLOAD_STATUS_CANCEL = "CANCEL";
    /**
     * Process-wide counter behind each instance's id; it is not stored, so ids start again from
     * zero in each process and are unrelated to the asset-hash key.
     */
    private static int _id = 0;
    /**
     * Static, so the one-second throttle in onDownloadProgressChange is shared by every task
     * instance rather than kept per task.
     */
    private static long lastProgressChangeTime = 0L;
    /**
     * Primary key of the row; set__assetHash ignores its argument and get__assetHash reads the
     * asset, so the key always follows the asset.
     */
    @DatabaseField(columnName = "asset_hash", canBeNull = false, unique = true, index = true, id = true, useGetSet = true)
    private String __assetHash;
    @DatabaseField(columnName = "asset_json", canBeNull = false, useGetSet = true)
    private String __assetJson;
    @DatabaseField(columnName = "download_file_path", canBeNull = false, useGetSet = true)
    private String __downloadFilePath;
    @DatabaseField(columnName = "download_status", useGetSet = true)
    private String __downloadStatus;
    @DatabaseField(columnName = "download_date", useGetSet = true)
    private Date __downloadDate;
    @DatabaseField(columnName = "download_percent", useGetSet = true)
    private float __downloadPercent;
    @DatabaseField(columnName = "simple_display_info_json", useGetSet = true)
    private String __simpleDisplayInfoJson;
    @DatabaseField(columnName = "user_data", useGetSet = true)
    private String __userData;
    @DatabaseField(columnName = "complete_action", useGetSet = true)
    private String __completeAction;
    @DatabaseField(columnName = "total_size", useGetSet = true)
    private long __totalSize;
    @DatabaseField(columnName = "download_size", useGetSet = true)
    private long __downloadSize;
    /**
     * Keeps the fetched .torrent bytes so that a later start can skip the network fetch in _start.
     */
    @DatabaseField(columnName = "torrent_data", dataType = DataType.BYTE_ARRAY, useGetSet = true)
    private byte[] __torrentData;
    /**
     * Holds one of the DOWNLOAD_STATUS_ strings, or null before any start; every is* check
     * compares against it.
     */
    private String downloadStatus;
    private float downloadPercent;
    /**
     * -1 means not known yet; __start fills it from the size of file 0.
     */
    private long totalSize = -1L;
    private long downloadSize = -1L;
    private byte[] torrentData = null;
    private SessionManager sessionManager;
    /**
     * Baseline for getDownloadSpeed, captured on the first progress event with a known size and
     * reset by onDownloadStart; -1 means not captured.
     */
    private long firstReceiveDataTime = -1L;
    private long firstReceiveDataBaseSize = -1L;
    private Context context;
    /**
     * True from doWaiting until onDownloadFinish; most alert branches are ignored while it is
     * false, and together with the status it tells a live download apart from an aborted one.
     */
    private boolean isStarted = false;
    /**
     * Set by remove during a live download so that onDownloadFinish removes the task once the
     * cancel completes.
     */
    private boolean isRemoveOnFinish = false;
    private Date downloadDate;
    /**
     * Percent at the last save made by the STATS branch; the row is written again only after more
     * than one further point.
     */
    private float lastDownloadPercent;
    /**
     * Bytes already held when this run began; the STATS branch adds it to the handle's
     * totalDownload so a resumed run counts on from the earlier size.
     */
    private long lastDownloadSize;
    private TorrentHandle torrentHandle = null;
    private TorrentInfo torrentInfo;
    private DownloadListener downloadListener;
    private RuntimeExceptionDao<UltraDownloadTaskInternal, String> downloadTasksDao;
    /**
     * Kept so that cancel can abort a .torrent fetch that is still in flight.
     */
    private Call torrentCall = null;
    private int id = _id++, retryNum = 0;
    /**
     * Alert types this listener subscribes to; types() returns this array to the session.
     */
    private int[] alertTypes = new int[]{
            AlertType.ADD_TORRENT.swig(),
            AlertType.TORRENT_REMOVED.swig(),
            AlertType.TORRENT_FINISHED.swig(),
            AlertType.TORRENT_ERROR.swig(),
            AlertType.TORRENT_PAUSED.swig(),
            AlertType.TORRENT_RESUMED.swig(),
            AlertType.FILE_RENAMED.swig(),
            AlertType.FILE_RENAME_FAILED.swig(),
            AlertType.STATS.swig()};
    /**
     * Receives session alerts; it compares info hashes because the session can carry other
     * torrents.
     */
    private AlertListener alertListener = new AlertListener() {
        @Override
        public void alert(Alert<?> alert) {
            AlertType type = alert.type();
            if (context == null) {
                return;
            }
            // This runs before the info-hash check, so while started with no network, any alert
            // ends this run as EXPIRE or ERROR.
            if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE && isStarted) {
                if (asset.isExpired()) {
                    downloadStatus = DOWNLOAD_STATUS_EXPIRE;
                } else {
                    downloadStatus = DOWNLOAD_STATUS_ERROR;
                }
                updateDownloadTasksDao();
                onDownloadFinish();
                return;
            }
            // The cast assumes every subscribed type is a torrent alert; torrentInfo is set in
            // __start before the listener is added.
            TorrentAlert<?> torrentAlert = (TorrentAlert<?>) alert;
            if (!torrentAlert.handle().infoHash().equals(torrentInfo.infoHash())) {
                return;
            }
            // download() hands back no handle here, so it is looked up by info hash once the
            // torrent is added; if none is found, the run ends as ERROR.
            if (AlertType.ADD_TORRENT.equals(type) && isStarted) {
                if (torrentHandle == null && sessionManager != null) {
                    torrentHandle = sessionManager.find(torrentInfo.infoHash());
                }
                if (torrentHandle != null) {
                    torrentHandle.resume();
                } else {
                    downloadStatus = DOWNLOAD_STATUS_ERROR;
                    updateDownloadTasksDao();
                    onDownloadFinish();
                }
            } else if (AlertType.TORRENT_REMOVED.equals(type)) {
                torrentHandle = null;
                if (sessionManager != null) {
                    sessionManager.removeListener(alertListener);
                }
            } else if (AlertType.TORRENT_FINISHED.equals(type) && isStarted) {
                if (torrentHandle != null) {
                    // rename the temp file to the final name; success is reported on FILE_RENAMED
                    torrentHandle.renameFile(0, getDownloadFile().getName());
                    return;
                }
            } else if (AlertType.TORRENT_ERROR.equals(type) && isStarted) {
                if (asset.isExpired()) {
                    downloadStatus = DOWNLOAD_STATUS_EXPIRE;
                } else {
                    downloadStatus = DOWNLOAD_STATUS_ERROR;
                }
                updateDownloadTasksDao();
                onDownloadFinish();
            } else if (AlertType.TORRENT_PAUSED.equals(type) && isStarted) {
                downloadStatus = DOWNLOAD_STATUS_CANCEL;
                updateDownloadTasksDao();
                onDownloadFinish();
            } else if (AlertType.TORRENT_RESUMED.equals(type) && isStarted) {
                downloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
                updateDownloadTasksDao();
                onDownloadProgressChange();
            } else if (AlertType.FILE_RENAMED.equals(type) && isStarted) {
                File downloadFile = getDownloadFile();
                FileRenamedAlert fileRenamedAlert = (FileRenamedAlert) alert;
                // Only a rename to the final name counts as success, which matches the rename
                // requested in the TORRENT_FINISHED branch; other renames are ignored.
                if (fileRenamedAlert.newName().equals(downloadFile.getName())) {
                    downloadStatus = DOWNLOAD_STATUS_SUCCESS;
                    updateDownloadTasksDao();
                    onDownloadFinish();
                }
            } else if (AlertType.FILE_RENAME_FAILED.equals(type) && isStarted) {
                downloadStatus = DOWNLOAD_STATUS_ERROR;
                updateDownloadTasksDao();
                onDownloadFinish();
            } else if (AlertType.STATS.equals(type) && isStarted) {
                if (!DOWNLOAD_STATUS_DOWNLOADING.equals(downloadStatus)) {
                    downloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
                    updateDownloadTasksDao();
                }
                if (torrentHandle != null) {
                    // progress[0] is the byte count of file 0; when it is zero or less, the
                    // session total plus lastDownloadSize is used instead. Either way downloadSize
                    // only grows, e.g. lastDownloadSize 400 plus totalDownload 100 gives 500,
                    // which replaces 450.
                    long[] progress = torrentHandle.fileProgress();
                    long totalDownload = lastDownloadSize + (long) torrentHandle.status().totalDownload();

                    if (progress[0] <= 0 && totalDownload > downloadSize) {
                        downloadSize = totalDownload;
                    } else if (progress[0] > downloadSize) {
                        downloadSize = progress[0];
                    }

                }
                // Clamps the size to the total and derives the percent, e.g. 750 of 1000 bytes
                // gives 75.0.
                if (downloadSize > 0 && totalSize > 0) {
                    downloadSize = downloadSize > totalSize ? totalSize : downloadSize;
                    downloadPercent = (float) ((double) downloadSize / (double) totalSize * 100.0d);
                    onDownloadProgressChange();
                }
                // Saves only when the gain is strictly above one point: from 10.0, a value of 11.5
                // saves but 11.0 does not.
                if (downloadPercent - lastDownloadPercent > 1.0f) {
                    lastDownloadPercent = downloadPercent;
                    updateDownloadTasksDao();
                }
            }
        }

        @Override
        public int[] types() {
            return alertTypes;
        }
    };
    /**
     * Runtime collaborators (context, DAO, session, listener) are not parceled, so a copy built
     * here must have them set again before start.
     */
    private UltraDownloadTaskInternal(Parcel in) {
        super(in);
        this.downloadStatus = in.readString();
        this.downloadDate = (Date) in.readSerializable();
        this.downloadPercent = in.readFloat();
        this.totalSize = in.readLong();
        this.downloadSize = in.readLong();
        this.torrentData = in.createByteArray();
    }

    /**
     * ORMLite builds rows through this no-argument constructor, then fills fields through the
     * set__ accessors.
     */
    public UltraDownloadTaskInternal() {
    }

    private static void LOG(String msg) {
        if (ENABLE_LOG)
            Log.d(TAG, msg);
    }

    /**
     * Resumes a still-valid handle; otherwise it adds a fresh torrent. Returns false with no
     * session, an unparsable torrent or no files, and the caller reports that as a start failure.
     */
    private boolean __start() {
        if (torrentHandle != null && torrentHandle.isValid()) {
            torrentHandle.resume();
            return true;
        }
        if (sessionManager == null) {
            return false;
        }
        torrentInfo = buildTorrentInfo();
        if (torrentInfo == null) {
            return false;
        }
        if (torrentInfo.numFiles() <= 0) {
            return false;
        }
        FileStorage fileStorage = torrentInfo.files();
        // Only file 0 is downloaded; every other file is set to IGNORE.
        Priority[] priorities = Priority.array(Priority.IGNORE, fileStorage.numFiles());
        priorities[0] = Priority.NORMAL;
        // Renaming in the storage before adding means partial data goes to the .tmp path;
        // TORRENT_FINISHED later renames it to the final name.
        fileStorage.renameFile(0, getDownloadTempFile().getName());
        totalSize = fileStorage.fileSize(0);
        // The listener is added before download() so that the ADD_TORRENT alert is not missed.
        sessionManager.addListener(alertListener);
        sessionManager.download(torrentInfo, FileUtils.getDownloadDirectory(), null, priorities, null);
        return true;
    }

    private void _remove() {
        _remove(false);
    }

    @Override
    public long getRealTimeDownloadSpeed() {
        // Live speed is not reported here; getDownloadSpeed gives the average since the first data
        // instead.
        return -1;
    }

    @Override
    public boolean isDownloading() {
        return isStarted && (DOWNLOAD_STATUS_WAITING.equals(downloadStatus) ||
                DOWNLOAD_STATUS_PREPARING.equals(downloadStatus) ||
                DOWNLOAD_STATUS_DOWNLOADING.equals(downloadStatus));
    }

    @Override
    public boolean isWaiting() {
        return isStarted && DOWNLOAD_STATUS_WAITING.equals(downloadStatus);
    }

    @Override
    public boolean isPreparing() {
        return isStarted && DOWNLOAD_STATUS_PREPARING.equals(downloadStatus);
    }

    @Override
    public boolean isExpired() {
        return DOWNLOAD_STATUS_EXPIRE.equals(downloadStatus);
    }

    /**
     * Every state that is not live, aborted, canceled or success counts as failed, including
     * ERROR, EXPIRE, MISSING, INVALID and a null status.
     */
    @Override
    public boolean isFailed() {
        return !isDownloading() && !isAborted() && !isCanceled() && !isSuccess();
    }

    /**
     * Has a side effect: a SUCCESS task whose file is gone is switched to MISSING and saved.
     */
    @Override
    public boolean isSuccess() {
        if (!DOWNLOAD_STATUS_SUCCESS.equals(downloadStatus)) {
            return false;
        } else {
            if (!getDownloadFile().exists()) {
                downloadStatus = DOWNLOAD_STATUS_MISSING;
                updateDownloadTasksDao();
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean isMissing() {
        return DOWNLOAD_STATUS_MISSING.equals(downloadStatus);
    }

    @Override
    public boolean isInvalid() {
        return DOWNLOAD_STATUS_INVALID.equals(downloadStatus);
    }

    /**
     * A live status stored in the row while not started in this process, as with a task loaded
     * from the database after the process ended mid-download.
     */
    @Override
    public boolean isAborted() {
        return !isStarted && (DOWNLOAD_STATUS_WAITING.equals(downloadStatus)
                || DOWNLOAD_STATUS_PREPARING.equals(downloadStatus)
                || DOWNLOAD_STATUS_DOWNLOADING.equals(downloadStatus));
    }

    @Override
    public boolean isCanceled() {
        return DOWNLOAD_STATUS_CANCEL.equals(downloadStatus);
    }

    @Override
    public Date getDownloadDate() {
        return downloadDate;
    }

    @Override
    public float getDownloadPercent() {
        return downloadPercent;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Average speed since the baseline, e.g. base 1,000,000 bytes and now 3,000,000 after 4000 ms
     * gives 500,000 bytes per second; under one second it returns -1.
     */
    @Override
    public long getDownloadSpeed() {
        if (firstReceiveDataTime < 0 || firstReceiveDataBaseSize < 0) {
            return -1L;
        }
        long usedTime = System.currentTimeMillis() - firstReceiveDataTime;
        if (usedTime < 1000) {
            return -1L;
        }
        long usedDataSize = downloadSize - firstReceiveDataBaseSize;
        return (long) ((double) usedDataSize / ((double) usedTime / 1000.0f));
    }

    private boolean isInit() {
        return context != null && downloadTasksDao != null;
    }

    /**
     * Runs only for SUCCESS, and only when completeAction is "OPEN".
     */
    private void executeCompleteAction() {
        if (!DOWNLOAD_STATUS_SUCCESS.equals(downloadStatus)) {
            return;
        }
        if ("OPEN".equals(completeAction)) {
            DownloadEventReporter.handleComplete(context, downloadFilePath, asset, this);
        }
    }

    private void onDownloadStart() {
        if (downloadListener != null) {
            downloadListener.onStart(this);
        }
        DownloadEventNotifier.notifyStart(context, this);
        // Clears the speed baseline so the average is measured from this run's first progress.
        firstReceiveDataTime = -1L;
        firstReceiveDataBaseSize = -1L;
    }

    /**
     * Listener and broadcast calls are throttled to one per second, but the speed baseline is
     * still captured on the first call with a known size.
     */
    private void onDownloadProgressChange() {
        long now = System.currentTimeMillis();
        if (now - lastProgressChangeTime > 1000L) {
            lastProgressChangeTime = now;

            if (downloadListener != null) {
                downloadListener.onProgressChange(this);
            }
            DownloadEventNotifier.notifyProgressChange(context, this);
        }
        if (firstReceiveDataTime < 0L && downloadSize >= 0L) {
            firstReceiveDataTime = now;
            firstReceiveDataBaseSize = downloadSize;
        }
    }

    private File getDownloadFile() {
        return new File(downloadFilePath);
    }

    private File getDownloadTempFile() {
        return new File(downloadFilePath + ".tmp");
    }

    /**
     * TorrentInfo is built from a temp file written with the stored bytes; it returns null for
     * empty bytes, a failed write or an unparsable torrent.
     */
    private TorrentInfo buildTorrentInfo() {
        File file = null;
        if (torrentData != null && torrentData.length > 0) {
            file = FileUtils.createTempFileWithData("storeapp", "torrent", torrentData);
        }
        if (file == null) {
            return null;
        }
        TorrentInfo torrentInfo = null;
        try {
            torrentInfo = new TorrentInfo(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (torrentInfo == null) {
            return null;
        }
        String seedUrl = asset.getSeedUrl();
        String[] seedUrls = asset.getSeedUrls();
        // A seedUrls list takes precedence; otherwise the single seedUrl is added getSeedUrlCount
        // times, each with its own referer header numbered from 1.
        if (seedUrls != null && seedUrls.length > 0) {
            for (String url : seedUrls) {
                torrentInfo.addUrlSeed(url);
            }
        } else {
            if (!TextUtils.isEmpty(seedUrl)) {
                int count = asset.getSeedUrlCount();
                for (int i = 0; i < count; ++i) {
                    ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
                    headers.add(new Pair<String, String>("referer", "https://storeapp.example/client-3172504-" + (i + 1)));
                    torrentInfo.addUrlSeed(seedUrl, "", headers);
                }
            }
        }
        // Trackers are added after the seeds.
        List<String> trackers = asset.getTrackers();
        if (trackers != null && !trackers.isEmpty()) {
            for (String t : trackers) {
                torrentInfo.addTracker(t);
            }
        }
        return torrentInfo;
    }

    /**
     * No-op until a DAO is set; the row is found by the asset-hash key.
     */
    private void updateDownloadTasksDao() {
        if (downloadTasksDao == null) {
            return;
        }
        downloadTasksDao.update(this);
    }

    private void deleteDownloadTaskDao() {
        if (downloadTasksDao == null) {
            return;
        }
        downloadTasksDao.delete(this);
    }

    /**
     * Removing the torrent from the session leads to the TORRENT_REMOVED branch detaching the
     * listener. isStarted is cleared after the callbacks, so they still see the task as started,
     * and before any deferred removal.
     */
    private void onDownloadFinish() {
        if (sessionManager != null && torrentHandle != null) {
            sessionManager.remove(torrentHandle);
        }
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
     * Always returns true; failures arrive later through the StartFailedListener, which ends the
     * run as ERROR.
     */
    private boolean doStart() {
        _start(new StartFailedListener() {
            @Override
            public void onStartFailed() {
                downloadStatus = DOWNLOAD_STATUS_ERROR;
                updateDownloadTasksDao();
                onDownloadFinish();
            }
        });
        return true;
    }

    /**
     * Refuses when isCanStart fails. A fresh run resets date, percent and sizes; an aborted or
     * canceled run keeps them so it resumes, e.g. a cancel at 5000 bytes gives lastDownloadSize
     * 5000, while a fresh run's -1 gives 0.
     */
    private boolean doWaiting() {
        if (!isCanStart()) {
            return false;
        }
        if (!isAborted() && !isCanceled()) {
            downloadDate = new Date();
            downloadPercent = 0.0f;
            totalSize = -1;
            downloadSize = -1;
        }
        isStarted = true;
        lastDownloadPercent = 0.0f;
        lastDownloadSize = downloadSize < 0 ? 0 : downloadSize;
        downloadStatus = DOWNLOAD_STATUS_WAITING;
        updateDownloadTasksDao();
        onDownloadStart();
        return true;
    }

    /**
     * Sets PREPARING first; the callbacks below check it to detect a cancel that happened during
     * the fetch.
     */
    private void _start(final StartFailedListener event) {
        downloadStatus = DOWNLOAD_STATUS_PREPARING;
        updateDownloadTasksDao();
        onDownloadProgressChange();
        if (torrentData == null) {
            String torrentUrl = asset.getTorrentUrl();
            if (TextUtils.isEmpty(torrentUrl)) {
                event.onStartFailed();
                return;
            }
            Request.Builder request = new Request.Builder();

            request.url(torrentUrl);
            request.header("User-Agent", NetworkUtils.getUserAgent());
            request.header("Accept-Language", LanguageUtils.formatLanguage(AppConfig.getLanguage()));

            Call call = NetworkUtils.newCall(context, request.build(), 60L);
            torrentCall = call;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    // A call canceled through cancel() ends silently, since cancel has already
                    // reported the finish.
                    if (call.isCanceled()) {
                        return;
                    }
                    // retry the whole start up to three times before reporting failure
                    if (retryNum < 3) {
                        doStart();
                        ++retryNum;
                        return;
                    }
                    event.onStartFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // Fails only while still PREPARING, so a cancel made during the fetch does not
                    // lead to a second finish.
                    if (!response.isSuccessful()) {
                        body.close();
                        if (isPreparing()) {
                            event.onStartFailed();
                        }
                        return;
                    }
                    // The bytes are saved even if the task was canceled meanwhile, so the next
                    // start skips the fetch.
                    torrentData = response.body().bytes();
                    body.close();
                    updateDownloadTasksDao();
                    if (!isPreparing()) {
                        return;
                    }
                    if (!__start()) {
                        event.onStartFailed();
                    }
                }

            });
        } else {
            if (!__start()) {
                event.onStartFailed();
            }
        }
    }

    /**
     * The argument is ignored because the key comes from get__assetHash.
     */
    public void set__assetHash(String assetHash) {
        // the hash is always taken from the asset
    }

    public String get__assetHash() {
        return asset.getHash();
    }

    public String get__assetJson() {
        return asset.toJson();
    }

    /**
     * The asset is round-tripped through JSON in the asset_json column.
     */
    public void set__assetJson(String json) {
        this.asset = Asset.fromJson(json);
    }

    public String get__downloadFilePath() {
        return downloadFilePath;
    }

    public void set__downloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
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
        return getDownloadPercent();
    }

    public void set__downloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public String get__simpleDisplayInfoJson() {
        return simpleDisplayInfo.toJson();
    }

    public void set__simpleDisplayInfoJson(String simpleDisplayInfoJson) {
        this.simpleDisplayInfo = SimpleDisplayInfo.fromJson(simpleDisplayInfoJson);
    }

    public String get__userData() {
        return userData;
    }

    public void set__userData(String userData) {
        this.userData = userData;
    }

    public String get__completeAction() {
        return completeAction;
    }

    public void set__completeAction(String completeAction) {
        this.completeAction = completeAction;
    }

    public long get__totalSize() {
        return totalSize;
    }

    public void set__totalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long get__downloadSize() {
        return downloadSize;
    }

    public void set__downloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public byte[] get__torrentData() {
        return torrentData;
    }

    public void set__torrentData(byte[] torrentData) {
        this.torrentData = torrentData;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    /**
     * Write order must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.downloadStatus);
        dest.writeSerializable(this.downloadDate);
        dest.writeFloat(this.downloadPercent);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.downloadSize);
        dest.writeByteArray(this.torrentData);
    }

    /**
     * Because isSuccess can switch a task with a missing file to MISSING, such a task becomes
     * startable again.
     */
    public boolean isCanStart() {
        return isInit() && !isDownloading() && !isSuccess();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDownloadTasksDao(RuntimeExceptionDao<UltraDownloadTaskInternal, String> downloadTasksDao) {
        this.downloadTasksDao = downloadTasksDao;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * WAITING only queues the task; START queues it and begins at once; START_WAITING begins only
     * a task already WAITING. Any other mode, including null, returns false.
     */
    public boolean start(StartMode mode) {
        if (mode == StartMode.WAITING) {
            return doWaiting();
        } else if (mode == StartMode.START) {
            return doWaiting() && doStart();
        } else if (mode == StartMode.START_WAITING) {
            return isWaiting() && doStart();
        }
        return false;
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * A live task is canceled and its removal deferred to onDownloadFinish through _remove(),
     * which keeps a finished file; otherwise it is removed now.
     */
    public void remove(boolean isDeleteFile) {
        if (isDownloading()) {
            isRemoveOnFinish = true;
            cancel();
        } else {
            _remove(isDeleteFile);
        }
    }

    /**
     * Aborts any fetch and pauses the handle, whose PAUSED alert reports the finish; WAITING and
     * PREPARING finish here at once.
     */
    public void cancel() {
        if (torrentCall != null && torrentCall.isExecuted()) {
            torrentCall.cancel();
        }
        if (torrentHandle != null && torrentHandle.isValid()) {
            torrentHandle.pause();
        }
        if (DOWNLOAD_STATUS_WAITING.equals(downloadStatus) || DOWNLOAD_STATUS_PREPARING.equals(downloadStatus)) {
            downloadStatus = DOWNLOAD_STATUS_CANCEL;
            updateDownloadTasksDao();
            onDownloadFinish();
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Selects the branch taken in start.
     */
    public enum StartMode {
        WAITING, START_WAITING, START
    }

    /**
     * An unfinished task loses its .tmp file; a successful one loses its final file only when
     * asked. The row is deleted and observers are told in both cases.
     */
    private void _remove(boolean isDeleteFile) {
        if (!isSuccess()) {
            File tempFile = getDownloadTempFile();
            if (!tempFile.delete()) {
                Log.w(TAG, String.format("Failed to delete invalid download temp file: %s", tempFile.getAbsolutePath()));
            }
        } else if (isDeleteFile) {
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
     * Callbacks made alongside the matching DownloadEventNotifier broadcasts.
     */
    public interface DownloadListener {
        void onStart(DownloadTask task);

        void onProgressChange(DownloadTask task);

        void onFinish(DownloadTask task);

        void onRemove(DownloadTask task);
    }

    /**
     * Invoked by _start when the task cannot begin; doStart turns it into an ERROR finish.
     */
    public interface StartFailedListener {
        void onStartFailed();
    }
}
