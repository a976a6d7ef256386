/*
 * Holds a topic's display data: name, id, description, creation date, two image URLs, comment
 * total and font color. It is built either from a remote CmsTopic or from just a name and an id.
 * Gson annotations map the fields to JSON keys. The object travels between components as a
 * Parcelable, written and read in the same field order.
 */
package com.brilatia.aegoo.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import d.g.c.a.CmsTopic;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialDisplayInfo implements Parcelable {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("topicId")
    private String topicId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("createDate")
    private String createDate;
    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;
    @Expose
    @SerializedName("originalUrl")
    private String originalUrl;
    @Expose
    @SerializedName("commentTotal")
    private long commentTotal;
    @Expose
    @SerializedName("font_color")
    private String fontColor;

    /**
     * Copies fields straight across, and a null cmsTopic throws NullPointerException. An image URL
     * is taken only when images and that size's object are both present, so a topic with images
     * but no thumbnail keeps thumbnailUrl null while originalUrl may still be set.
     */
    public static SpecialDisplayInfo fromRemoteInfo(CmsTopic cmsTopic) {
        SpecialDisplayInfo specialDisplayInfo = new SpecialDisplayInfo();
        specialDisplayInfo.name = cmsTopic.name;
        specialDisplayInfo.topicId = cmsTopic.topicId;
        specialDisplayInfo.description = cmsTopic.description;
        specialDisplayInfo.createDate = cmsTopic.createDate;
        if (cmsTopic.images != null) {
            if (cmsTopic.images.thumbnail != null) {
                specialDisplayInfo.thumbnailUrl = cmsTopic.images.thumbnail.url;
            }
            if (cmsTopic.images.original != null) {
                specialDisplayInfo.originalUrl = cmsTopic.images.original.url;
            }
        }
        specialDisplayInfo.commentTotal = cmsTopic.commentTotal;
        specialDisplayInfo.fontColor = cmsTopic.fontColor;
        return specialDisplayInfo;
    }

    public long getCommentTotal() {
        return commentTotal;
    }

    public String getDescription() {
        return description;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Builds a minimal topic with only name and topicId; description, date, URLs and fontColor
     * stay null and commentTotal stays zero.
     */
    public static SpecialDisplayInfo create(String name, String topicId) {
        SpecialDisplayInfo specialDisplayInfo = new SpecialDisplayInfo();
        specialDisplayInfo.name = name;
        specialDisplayInfo.topicId = topicId;
        return specialDisplayInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eight fields in declaration order, seven strings and one long, and the Parcel
     * constructor must read them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.topicId);
        dest.writeString(this.description);
        dest.writeString(this.createDate);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.originalUrl);
        dest.writeLong(this.commentTotal);
        dest.writeString(this.fontColor);
    }

    public SpecialDisplayInfo() {
    }

    public SpecialDisplayInfo(Parcel in) {
        this.name = in.readString();
        this.topicId = in.readString();
        this.description = in.readString();
        this.createDate = in.readString();
        this.thumbnailUrl = in.readString();
        this.originalUrl = in.readString();
        this.commentTotal = in.readLong();
        this.fontColor = in.readString();
    }

    public static final Creator<SpecialDisplayInfo> CREATOR = new Creator<SpecialDisplayInfo>() {
        @Override
        public SpecialDisplayInfo createFromParcel(Parcel source) {
            return new SpecialDisplayInfo(source);
        }

        @Override
        public SpecialDisplayInfo[] newArray(int size) {
            return new SpecialDisplayInfo[size];
        }
    };
}
