/*
 * Carries a comment digest, a camera flag and a package name. Gson keys are set by
 * @SerializedName, and Parcelable support lets the object travel inside an Intent or Bundle. Only
 * the digest has a setter, so the flag keeps its default false unless deserialization or
 * unparceling fills it.
 */
package com.brilatia.aegoo.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentChildParam implements Parcelable {
    @Expose
    @SerializedName("comment_digest")
    private CommentDigest commentDigest;

    @Expose
    @SerializedName("is_remove_camera")
    private boolean isRemoveCamera = false;

    @Expose
    @SerializedName("app_pack_name")
    private String appPackName;

    public CommentChildParam() {
    }

    public CommentDigest getCommentDigest() {
        return commentDigest;
    }

    public boolean isRemoveCamera() {
        return isRemoveCamera;
    }

    public void setCommentDigest(CommentDigest commentDigest) {
        this.commentDigest = commentDigest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.commentDigest, flags);
        // Parcel gets the flag as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isRemoveCamera ? (byte) 1 : (byte) 0);
        dest.writeString(this.appPackName);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side
     * misaligns every later field.
     */
    public CommentChildParam(Parcel in) {
        this.commentDigest = in.readParcelable(CommentDigest.class.getClassLoader());
        this.isRemoveCamera = in.readByte() != 0;
        this.appPackName = in.readString();
    }

    public static final Parcelable.Creator<CommentChildParam> CREATOR = new Parcelable.Creator<CommentChildParam>() {
        @Override
        public CommentChildParam createFromParcel(Parcel source) {
            return new CommentChildParam(source);
        }

        @Override
        public CommentChildParam[] newArray(int size) {
            return new CommentChildParam[size];
        }
    };
}
