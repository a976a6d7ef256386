package com.brilatia.aegoo.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Identifies one build of an app: package, version code and signing certificates. A download task
 * keeps it as JSON in its user data; API calls send it to name an app.
 */
public class AppDigest {
    @Expose @SerializedName("package_name") private String packageName;
    /**
     * Stays -1 until set: new AppDigest(name) leaves the version at -1 and signatures and
     * digestInfo null.
     */
    @Expose @SerializedName("version_code") private int versionCode = -1;
    @Expose @SerializedName("signatures") private List<String> signatures;
    @Expose @SerializedName("digest_info") private String digestInfo;

    public AppDigest(String packageName) {
        this.packageName = packageName;
    }

    public static AppDigest create(String packageName, int versionCode, List<String> signatures,
            String digestInfo) {
        AppDigest digest = new AppDigest(packageName);
        digest.versionCode = versionCode;
        // Null signatures become an empty list.
        digest.signatures = signatures != null ? signatures : new ArrayList<>();
        digest.digestInfo = digestInfo;
        return digest;
    }

    /** Null for empty or malformed data, or data without a package name. */
    public static AppDigest fromUserData(String userData) {
        if (TextUtils.isEmpty(userData)) {
            return null;
        }
        AppDigest digest = JsonUtils.fromJson(userData, AppDigest.class);
        return digest == null || TextUtils.isEmpty(digest.packageName) ? null : digest;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    public String getDigestInfo() {
        return digestInfo;
    }

    /** The same app, whatever the build. */
    public boolean isSameAs(AppDigest other) {
        // Only the package name counts; two null package names match.
        return other != null && TextUtils.equals(packageName, other.packageName);
    }

    /** The same build: package, version code and signatures. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppDigest)) {
            return false;
        }
        AppDigest other = (AppDigest) o;
        // Signatures compare as sorted copies, so order is ignored and null equals empty:
        // ["b","a"] equals ["a","b"]. digestInfo is not compared.
        return isSameAs(other) && versionCode == other.versionCode
                && Objects.equals(sorted(signatures), sorted(other.signatures));
    }

    private static List<String> sorted(List<String> list) {
        // Copies, so the fields' own lists are never reordered.
        List<String> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Override
    public int hashCode() {
        // Leaves out signatures, so equal digests always share a hash.
        return Objects.hash(packageName, versionCode);
    }
}
