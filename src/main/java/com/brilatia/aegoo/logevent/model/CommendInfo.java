/*
 * Carries one comment-related log record: the comment id, a position string, a nested Event, the
 * session id and an OtherInfo block, turned into JSON by toJson and also passed as a Parcel.
 * writeToParcel and the Parcel constructor share one fixed order: comment id, position, event,
 * session id, other info. A new field must go in at the same place in both.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommendInfo implements Parcelable {
    public static final Parcelable.Creator<CommendInfo> CREATOR = new Parcelable.Creator<CommendInfo>() {
        public CommendInfo createFromParcel(Parcel parcel) {
            return new CommendInfo(parcel);
        }

        public CommendInfo[] newArray(int size) {
            return new CommendInfo[size];
        }
    };
    @Expose
    @SerializedName("comment_id")
    private long commentId;

    @Expose
    @SerializedName("position")
    private String position;

    @Expose
    @SerializedName("event")
    private Event event;

    @Expose
    @SerializedName("session_id")
    private String sessionId;

    @Expose
    @SerializedName("other_info")
    private OtherInfo otherInfo;

    public int describeContents() {
        return 0;
    }

    /**
     * Zero is the reset value for commentId because a primitive long cannot be null.
     */
    public void clear() {
        this.commentId = 0;
        this.position = null;
        this.event = null;
        this.otherInfo = null;
        this.sessionId = null;
    }

    public long getCommentId() {
        return this.commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public CommendInfo() {
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.commentId);
        parcel.writeString(this.position);
        // Nested Parcelables are written with their class name, so a null event or other info is
        // recorded as null and read back as null.
        parcel.writeParcelable(this.event, flags);
        parcel.writeString(this.sessionId);
        parcel.writeParcelable(this.otherInfo, flags);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; moving one value on either side shifts
     * every later value.
     */
    public CommendInfo(Parcel parcel) {
        this.commentId = parcel.readLong();
        this.position = parcel.readString();
        this.event = (Event) parcel.readParcelable(Event.class.getClassLoader());
        this.sessionId = parcel.readString();
        this.otherInfo = (OtherInfo) parcel.readParcelable(Event.class.getClassLoader());
    }
}
