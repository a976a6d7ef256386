package com.brilatia.aegoo.app.appmanager;

import java.util.List;

/** An installed app as the app manager lists it. */
public class AppInfo {
    /**
     * A plain holder: every field is public and mutable, and nothing here checks them.
     */
    public String packageName;
    public String label;
    public String versionName;
    public int versionCode;
    /** SHA-1 of each signing certificate, lower-case hex. */
    public List<String> signatures;
    /** The installed base APK. */
    public String sourceDir;
    /** Split APKs, or null for a single-APK app. */
    public String[] splitSourceDirs;
    public long installTime;
    public long updateTime;
    /** Packed as an XAPK (base and splits) for upload, not the base APK alone. */
    public boolean isExpandXApk;
    /** Name of the XAPK that the extractor writes to the temp directory. */
    public String xApkFileName;
}
