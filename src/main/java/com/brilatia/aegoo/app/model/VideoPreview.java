/*
 * Holds a video URL and its preview image URL, which Gson maps from the JSON keys url and img. The
 * object is carried across Android components as a Parcel of two strings.
 */
package com.brilatia.aegoo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoPreview implements Parcelable {
    public static final Parcelable.Creator<VideoPreview> CREATOR = new Parcelable.Creator<VideoPreview>() {
        @Override
        public VideoPreview createFromParcel(Parcel parcel) {
            return new VideoPreview(parcel);
        }

        @Override
        public VideoPreview[] newArray(int i) {
            return new VideoPreview[i];
        }
    };
    @Expose
    @SerializedName("url")
    public String videoUrl;
    @Expose
    @SerializedName("img")
    public String thumbnailUrl;

    public VideoPreview() {
    }

    /**
     * Reads videoUrl then thumbnailUrl to match writeToParcel; a mismatched order would swap the
     * video and image URLs without any error.
     */
    public VideoPreview(Parcel parcel) {
        this.videoUrl = parcel.readString();
        this.thumbnailUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.thumbnailUrl);
    }
}
