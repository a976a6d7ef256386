/*
 * Holds the id of a comment to delete under the Gson key id. It can be parceled so it passes
 * between Android components. Besides unparceling or reflection-based deserialization, setting the
 * id is the only way to fill it.
 */
package com.brilatia.aegoo.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentDeleteDigest implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;

    public CommentDeleteDigest(){

    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    /**
     * Restores the single string that writeToParcel wrote, which may be null.
     */
    public CommentDeleteDigest(Parcel in) {
        this.id = in.readString();
    }

    public static final Parcelable.Creator<CommentDeleteDigest> CREATOR = new Parcelable.Creator<CommentDeleteDigest>() {
        @Override
        public CommentDeleteDigest createFromParcel(Parcel source) {
            return new CommentDeleteDigest(source);
        }

        @Override
        public CommentDeleteDigest[] newArray(int size) {
            return new CommentDeleteDigest[size];
        }
    };
}
