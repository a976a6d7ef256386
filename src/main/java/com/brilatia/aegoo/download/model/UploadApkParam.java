/*
 * Describes one app picked for upload as a Parcelable with read-only fields, set once through the
 * constructor. It holds the APK path, and for an installed app the XAPK path with a flag saying
 * which to use. It also holds the package, name, version and size that go with the upload.
 */
package com.brilatia.aegoo.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app or APK file picked for upload with a comment: the APK, or for an installed app the XAPK
 * packed from it, and what app it is.
 */
public class UploadApkParam implements Parcelable {
    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UploadApkParam> CREATOR = new Parcelable.Creator<UploadApkParam>() {
        @Override
        public UploadApkParam createFromParcel(Parcel in) {
            return new UploadApkParam(in);
        }

        @Override
        public UploadApkParam[] newArray(int size) {
            return new UploadApkParam[size];
        }
    };

    private String apkPath;
    /**
     * The path of the packed XAPK file, relevant when isXapk is set.
     */
    private String xApkPath;
    private String packageName;
    private String appName;
    private String versionName;
    private int versionCode;
    private long fileSize;
    /**
     * Tells which of the two paths stands for the app.
     */
    private boolean isXapk;

    public UploadApkParam(String apkPath, String xApkPath, String packageName, String appName,
            String versionName, int versionCode, long fileSize, boolean isXapk) {
        this.apkPath = apkPath;
        this.xApkPath = xApkPath;
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.fileSize = fileSize;
        this.isXapk = isXapk;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    protected UploadApkParam(Parcel in) {
        apkPath = in.readString();
        xApkPath = in.readString();
        packageName = in.readString();
        appName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        fileSize = in.readLong();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isXapk = in.readByte() != 0;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getXApkPath() {
        return xApkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isXApk() {
        return isXapk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkPath);
        dest.writeString(xApkPath);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(fileSize);
        // Written last, matching the last read in the Parcel constructor.
        dest.writeByte((byte) (isXapk ? 1 : 0));
    }
}
