/*
 * Holds one download event's fields as public members. They are serialised to JSON under
 * snake_case keys and passed between components as a Parcelable.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Details of one download event; callers set the public fields before the event is logged. */
public class DownloadInfo implements Parcelable {
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        public DownloadInfo createFromParcel(Parcel parcel) {
            return new DownloadInfo(parcel);
        }

        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * A nested Parcelable, written with its own creator looked up through its class loader.
     */
    @Expose @SerializedName("network_info") public LogNetworkInfo networkInfo;
    @Expose @SerializedName("download_status") public String downloadStatus;
    @Expose @SerializedName("engine") public String engine;
    @Expose @SerializedName("download_package_name") public String downloadPackageName;
    @Expose @SerializedName("download_name") public String downloadName;
    /**
     * The speeds are kept as preformatted strings; only the average in KB is numeric.
     */
    @Expose @SerializedName("download_speed_original") public String downloadSpeedOriginal;
    @Expose @SerializedName("download_speed_kb") public String downloadSpeedKb;
    @Expose @SerializedName("download_speed") public String downloadSpeed;
    @Expose @SerializedName("download_average_speed_f") public String downloadAverageSpeedF;
    @Expose @SerializedName("download_average_speed_kb") public long downloadAverageSpeedKb;
    /**
     * Travels as one byte in the Parcel.
     */
    @Expose @SerializedName("download_single_machine") public boolean hasSingleMachine;

    public DownloadInfo() {
    }

    /**
     * The reads must follow the write order of writeToParcel field for field, or later values land
     * in the wrong members.
     */
    protected DownloadInfo(Parcel in) {
        networkInfo = in.readParcelable(LogNetworkInfo.class.getClassLoader());
        downloadStatus = in.readString();
        engine = in.readString();
        downloadPackageName = in.readString();
        downloadName = in.readString();
        downloadSpeedOriginal = in.readString();
        downloadSpeedKb = in.readString();
        downloadSpeed = in.readString();
        downloadAverageSpeedF = in.readString();
        downloadAverageSpeedKb = in.readLong();
        hasSingleMachine = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract the Parcel constructor reads against.
        dest.writeParcelable(networkInfo, flags);
        dest.writeString(downloadStatus);
        dest.writeString(engine);
        dest.writeString(downloadPackageName);
        dest.writeString(downloadName);
        dest.writeString(downloadSpeedOriginal);
        dest.writeString(downloadSpeedKb);
        dest.writeString(downloadSpeed);
        dest.writeString(downloadAverageSpeedF);
        dest.writeLong(downloadAverageSpeedKb);
        dest.writeByte((byte) (hasSingleMachine ? 1 : 0));
    }
}
