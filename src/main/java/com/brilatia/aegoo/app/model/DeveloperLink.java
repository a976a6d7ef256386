/*
 * Holds one developer link. Gson reads the JSON keys href and name into url and title, and the
 * link travels between Android components as a Parcel of two strings.
 */
package com.brilatia.aegoo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeveloperLink implements Parcelable {
    public static final Parcelable.Creator<DeveloperLink> CREATOR = new Parcelable.Creator<DeveloperLink>() {
        @Override
        public DeveloperLink createFromParcel(Parcel parcel) {
            return new DeveloperLink(parcel);
        }

        @Override
        public DeveloperLink[] newArray(int i) {
            return new DeveloperLink[i];
        }
    };
    @Expose
    @SerializedName("href")
    public String url;
    @Expose
    @SerializedName("name")
    public String title;

    public DeveloperLink() {
    }

    /**
     * Reads title before url, matching writeToParcel rather than the field declaration order;
     * changing the order on only one side would swap the two values without any error.
     */
    public DeveloperLink(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.url);
    }
}
