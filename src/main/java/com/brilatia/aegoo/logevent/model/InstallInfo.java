/*
 * Collects the details of one app install attempt for logging: package name, old and new versions,
 * action, status, source, install type, error text, api, network info and several yes/no flags.
 * All fields are public and are written to JSON under their @SerializedName keys. For Parcel
 * transfer the booleans become single bytes. The write and read methods keep one field order,
 * which differs from the declaration order.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstallInfo implements Parcelable {
    public static final String INSTALL_APP = "install_app";
    public static final Parcelable.Creator<InstallInfo> CREATOR = new Parcelable.Creator<InstallInfo>() {
        public InstallInfo createFromParcel(Parcel parcel) {
            return new InstallInfo(parcel);
        }

        public InstallInfo[] newArray(int size) {
            return new InstallInfo[size];
        }
    };

    /**
     * The only field that starts non-default: permission is assumed true until set, while every
     * other flag starts false and every string starts null.
     */
    @Expose
    @SerializedName("have_install_permission")
    public boolean haveInstallPermission = true;

    @Expose
    @SerializedName("new_version")
    public String newVersion;

    @Expose
    @SerializedName("package_name")
    public String packageName;

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("old_version")
    public String oldVersion;

    @Expose
    @SerializedName("network_info")
    public LogNetworkInfo networkInfo;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("install_type")
    public String installType;

    @Expose
    @SerializedName("have_install_auto")
    public boolean haveInstallAuto;

    @Expose
    @SerializedName("api")
    public String api;

    @Expose
    @SerializedName("install_error")
    public String installError;

    @Expose
    @SerializedName("has_obb")
    public boolean hasObb;

    @Expose
    @SerializedName("has_apks")
    public boolean hasApks;

    @Expose
    @SerializedName("has_miui_opt")
    public boolean hasMiuiOpt;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.newVersion);
        parcel.writeString(this.packageName);
        parcel.writeString(this.action);
        parcel.writeString(this.oldVersion);
        // A null networkInfo is written as null and comes back null.
        parcel.writeParcelable(this.networkInfo, flags);
        parcel.writeString(this.status);
        parcel.writeString(this.source);
        parcel.writeString(this.installType);
        // haveInstallAuto is written before haveInstallPermission, the reverse of their
        // declaration order; the constructor reads them in this same order.
        parcel.writeByte(this.haveInstallAuto ? (byte) 1 : 0);
        parcel.writeByte(this.haveInstallPermission ? (byte) 1 : 0);
        parcel.writeString(this.api);
        parcel.writeString(this.installError);
        parcel.writeByte(this.hasObb ? (byte) 1 : 0);
        parcel.writeByte(this.hasApks ? (byte) 1 : 0);
        parcel.writeByte(this.hasMiuiOpt ? (byte) 1 : 0);
    }

    public InstallInfo() {
    }

    public InstallInfo(Parcel parcel) {
        // Matches the field default; the value read from the parcel below replaces it.
        this.haveInstallPermission = true;
        this.newVersion = parcel.readString();
        this.packageName = parcel.readString();
        this.action = parcel.readString();
        this.oldVersion = parcel.readString();
        this.networkInfo = (LogNetworkInfo) parcel.readParcelable(LogNetworkInfo.class.getClassLoader());
        this.status = parcel.readString();
        this.source = parcel.readString();
        this.installType = parcel.readString();
        this.haveInstallAuto = parcel.readByte() != 0;
        this.haveInstallPermission = parcel.readByte() != 0;
        this.api = parcel.readString();
        this.installError = parcel.readString();
        // Any non-zero byte reads as true, pairing with the 1 or 0 that writeToParcel stores for
        // has_obb, has_apks and has_miui_opt.
        this.hasObb = parcel.readByte() != 0;
        this.hasApks = parcel.readByte() != 0;
        this.hasMiuiOpt = parcel.readByte() != 0;
    }
}
