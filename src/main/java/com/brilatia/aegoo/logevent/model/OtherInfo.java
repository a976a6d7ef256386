/*
 * Groups version, user, download and install details into one log payload that Gson nests under
 * snake_case keys. It also travels as a Parcelable: each nested object is written with
 * writeParcelable and read back with readParcelable in the same order. Only versionInfo and
 * userInfo have setters, so downloadInfo and installInfo are filled here only when the object is
 * rebuilt from a Parcel.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilatia.aegoo.person.login2.LoginUser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherInfo implements Parcelable {
    @SerializedName("version_info")
    @Expose
    private VersionInfo versionInfo;
    @SerializedName("user_info")
    @Expose
    private LoginUser.User userInfo;
    @SerializedName("download_info")
    @Expose
    private DownloadInfo downloadInfo;
    @SerializedName("install_info")
    @Expose
    private InstallInfo installInfo;

    public OtherInfo() {
    }

    /**
     * The read order must match writeToParcel. A field written as null comes back as null, because
     * writeParcelable records a null marker for it.
     */
    public OtherInfo(Parcel in) {
        versionInfo = in.readParcelable(VersionInfo.class.getClassLoader());
        // readParcelable needs a class loader that can find the nested type. LoginUser.User is
        // found through the loader of its enclosing class.
        userInfo = in.readParcelable(LoginUser.class.getClassLoader());
        downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        installInfo = in.readParcelable(InstallInfo.class.getClassLoader());
    }

    public static final Creator<OtherInfo> CREATOR = new Creator<OtherInfo>() {
        @Override
        public OtherInfo createFromParcel(Parcel in) {
            return new OtherInfo(in);
        }

        @Override
        public OtherInfo[] newArray(int size) {
            return new OtherInfo[size];
        }
    };

    public void setUserInfo(LoginUser.User userInfo) {
        this.userInfo = userInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "OtherInfo{" +
                "versionInfo=" + versionInfo +
                ", userInfo=" + userInfo +
                ", downloadInfo=" + downloadInfo +
                ", installInfo=" + installInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written with its own class name, so the reader needs no extra type
        // information. Keep this order identical to the Parcel constructor.
        dest.writeParcelable(versionInfo, flags);
        dest.writeParcelable(userInfo, flags);
        dest.writeParcelable(downloadInfo, flags);
        dest.writeParcelable(installInfo, flags);
    }
}
