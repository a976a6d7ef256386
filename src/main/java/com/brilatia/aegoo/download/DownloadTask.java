package com.brilatia.aegoo.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;

import java.util.Comparator;
import java.util.Date;

/**
 * One file to download, whatever the engine (plain HTTP or torrent): what to fetch, where to put it,
 * what to show and what to do when done. The engines keep the state.
 */
public abstract class DownloadTask implements Parcelable {
    protected Asset asset;
    protected SimpleDisplayInfo simpleDisplayInfo;
    /** "OPEN" hands the finished file on (install an APK); null does nothing. */
    protected String completeAction;
    /** The app's AppDigest as JSON. */
    protected String userData;
    protected String downloadFilePath;

    protected DownloadTask() {
    }

    /**
     * Reads in the order writeToParcel writes. The display info travels as JSON, and null stays
     * null.
     */
    protected DownloadTask(Parcel in) {
        asset = in.readParcelable(Asset.class.getClassLoader());
        String info = in.readString();
        simpleDisplayInfo = info == null ? null : SimpleDisplayInfo.fromJson(info);
        completeAction = in.readString();
        userData = in.readString();
        downloadFilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(asset, flags);
        dest.writeString(simpleDisplayInfo == null ? null : simpleDisplayInfo.toJson());
        dest.writeString(completeAction);
        dest.writeString(userData);
        dest.writeString(downloadFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public SimpleDisplayInfo getSimpleDisplayInfo() {
        return simpleDisplayInfo;
    }

    public void setSimpleDisplayInfo(SimpleDisplayInfo simpleDisplayInfo) {
        this.simpleDisplayInfo = simpleDisplayInfo;
    }

    public String getCompleteAction() {
        return completeAction;
    }

    public void setCompleteAction(String completeAction) {
        this.completeAction = completeAction;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    /** Takes the other task's asset when ours has expired and it is the same file, fresh. */
    public void updateExpiredAsset(DownloadTask downloadTask) {
        // Both assets must be set. Both expiry checks run before equals, so equals runs only when
        // ours is stale and theirs is fresh.
        if (asset.isExpired() && !downloadTask.getAsset().isExpired()
                && asset.equals(downloadTask.getAsset())) {
            asset = downloadTask.getAsset();
        }
    }

    /**
     * The state queries below are answered by each engine's task.
     */
    public abstract boolean isDownloading();

    public abstract boolean isAborted();

    public abstract boolean isCanceled();

    public abstract boolean isSuccess();

    public abstract boolean isInvalid();

    public abstract boolean isFailed();

    public abstract boolean isExpired();

    public abstract boolean isMissing();

    public abstract boolean isWaiting();

    public abstract boolean isPreparing();

    public abstract Date getDownloadDate();

    public abstract float getDownloadPercent();

    public abstract long getDownloadSize();

    public abstract long getTotalSize();

    public abstract long getDownloadSpeed();

    public abstract long getRealTimeDownloadSpeed();

    /** Waiting tasks first, the oldest first: the order in which they get a download slot. */
    public static class TaskPriorityComparator implements Comparator<DownloadTask> {
        @Override
        public int compare(DownloadTask a, DownloadTask b) {
            // 0 for waiting, 1 otherwise, so a waiting task sorts before any other.
            int wa = a.isWaiting() ? 0 : 1;
            int wb = b.isWaiting() ? 0 : 1;
            if (wa != wb) {
                // A difference of 0 and 1, so it cannot overflow.
                return wa - wb;
            }
            Date da = a.getDownloadDate();
            Date db = b.getDownloadDate();
            // A task with no date sorts after dated ones; two undated tasks tie.
            if (da == null || db == null) {
                return da == null ? (db == null ? 0 : 1) : -1;
            }
            // Both dated: the earlier date comes first.
            return da.compareTo(db);
        }
    }
}
