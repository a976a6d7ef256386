/*
 * Holds one tag as an id, name, type and two flags. Gson fills it from JSON keys of the same
 * names, fromResponse copies it from an AppTagInfo, and CREATOR rebuilds it from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * carries values without field names.
 */
package com.brilatia.aegoo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import d.g.c.a.AppTagInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class AppTag implements Parcelable {
    /**
     * Android calls CREATOR to rebuild instances: createFromParcel passes the Parcel to the Parcel
     * constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<AppTag> CREATOR = new Parcelable.Creator<AppTag>() {
        @Override
        public AppTag createFromParcel(Parcel parcel) {
            return new AppTag(parcel);
        }

        @Override
        public AppTag[] newArray(int i) {
            return new AppTag[i];
        }
    };
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("isUserUse")
    public boolean isUserUse;
    @Expose
    @SerializedName("isAppTag")
    public boolean isAppTag;

    public AppTag() {
    }

    public AppTag(String id, String name, String type, boolean isUserUse, boolean isAppTag) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.isUserUse = isUserUse;
        this.isAppTag = isAppTag;
    }

    /**
     * Copies the five fields one to one from the response object; the annotation marks that
     * appTagInfo must not be null.
     */
    public static AppTag fromResponse(@NonNull AppTagInfo appTagInfo) {
        return new AppTag(appTagInfo.id, appTagInfo.name, appTagInfo.type, appTagInfo.isUserUse, appTagInfo.isAppTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        // Each boolean is written as one byte, 1 or 0, and the Parcel constructor reads any
        // non-zero byte as true.
        parcel.writeByte((this.isUserUse ? (byte) 1 : (byte) 0));
        parcel.writeByte((this.isAppTag ? (byte) 1 : (byte) 0));
    }

    // Puts tags used by the user ahead of the others.
    public static class TagComparator implements Comparator<AppTagInfo> {
        /**
         * This comparator takes AppTagInfo, not AppTag. The arguments are swapped in
         * Boolean.compare so true sorts first; sorting flags [false, true] gives [true, false],
         * and a stable sort such as List.sort keeps equal flags in input order.
         */
        @Override
        public int compare(AppTagInfo tag1, AppTagInfo tag2) {
            // Returns -1 when tag1 is used by the user and tag2 is not, 1 for the reverse, else 0.
            return Boolean.compare(tag2.isUserUse, tag1.isUserUse);
        }
    }

    /**
     * Reads id, name, type, then the two flag bytes, in exactly the order writeToParcel writes
     * them.
     */
    public AppTag(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.type = parcel.readString();
        this.isUserUse = parcel.readByte() != 0;
        this.isAppTag = parcel.readByte() != 0;
    }
}
