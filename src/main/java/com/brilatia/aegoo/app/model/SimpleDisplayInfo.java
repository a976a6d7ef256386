/*
 * Carries the few fields a list row or a notification needs to show an app, and stores them as
 * JSON through JsonUtils, with each field named by its @SerializedName. Instances start from
 * create, which fills title, icon URL and package, or from fromContent, which also copies a
 * ContentRecord's version code. The setters then add position, source, region and the CMS item
 * before toJson writes the whole object.
 */
package com.brilatia.aegoo.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import app.util.JsonUtils;
import d.g.c.a.CmsItem;
import d.g.c.a.ContentRecord;

/** What a list row or a notification shows of an app: title, icon and package. Stored as JSON. */
public class SimpleDisplayInfo {
    @Expose @SerializedName("title") private String title;
    @Expose @SerializedName("icon_url") private String iconUrl;
    @Expose @SerializedName("package_name") private String packageName;
    /**
     * Kept as a string rather than a number. fromContent copies it from the record and
     * setVersionCode replaces it.
     */
    @Expose @SerializedName("version_code") private String versionCode;
    /**
     * Stays 0 until setPosition is called, since neither factory sets it.
     */
    @Expose @SerializedName("position") private int position;
    /** Where the detail page was opened from, e.g. "user_app_recommend". */
    @Expose @SerializedName("type") private String type;
    /** The editor recommendation's text: the record's region. */
    @Expose @SerializedName("text") private String text;
    @Expose @SerializedName("cms_item") private CmsItem cmsItem;

    public static SimpleDisplayInfo create(String title, String iconUrl, String packageName) {
        SimpleDisplayInfo info = new SimpleDisplayInfo();
        info.title = title;
        info.iconUrl = iconUrl;
        info.packageName = packageName;
        return info;
    }

    public static SimpleDisplayInfo fromContent(ContentRecord record) {
        // The record's hint becomes the package name, so isIconFromPackage is true for a record
        // that has a hint but no icon URL.
        SimpleDisplayInfo info = create(record.name, record.iconUrl, record.hint);
        info.versionCode = record.versionCode;
        return info;
    }

    public static SimpleDisplayInfo fromJson(String json) {
        return JsonUtils.fromJson(json, SimpleDisplayInfo.class);
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /** No icon URL: the icon is read from the installed package. */
    public boolean isIconFromPackage() {
        // TextUtils.isEmpty counts both null and zero length as empty. A row with an icon URL uses
        // that URL even when the package is known, and a row with neither gives false.
        return TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(packageName);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    /**
     * The source id is stored in the type field, so getType returns it and it is serialized under
     * "type".
     */
    public void setFromSourceId(String fromSourceId) {
        this.type = fromSourceId;
    }

    public String getText() {
        return text;
    }

    public void setRegion(String region) {
        this.text = region;
    }

    public CmsItem getCmsItem() {
        return cmsItem;
    }

    public void setCmsItem(CmsItem cmsItem) {
        this.cmsItem = cmsItem;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
