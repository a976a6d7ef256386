/*
 * Holds a file that the server describes and serializes it through Gson, both for storage and for
 * Parcelable, where the parcel carries only the JSON string. getHash gives the file's identity:
 * the lower-cased sha1 when there is one, else a SHA-1 hex of the name, size and first URL. equals
 * and hashCode rest on that identity alone. isValid checks a downloaded file against the size and
 * checksum, reading the whole file to hash it.
 */
package com.brilatia.aegoo.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * A downloadable file as the server describes it: where to fetch it (plain URLs or a torrent with
 * seeds), its size and checksum. Stored as JSON in the download tables.
 */
public class Asset implements Parcelable {
    public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            // Malformed JSON makes fromJson return null, so the parcel then yields a null Asset.
            return fromJson(in.readString());
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("type") private String type;
    @Expose @SerializedName("size") private long size;
    @Expose @SerializedName("sha1") private String sha1;
    @Expose @SerializedName("urls") private String[] urls;
    @Expose @SerializedName("torrent_url") private String torrentUrl;
    @Expose @SerializedName("seed_url") private String seedUrl;
    @Expose @SerializedName("seed_urls") private String[] seedUrls;
    /**
     * Defaults to 1. Gson builds the object through the no-argument constructor, so this value
     * stays when the JSON has no seed_url_count.
     */
    @Expose @SerializedName("seed_url_count") private int seedUrlCount = 1;
    @Expose @SerializedName("trackers") private List<String> trackers;
    /** Seconds since the epoch after which the URLs no longer work; 0 never expires. */
    @Expose @SerializedName("expire_at") private long expireAt;

    public Asset() {
    }

    public Asset(String name, String type, String url, long size, String sha1) {
        this.name = name;
        this.type = type;
        this.urls = new String[]{url};
        this.size = size;
        this.sha1 = sha1;
    }

    public static Asset fromJson(String json) {
        return JsonUtils.fromJson(json, Asset.class);
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getUrl() {
        // Gives only the first URL, or null when there is none; getHash then concatenates that
        // null as the text "null".
        return urls != null && urls.length > 0 ? urls[0] : null;
    }

    public String getTorrentUrl() {
        return torrentUrl;
    }

    public String getSeedUrl() {
        return seedUrl;
    }

    public String[] getSeedUrls() {
        return seedUrls;
    }

    public int getSeedUrlCount() {
        return seedUrlCount;
    }

    public List<String> getTrackers() {
        return trackers;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    /** The file's identity: its checksum, else its name, size and first URL. Key of the task rows. */
    public String getHash() {
        if (!TextUtils.isEmpty(sha1)) {
            return sha1.toLowerCase();
        }
        // Example: name a.apk, size 100 and URL u give the SHA-1 hex of "a.apk|100|u". Two Assets
        // without sha1 match only when all three parts match.
        return digest(name + "|" + size + "|" + getUrl());
    }

    public boolean isExpired() {
        // expireAt is in seconds, so the current milliseconds are divided by 1000 before
        // comparing.
        return expireAt > 0 && System.currentTimeMillis() / 1000 > expireAt;
    }

    public boolean isInstallable() {
        return "APK".equals(type) || "XAPK".equals(type);
    }

    /** The file is complete: it exists, has the announced size and, when known, the checksum. */
    public boolean isValid(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // A size of 0 or less skips the length check.
        if (size > 0 && file.length() != size) {
            return false;
        }
        // Without a sha1, a file of the right size passes. If hashing fails, fileSha1 returns null
        // and equalsIgnoreCase gives false.
        return TextUtils.isEmpty(sha1) || sha1.equalsIgnoreCase(fileSha1(file));
    }

    private static String fileSha1(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String digest(String text) {
        try {
            // If SHA-1 or UTF-8 is unavailable, the raw text becomes the identity instead.
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return text;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lower-case hex digits, so a SHA-1 gives 40 characters. A
            // negative byte such as -1 prints as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by hash only, so two Assets with the same sha1 but different URLs or expiry
        // are equal.
        return o instanceof Asset && getHash().equals(((Asset) o).getHash());
    }

    @Override
    public int hashCode() {
        return getHash().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes as one JSON string, which CREATOR reads back through fromJson.
        dest.writeString(toJson());
    }

    @Override
    public String toString() {
        return "Asset{" + name + ", " + Arrays.toString(urls) + "}";
    }
}
