/*
 * Describes one page of the picture browser and travels in a Parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, starting with type, so the two
 * methods must change together.
 */
package com.brilatia.aegoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One page of the picture browser: an image (type 0) or a YouTube video (type 1). */
public class PictureBean implements Parcelable {
    /**
     * Only 0 and 1 have a meaning. Nothing here checks the value, so any other int is stored and
     * parceled as it is.
     */
    public int type;
    public String originalUrl;
    public String thumbnailUrl;
    public String videoId;
    /**
     * Kept as a string, and nothing here parses it.
     */
    public String lengthSeconds;

    public PictureBean() {
    }

    protected PictureBean(Parcel in) {
        type = in.readInt();
        originalUrl = in.readString();
        thumbnailUrl = in.readString();
        videoId = in.readString();
        lengthSeconds = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(originalUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(videoId);
        dest.writeString(lengthSeconds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
