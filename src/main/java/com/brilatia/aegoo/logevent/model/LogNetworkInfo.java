/*
 * Holds one network measurement for a log event: carrier name, loss, delay, connection type,
 * mobile info and the real download URL. Gson writes the fields under snake_case keys, and @Expose
 * matters only when the Gson instance excludes fields without that annotation. The same object is
 * also passed between Android components as a Parcelable. To do that, writeToParcel and the Parcel
 * constructor must handle the six fields in the same order. equals, hashCode and toString all
 * cover the same six fields.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LogNetworkInfo implements Parcelable {
    public static final int NET_WORK_INFO = 1;
    @SerializedName("network_operator_name")
    @Expose
    private String networkOperatorName;
    @SerializedName("network_lost")
    @Expose
    private long networkLost;
    @SerializedName("network_delay")
    @Expose
    private long networkDelay;
    @SerializedName("network_type")
    @Expose
    private String networkType;
    @SerializedName("network_mobile")
    @Expose
    private String networkMobile;
    @SerializedName("network_download_real_url")
    @Expose
    private String networkDownloadRealUrl;

    public LogNetworkInfo(String networkOperatorName, long networkLost, long networkDelay, String networkType, String networkMobile, String networkDownloadRealUrl) {
        this.networkOperatorName = networkOperatorName;
        this.networkLost = networkLost;
        this.networkDelay = networkDelay;
        this.networkType = networkType;
        this.networkMobile = networkMobile;
        this.networkDownloadRealUrl = networkDownloadRealUrl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, long, long, string,
     * string, string. Reordering either side without the other silently shifts values into the
     * wrong fields.
     */
    public LogNetworkInfo(Parcel in) {
        networkOperatorName = in.readString();
        networkLost = in.readLong();
        networkDelay = in.readLong();
        networkType = in.readString();
        networkMobile = in.readString();
        networkDownloadRealUrl = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR, which delegates to the Parcel
     * constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<LogNetworkInfo> CREATOR = new Creator<LogNetworkInfo>() {
        @Override
        public LogNetworkInfo createFromParcel(Parcel in) {
            return new LogNetworkInfo(in);
        }

        @Override
        public LogNetworkInfo[] newArray(int size) {
            return new LogNetworkInfo[size];
        }
    };

    /**
     * java.util.Objects needs API 19, hence the annotation. The two long fields are autoboxed, so
     * Objects.equals compares them by value, for example 40 and 40 are equal.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LogNetworkInfo)) return false;
        LogNetworkInfo that = (LogNetworkInfo) o;
        return Objects.equals(networkOperatorName, that.networkOperatorName) &&
                Objects.equals(networkLost, that.networkLost) &&
                Objects.equals(networkDelay, that.networkDelay) &&
                Objects.equals(networkType, that.networkType) &&
                Objects.equals(networkMobile, that.networkMobile) &&
                Objects.equals(networkDownloadRealUrl, that.networkDownloadRealUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so two equal objects always produce the
        // same hash.
        return Objects.hash(networkOperatorName, networkLost, networkDelay, networkType, networkMobile, networkDownloadRealUrl);
    }

    @Override
    public String toString() {
        // The numeric fields are quoted too, so a loss of 5 prints as networkLost='5'.
        return "LogNetworkInfo{" +
                "networkOperatorName='" + networkOperatorName + '\'' +
                ", networkLost='" + networkLost + '\'' +
                ", networkDelay='" + networkDelay + '\'' +
                ", networkType='" + networkType + '\'' +
                ", networkMobile='" + networkMobile + '\'' +
                ", networkDownloadRealUrl='" + networkDownloadRealUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor above.
        dest.writeString(networkOperatorName);
        dest.writeLong(networkLost);
        dest.writeLong(networkDelay);
        dest.writeString(networkType);
        dest.writeString(networkMobile);
        dest.writeString(networkDownloadRealUrl);
    }
}
