/*
 * Holds a user's public profile, derived from an AppDetail and passed between components as a
 * Parcelable: ids, names, counters, intro, focus state and developer details. Apart from
 * parceling, fromUserDto is the only code that fills most fields. After that, only fansCount and
 * focusStatus can change, through setters. Parceling writes fields in a fixed order and stores the
 * focus state as its enum ordinal.
 */
package com.brilatia.aegoo.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.model.FocusStateHelper;
import d.g.c.a.AppDetail;

public class UserInfoBean implements Parcelable {
    private String userId;
    private String author;
    private String nickName;
    private int collectionCount;
    private int focusCount;
    private int fansCount;
    private int wonPraiseCount;
    private String intro;
    private FocusStateHelper focusStatus;
    private boolean isDeveloperUser;
    private String developerName;

    /**
     * Counters are narrowed to int with casts, so a source value outside int range does not keep
     * its value. focusStatus is derived from the whole userDto by FocusStateHelper.from, and
     * developerName stays null when userDto.developer is null.
     */
    public static UserInfoBean fromUserDto(AppDetail userDto) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.userId = userDto.userId;
        userInfoBean.author = userDto.author;
        userInfoBean.nickName = userDto.nickName;
        userInfoBean.collectionCount = (int) userDto.collectionCount;
        userInfoBean.focusCount = (int) userDto.focusCount;
        userInfoBean.fansCount = (int) userDto.fansCount;
        userInfoBean.intro = userDto.intro;
        userInfoBean.wonPraiseCount = (int) userDto.wonPraiseCount;
        userInfoBean.focusStatus = FocusStateHelper.from(userDto);
        userInfoBean.isDeveloperUser = userDto.isDeveloper;
        if (userDto.developer != null) {
            userInfoBean.developerName = userDto.developer.name;
        }
        return userInfoBean;
    }

    public String getAuthor() {
        return author;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public FocusStateHelper getFocusStatus() {
        return focusStatus;
    }

    public String getIntro() {
        return intro;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public int getWonPraiseCount() {
        return wonPraiseCount;
    }

    public boolean getIsDeveloperUser() {
        return isDeveloperUser;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFocusStatus(FocusStateHelper focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.author);
        dest.writeString(this.nickName);
        dest.writeInt(this.collectionCount);
        dest.writeInt(this.focusCount);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.wonPraiseCount);
        dest.writeString(this.intro);
        // Because FocusStateHelper is an enum, it is written as its ordinal, with -1 standing for
        // null; reordering its constants changes which constant a stored ordinal maps back to.
        dest.writeInt(this.focusStatus == null ? -1 : this.focusStatus.ordinal());
        dest.writeByte(this.isDeveloperUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.developerName);
    }

    public UserInfoBean() {
    }

    public UserInfoBean(Parcel in) {
        this.userId = in.readString();
        this.author = in.readString();
        this.nickName = in.readString();
        this.collectionCount = in.readInt();
        this.focusCount = in.readInt();
        this.fansCount = in.readInt();
        this.wonPraiseCount = in.readInt();
        this.intro = in.readString();
        int tmpFocusStatus = in.readInt();
        // Maps -1 back to null and any other value to the constant at that ordinal, so 0 becomes
        // the first declared constant.
        this.focusStatus = tmpFocusStatus == -1 ? null : FocusStateHelper.values()[tmpFocusStatus];
        this.isDeveloperUser = in.readByte() != 0;
        this.developerName = in.readString();
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
