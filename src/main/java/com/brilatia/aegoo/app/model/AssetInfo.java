package com.brilatia.aegoo.app.model;

import java.io.File;

/** An APK file found on the device, as the APK tab of the upload picker lists it. */
public class AssetInfo {
    /**
     * All fields are final, so a file that changes on disk needs a new AssetInfo.
     */
    public final File file;
    public final String label;
    public final String packageName;
    public final String versionName;
    public final int versionCode;

    public AssetInfo(File file, String label, String packageName, String versionName, int versionCode) {
        this.file = file;
        this.label = label;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
