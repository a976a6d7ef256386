/*
 * Holds one comment-detail record that Gson fills from JSON by the serialized names and that
 * Android passes between components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in one fixed order: eight strings, a string array, two strings, two longs, a
 * byte for the boolean, an int, a string list, then three strings. CREATOR rebuilds instances
 * through that constructor, and getSignatures never returns null.
 */
package com.brilatia.aegoo.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ToCommentDetailDigest implements Parcelable {

    @Expose
    @SerializedName("action_type")
    private String actionType;

    @Expose
    @SerializedName("comment_id")
    private String commentId;

    /**
     * The Android framework finds this static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<ToCommentDetailDigest> CREATOR = new Creator<ToCommentDetailDigest>() {
        @Override
        public ToCommentDetailDigest createFromParcel(Parcel in) {
            return new ToCommentDetailDigest(in);
        }

        @Override
        public ToCommentDetailDigest[] newArray(int size) {
            return new ToCommentDetailDigest[size];
        }
    };

    /**
     * A null field gives a fresh empty list that is not stored, so entries added to that list are
     * lost unless the field was set first.
     */
    public List<String> getSignatures() {
        return signatures == null ? new ArrayList<String>() : signatures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionType);
        dest.writeString(commentId);
        dest.writeString(appTitle);
        dest.writeString(appUrl);
        dest.writeString(versionName);
        dest.writeString(packageName);
        dest.writeString(commentUserId);
        dest.writeString(appCommentString);
        dest.writeStringArray(toParents);
        dest.writeString(headCommentAuthorUserId);
        dest.writeString(toCommentId);
        dest.writeLong(commentTotal);
        dest.writeLong(focusTotal);
        // Parcel has no boolean write here, so true is sent as 1 and false as 0.
        dest.writeByte(isFocus ? (byte) 1 : (byte) 0);
        dest.writeInt(versionCode);
        // A null signatures field is written as an empty list, so the reading side always gets a
        // list and never null.
        dest.writeStringList(getSignatures());

        dest.writeString(topicName);
        dest.writeString(topicId);
        dest.writeString(developerUserId);
    }

    @Expose
    @SerializedName("app_title")
    private String appTitle;

    @Expose
    @SerializedName("app_url")
    private String appUrl;

    @Expose
    @SerializedName("version_name")
    private String versionName;

    @Expose
    @SerializedName("package_name")
    private String packageName;

    @Expose
    @SerializedName("comment_user_id")
    private String commentUserId;

    @Expose
    @SerializedName("app_comment_string")
    private String appCommentString;

    @Expose
    @SerializedName("to_parent")
    private String[] toParents;

    @Expose
    @SerializedName("head_c_author_id")
    private String headCommentAuthorUserId;

    @Expose
    @SerializedName("to_comment_id")
    private String toCommentId;

    @Expose
    @SerializedName("comment_total")
    private long commentTotal;

    @Expose
    @SerializedName("focus_total")
    private long focusTotal;

    @Expose
    @SerializedName("is_focus")
    private boolean isFocus;
    /**
     * Keeps -1 when neither the JSON nor a parcel supplies a version code.
     */
    @Expose
    @SerializedName("version_code")
    private int versionCode = -1;

    @Expose
    @SerializedName("signatures")
    private List<String> signatures;

    public ToCommentDetailDigest() {
    }

    /**
     * Reads the values in the same order writeToParcel wrote them.
     */
    public ToCommentDetailDigest(Parcel in) {
        actionType = in.readString();
        commentId = in.readString();
        appTitle = in.readString();
        appUrl = in.readString();
        versionName = in.readString();
        packageName = in.readString();
        commentUserId = in.readString();
        appCommentString = in.readString();
        // Returns null when a null array was written, so toParents can still be null after a round
        // trip.
        toParents = in.createStringArray();
        headCommentAuthorUserId = in.readString();
        toCommentId = in.readString();
        commentTotal = in.readLong();
        focusTotal = in.readLong();
        // Any nonzero byte reads back as true.
        isFocus = in.readByte() != 0;
        versionCode = in.readInt();
        // the list must be held by the field, or the read entries are lost
        signatures = new ArrayList<>();
        in.readStringList(getSignatures());

        topicName = in.readString();
        topicId = in.readString();
        developerUserId = in.readString();
    }

    @Expose
    @SerializedName("topicName")
    private String topicName;

    @Expose
    @SerializedName("topicId")
    private String topicId;

    @Expose
    @SerializedName("developer_user_id")
    private String developerUserId;
}
