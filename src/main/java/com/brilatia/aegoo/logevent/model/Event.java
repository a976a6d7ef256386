/*
 * Describes one logged event: name, type, url, id, language, duration and optional download,
 * install and network details. It is serialized to JSON under its @SerializedName keys and nested
 * inside other log records. It can also be passed as a Parcel. writeToParcel and the Parcel
 * constructor walk the fields in the same order, which differs from the declaration order, so both
 * must change together.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.AppConfig;
import app.devicestats.LanguageUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event implements Parcelable {
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
    /**
     * Every constructor fills this in from the app's current language setting through
     * LanguageUtils; the Parcel constructor then replaces it with the stored value.
     */
    @Expose
    @SerializedName("language")
    private String language = LanguageUtils.formatLanguage(AppConfig.getLanguage());
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("download_info")
    private DownloadInfo downloadInfo;
    @Expose
    @SerializedName("install_info")
    private InstallInfo installInfo;
    @Expose
    @SerializedName("duration")
    private long duration;
    /**
     * Public, unlike the other fields, so callers can set it directly as well as through
     * setNetworkInfo.
     */
    @Expose
    @SerializedName("network_info")
    public LogNetworkInfo networkInfo;

    public int describeContents() {
        return 0;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstallInfo(InstallInfo installInfo) {
        this.installInfo = installInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the name is set here. Language comes from the field initializer, and duration stays 0
     * until setDuration is called.
     */
    public Event(String name) {
        this.name = name;
    }

    public void setNetworkInfo(LogNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        parcel.writeString(this.url);
        parcel.writeString(this.id);
        parcel.writeString(this.language);
        // Each nested object is written with its class name, so a null one is recorded and read
        // back as null.
        parcel.writeParcelable(this.downloadInfo, flags);
        parcel.writeParcelable(this.installInfo, flags);
        parcel.writeLong(this.duration);
        parcel.writeParcelable(this.networkInfo, flags);
    }

    public Event() {
    }

    /**
     * Order: name, type, url, id, language, download info, install info, duration, network info,
     * the same as writeToParcel.
     */
    public Event(Parcel parcel) {
        this.name = parcel.readString();
        this.type = parcel.readString();
        this.url = parcel.readString();
        this.id = parcel.readString();
        this.language = parcel.readString();
        this.downloadInfo = (DownloadInfo) parcel.readParcelable(DownloadInfo.class.getClassLoader());
        this.installInfo = (InstallInfo) parcel.readParcelable(InstallInfo.class.getClassLoader());
        this.duration = parcel.readLong();
        this.networkInfo = (LogNetworkInfo) parcel.readParcelable(LogNetworkInfo.class.getClassLoader());
    }
}
