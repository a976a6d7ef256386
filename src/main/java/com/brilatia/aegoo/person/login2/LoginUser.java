/*
 * Holds the signed-in account as a wrapper around one User record. Gson annotations map each field
 * to a JSON key, and each class is a Parcelable so it can travel between Android components.
 * LoginUser parcels only its User. User parcels its scalar fields in a fixed order plus a typed
 * array of SocialInfo entries, each of which parcels its own two strings. Every Parcel constructor
 * must read fields in exactly the order its writeToParcel writes them. User also decides whether
 * the account counts as verified, checking app configuration before its own registration type and
 * e-mail flag.
 */
package com.brilatia.aegoo.person.login2;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilatia.aegoo.application.AegonApplication;

import core.shared.client.data.config.ConfigManager;
import app.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginUser implements Parcelable {
    public static final String LOGIN_INFO_KEY = "login_info";
    public static final String GENDER_FEMALE = "FEMALE";
    public static final String GENDER_MALE = "MALE";
    /**
     * Registration type value that isAccountVerified treats as a local account, exempt from the
     * e-mail check.
     */
    public static final String LOGIN_LOCAL = "LOCAL";

    /**
     * The wrapped account is null until it is set or deserialized, and it is parceled as a nested
     * Parcelable, so a null user survives the round trip as null.
     */
    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User implements Parcelable {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("display_name")
        private String displayName;
        @Expose
        @SerializedName("avatar_url")
        private String avatarUrl;
        @Expose
        @SerializedName("local_user")
        private String localUser;
        @Expose
        @SerializedName("is_user_guest")
        private boolean isUserGuest;
        @Expose
        @SerializedName("is_user_login")
        private boolean isUserLogin;
        @Expose
        @SerializedName("is_app_vote")
        private boolean isAppVote;
        @Expose
        @SerializedName("reg_type")
        private String regType;
        @Expose
        @SerializedName("login_type")
        private String loginType;
        @Expose
        @SerializedName("account")
        private String account;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("gender")
        private String gender;
        @Expose
        @SerializedName("birthday")
        private String birthday;
        @Expose
        @SerializedName("won_praise_count")
        private long wonPraiseCount;
        @Expose
        @SerializedName("comment_count")
        private long commentCount;
        @Expose
        @SerializedName("notify_unread_count")
        private long notifyUnReadCount;
        @Expose
        @SerializedName("collection_count")
        private long collectionCount;
        @Expose
        @SerializedName("intro")
        private String intro;

        @Expose
        @SerializedName("pass_word")
        private String passWord;
        /**
         * Defaults to true, and because User has a no-argument constructor Gson keeps this default
         * when the has_nickname key is missing; the parcel path instead restores whatever byte was
         * written.
         */
        @Expose
        @SerializedName("has_nickname")
        private boolean hasNickName = true;
        /**
         * Null when absent; it is parceled as a typed array, so null comes back as null and
         * entries are rebuilt through SocialInfo.CREATOR.
         */
        @Expose
        @SerializedName("social_infos")
        private SocialInfo[] socialInfos;
        @Expose
        @SerializedName("is_verified_email")
        private boolean isVerifiedEmail;
        @Expose
        @SerializedName("focus_count")
        private long focusCount;
        @Expose
        @SerializedName("fans_count")
        private long fansCount;
        /**
         * Round-trips through the parcel as a string array, with null staying null.
         */
        @Expose
        @SerializedName("privacy_setting")
        private String[] privacySetting;
        @Expose
        @SerializedName("inner_message_un_read_count")
        private long innerMessageUnReadCount;

        /**
         * Leaves counters at zero, every flag false except hasNickName, and every reference null;
         * Gson and callers building a user by hand start from here.
         */
        public User() {
        }

        /**
         * Returns the JSON text that JsonUtils produces for this user, so its content depends on
         * which fields that helper serializes.
         */
        public String toJson() {
            return JsonUtils.toJson(this);
        }

        public String getAccount() {
            return account;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public long getCollectionCount() {
            return collectionCount;
        }

        public long getCommentCount() {
            return commentCount;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        public long getFansCount() {
            return fansCount;
        }

        public long getFocusCount() {
            return focusCount;
        }

        public String getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getLocalUser() {
            return localUser;
        }

        public String getLoginType() {
            return loginType;
        }

        public long getNotifyUnReadCount() {
            return notifyUnReadCount;
        }

        public String getPassWord() {
            return passWord;
        }

        public String[] getPrivacySetting() {
            return privacySetting;
        }

        public String getRegType() {
            return regType;
        }

        public SocialInfo[] getSocialInfos() {
            return socialInfos;
        }

        public long getWonPraiseCount() {
            return wonPraiseCount;
        }

        public boolean getIsAppVote() {
            return isAppVote;
        }

        public boolean getHasNickName() {
            return hasNickName;
        }

        public boolean getIsUserGuest() {
            return isUserGuest;
        }

        public boolean getIsUserLogin() {
            return isUserLogin;
        }

        // Local registrations and users without a registration type count as verified;
        // others depend on the verified e-mail flag.
        public boolean isAccountVerified() {
            // Starts as true, so a null regType or LOGIN_LOCAL falls through both branches and the
            // account stays verified.
            boolean isLocalBool = true;
            // Configuration is checked first; when verification is skipped the result is true no
            // matter what regType or isVerifiedEmail hold.
            if (ConfigManager.getInstance(AegonApplication.getContext()).isEmailVerificationSkipped()) {
                isLocalBool = true;
            } else if (this.getRegType() != null && !LoginUser.LOGIN_LOCAL.equals(this.getRegType())) {
                // For example, any non-null regType other than LOGIN_LOCAL with isVerifiedEmail
                // false yields false here, and the same regType with the flag true yields true.
                isLocalBool = isVerifiedEmail;
            }
            return isLocalBool;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCollectionCount(long collectionCount) {
            this.collectionCount = collectionCount;
        }

        public void setCommentCount(long commentCount) {
            this.commentCount = commentCount;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFansCount(long fansCount) {
            this.fansCount = fansCount;
        }

        public void setFocusCount(long focusCount) {
            this.focusCount = focusCount;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHasNickName(boolean hasNickName) {
            this.hasNickName = hasNickName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInnerMessageUnReadCount(long innerMessageUnReadCount) {
            this.innerMessageUnReadCount = innerMessageUnReadCount;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setLocalUser(String localUser) {
            this.localUser = localUser;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public void setNotifyUnReadCount(long notifyUnReadCount) {
            this.notifyUnReadCount = notifyUnReadCount;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public void setPrivacySetting(String[] privacySetting) {
            this.privacySetting = privacySetting;
        }

        public void setRegType(String regType) {
            this.regType = regType;
        }

        public void setSocialInfos(SocialInfo[] socialInfos) {
            this.socialInfos = socialInfos;
        }

        public void setIsAppVote(boolean appVote) {
            isAppVote = appVote;
        }

        public void setIsUserGuest(boolean userGuest) {
            isUserGuest = userGuest;
        }

        public void setIsUserLogin(boolean userLogin) {
            isUserLogin = userLogin;
        }

        public void setIsVerifiedEmail(boolean verifiedEmail) {
            isVerifiedEmail = verifiedEmail;
        }

        public void setWonPraiseCount(long wonPraiseCount) {
            this.wonPraiseCount = wonPraiseCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order differs from declaration order: hasNickName follows birthday, and
         * isVerifiedEmail follows socialInfos. The Parcel constructor must read in this same
         * sequence, so a new field must be added at the same position in both. Booleans go out as
         * one byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.displayName);
            dest.writeString(this.avatarUrl);
            dest.writeString(this.localUser);
            dest.writeByte(this.isUserGuest ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isUserLogin ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isAppVote ? (byte) 1 : (byte) 0);
            dest.writeString(this.regType);
            dest.writeString(this.loginType);
            dest.writeString(this.account);
            dest.writeString(this.email);
            dest.writeString(this.gender);
            dest.writeString(this.birthday);
            dest.writeByte(this.hasNickName ? (byte) 1 : (byte) 0);
            dest.writeLong(this.wonPraiseCount);
            dest.writeLong(this.commentCount);
            dest.writeLong(this.notifyUnReadCount);
            dest.writeLong(this.collectionCount);
            dest.writeString(this.intro);
            dest.writeString(this.passWord);
            // flags are passed on to each SocialInfo; a null array is written as a length marker,
            // so the reader gets null back.
            dest.writeTypedArray(this.socialInfos, flags);
            dest.writeByte((byte) (this.isVerifiedEmail ? 1 : 0));
            dest.writeLong(this.focusCount);
            dest.writeLong(this.fansCount);
            dest.writeStringArray(this.privacySetting);
            dest.writeLong(this.innerMessageUnReadCount);
        }

        /**
         * Mirrors writeToParcel step by step, and any nonzero byte is read as true; reading out of
         * order would silently shift every later value into the wrong field.
         */
        public User(Parcel in) {
            this.id = in.readInt();
            this.displayName = in.readString();
            this.avatarUrl = in.readString();
            this.localUser = in.readString();
            this.isUserGuest = in.readByte() != 0;
            this.isUserLogin = in.readByte() != 0;
            this.isAppVote = in.readByte() != 0;
            this.regType = in.readString();
            this.loginType = in.readString();
            this.account = in.readString();
            this.email = in.readString();
            this.gender = in.readString();
            this.birthday = in.readString();
            this.hasNickName = in.readByte() != 0;
            this.wonPraiseCount = in.readLong();
            this.commentCount = in.readLong();
            this.notifyUnReadCount = in.readLong();
            this.collectionCount = in.readLong();
            this.intro = in.readString();
            this.passWord = in.readString();
            this.socialInfos = in.createTypedArray(SocialInfo.CREATOR);
            this.isVerifiedEmail = in.readByte() != 0;
            this.focusCount = in.readLong();
            this.fansCount = in.readLong();
            this.privacySetting = in.createStringArray();
            this.innerMessageUnReadCount = in.readLong();
        }

        /**
         * Parcel uses this to rebuild User objects, including the nested read in LoginUser's
         * Parcel constructor, where readParcelable looks it up by class name.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the User's class name before its content so the reader can find User.CREATOR; a
        // null user is written as null.
        dest.writeParcelable(this.user, flags);
    }

    public LoginUser() {
    }

    public LoginUser(Parcel in) {
        // User's class loader resolves the class name stored by writeParcelable, and the read
        // returns null when null was written.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<LoginUser> CREATOR = new Creator<LoginUser>() {
        @Override
        public LoginUser createFromParcel(Parcel source) {
            return new LoginUser(source);
        }

        @Override
        public LoginUser[] newArray(int size) {
            return new LoginUser[size];
        }
    };

    /**
     * A linked social account holding a nickname and a provider; its public fields are assigned
     * directly or by Gson, and it is parceled as two strings.
     */
    public static class SocialInfo implements Parcelable {
        @Expose
        @SerializedName("nick_name")
        public String nickName;
        @Expose
        @SerializedName("provider")
        public String provider;

        public SocialInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nickName);
            dest.writeString(this.provider);
        }

        /**
         * Reads nickName, then provider, matching the order in writeToParcel.
         */
        public SocialInfo(Parcel in) {
            this.nickName = in.readString();
            this.provider = in.readString();
        }

        public static final Creator<SocialInfo> CREATOR = new Creator<SocialInfo>() {
            @Override
            public SocialInfo createFromParcel(Parcel source) {
                return new SocialInfo(source);
            }

            @Override
            public SocialInfo[] newArray(int size) {
                return new SocialInfo[size];
            }
        };
    }
}
