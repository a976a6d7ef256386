/*
 * Holds the full-size and thumbnail image URLs of one screenshot. Gson fills them from the JSON
 * keys original and thumbnail, and CREATOR rebuilds them from a Parcel.
 */
package com.brilatia.aegoo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Screenshot implements Parcelable {
    public static final Parcelable.Creator<Screenshot> CREATOR = new Parcelable.Creator<Screenshot>() {
        @Override
        public Screenshot createFromParcel(Parcel parcel) {
            return new Screenshot(parcel);
        }

        @Override
        public Screenshot[] newArray(int i) {
            return new Screenshot[i];
        }
    };
    @Expose
    @SerializedName("original")
    public String originalUrl;
    @Expose
    @SerializedName("thumbnail")
    public String thumbnailUrl;

    public Screenshot() {
    }

    /**
     * Reads originalUrl then thumbnailUrl, the order writeToParcel writes them; Parcel strings
     * carry no names, so the two orders must stay matched or the URLs swap.
     */
    public Screenshot(Parcel parcel) {
        this.originalUrl = parcel.readString();
        this.thumbnailUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.originalUrl);
        parcel.writeString(this.thumbnailUrl);
    }
}
