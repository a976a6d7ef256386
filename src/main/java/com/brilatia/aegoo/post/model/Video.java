/*
 * Parcelable Gson holder for a single link string, which writeToParcel writes and the Parcel
 * constructor reads back, with CREATOR linking the two for the framework.
 */
package com.brilatia.aegoo.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {
    @Expose
    @SerializedName("link")
    private String link;

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Video() {
    }

    /**
     * A null link written by writeString comes back as null here.
     */
    public Video(Parcel in) {
        link = in.readString();
    }
}
