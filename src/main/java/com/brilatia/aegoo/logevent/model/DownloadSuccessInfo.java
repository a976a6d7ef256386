/*
 * Records that an app download finished: when it was recorded, the package name, and two flags
 * saying whether the app is installed and whether this is an update. Instances become JSON through
 * toJson, and getListTypeToken supplies the generic type needed to read a JSON list of them back.
 * In the Parcel the booleans go in as single bytes, in the order time, package name, installed,
 * update.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DownloadSuccessInfo implements Parcelable {
    public static final Parcelable.Creator<DownloadSuccessInfo> CREATOR = new Parcelable.Creator<DownloadSuccessInfo>() {
        public DownloadSuccessInfo createFromParcel(Parcel parcel) {
            return new DownloadSuccessInfo(parcel);
        }

        public DownloadSuccessInfo[] newArray(int size) {
            return new DownloadSuccessInfo[size];
        }
    };

    @Expose
    @SerializedName("current_time_millis")
    private long time;

    @Expose
    @SerializedName("package_name")
    private String packageName;

    @Expose
    @SerializedName("is_installed")
    private boolean isInstalled;

    @Expose
    @SerializedName("is_update")
    private boolean isAppUpdate;

    public int describeContents() {
        return 0;
    }

    /**
     * The anonymous TypeToken subclass keeps the element type List<DownloadSuccessInfo>, which
     * erasure would otherwise lose, so a Gson call given this Type builds typed objects.
     */
    public static Type getListTypeToken() {
        return new TypeToken<List<DownloadSuccessInfo>>() {
        }.getType();
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getTime() {
        return this.time;
    }

    public boolean isAppUpdate() {
        return this.isAppUpdate;
    }

    public boolean isInstalled() {
        return this.isInstalled;
    }

    public void setAppUpdate(boolean isAppUpdate) {
        this.isAppUpdate = isAppUpdate;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public DownloadSuccessInfo(String packageName, boolean isInstalled, boolean isAppUpdate) {
        // The time is taken when the object is built, in milliseconds since the epoch, not when it
        // is sent.
        this.time = System.currentTimeMillis();
        this.packageName = packageName;
        this.isInstalled = isInstalled;
        this.isAppUpdate = isAppUpdate;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.time);
        parcel.writeString(this.packageName);
        // True is written as 1 and false as 0; the reader below treats any non-zero byte as true.
        parcel.writeByte(this.isInstalled ? (byte) 1 : 0);
        parcel.writeByte(this.isAppUpdate ? (byte) 1 : 0);
    }

    public DownloadSuccessInfo(Parcel parcel) {
        this.time = System.currentTimeMillis();
        // The parcel time replaces the clock value just set, so the time from when the record was
        // first built is kept.
        this.time = parcel.readLong();
        this.packageName = parcel.readString();
        boolean flagSet = true;
        this.isInstalled = parcel.readByte() != 0;
        this.isAppUpdate = parcel.readByte() == 0 ? false : flagSet;
    }
}
