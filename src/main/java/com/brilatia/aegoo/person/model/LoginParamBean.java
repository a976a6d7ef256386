/*
 * Carries a type code, optional share text, a list of picked media items and a data string between
 * Android components as a Parcelable. The type code starts at LoginSource.DEFAULT_TYPE and can be
 * changed through its setter. The parcel writes the four fields in a fixed order that the Parcel
 * constructor reads back identically.
 */
package com.brilatia.aegoo.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import app.user.source.LoginSource;

import java.util.List;

public class LoginParamBean implements Parcelable {
    /**
     * This default applies only to objects built with the no-argument constructor; the Parcel
     * constructor overwrites it with the value that was written.
     */
    private int loginParamsType = LoginSource.DEFAULT_TYPE;
    private String data;
    private List<LocalMedia> localMediaList;
    private String shareText;

    @Override
    public int describeContents() {
        return 0;
    }

    public List<LocalMedia> getLocalMediaList() {
        return localMediaList;
    }

    public int getLoginParamsType() {
        return loginParamsType;
    }

    public String getShareText() {
        return shareText;
    }

    public void setLocalMediaList(List<LocalMedia> localMediaList) {
        this.localMediaList = localMediaList;
    }

    public void setLoginParamsType(int loginParamsType) {
        this.loginParamsType = loginParamsType;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.loginParamsType);
        dest.writeString(this.shareText);
        // A null list is written as a marker, so createTypedArrayList returns null on the other
        // side; each item is written through LocalMedia's own parceling.
        dest.writeTypedList(this.localMediaList);
        dest.writeString(this.data);
    }

    public LoginParamBean() {
    }

    public LoginParamBean(Parcel in) {
        this.loginParamsType = in.readInt();
        this.shareText = in.readString();
        this.localMediaList = in.createTypedArrayList(LocalMedia.CREATOR);
        this.data = in.readString();
    }

    public static final Creator<LoginParamBean> CREATOR = new Creator<LoginParamBean>() {
        @Override
        public LoginParamBean createFromParcel(Parcel source) {
            return new LoginParamBean(source);
        }

        @Override
        public LoginParamBean[] newArray(int size) {
            return new LoginParamBean[size];
        }
    };
}
