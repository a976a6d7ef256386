/*
 * Carries app and platform version data under short Gson keys (cv, hl, sv, aid, flavor). A plain
 * instance starts empty, and fillDefaults populates it from the current app and device. The Parcel
 * constructor and writeToParcel move it between components, using the same field order.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.config.AppConfig;
import app.devicestats.LanguageUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionInfo implements Parcelable {
    @SerializedName("cv")
    @Expose
    private long cv;
    @SerializedName("hl")
    @Expose
    private String hl;
    @SerializedName("sv")
    @Expose
    private long sv;
    @SerializedName("aid")
    @Expose
    private String aid;
    @SerializedName("flavor")
    @Expose
    public String flavor;

    public VersionInfo() {
    }

    /**
     * Overwrites all five fields and returns this, so a caller can write new
     * VersionInfo().fillDefaults(). hl comes from the app's configured locale, and sv from the
     * running device's SDK level.
     */
    public VersionInfo fillDefaults() {
        this.aid = "com.brilatia.aegoo";
        this.cv = 3172504;
        this.hl = LanguageUtils.getLanguageCode(AppConfig.getLocale());
        this.sv = Build.VERSION.SDK_INT;
        this.flavor = "advertising";
        return this;
    }

    /**
     * Order must mirror writeToParcel: long, string, long, string, string.
     */
    public VersionInfo(Parcel in) {
        cv = in.readLong();
        hl = in.readString();
        sv = in.readLong();
        aid = in.readString();
        flavor = in.readString();
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // sv is written as a long even though SDK_INT is an int, which matches the readLong in the
        // constructor.
        dest.writeLong(cv);
        dest.writeString(hl);
        dest.writeLong(sv);
        dest.writeString(aid);
        dest.writeString(flavor);
    }
}
