/*
 * Carries a set of comment-related options between Android components as a Parcelable: two comment
 * ids, two flags and a developer id. Values come from the constructors or setters. They are
 * parceled in a fixed order that the Parcel constructor reads back in the same sequence.
 */
package com.brilatia.aegoo.person.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentParam implements Parcelable {
    private String toCommentId;
    private boolean isMyComment;
    private String locationCommentId;
    private boolean isAlwaysHighlight;
    private String developerId;

    public String getDeveloperId() {
        return developerId;
    }

    public String getLocationCommentId() {
        return locationCommentId;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public boolean getIsAlwaysHighlight() {
        return isAlwaysHighlight;
    }

    public boolean getIsMyComment() {
        return isMyComment;
    }

    public void setIsAlwaysHighlight(boolean alwaysHighlight) {
        isAlwaysHighlight = alwaysHighlight;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setLocationCommentId(String locationCommentId) {
        this.locationCommentId = locationCommentId;
    }

    public void setIsMyComment(boolean myComment) {
        isMyComment = myComment;
    }

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    /**
     * Sets every field except developerId, which only setDeveloperId assigns.
     */
    public CommentParam(String toCommentId, boolean isMyComment, String locationCommentId, boolean isAlwaysHighlight) {
        this.toCommentId = toCommentId;
        this.isMyComment = isMyComment;
        this.locationCommentId = locationCommentId;
        this.isAlwaysHighlight = isAlwaysHighlight;
    }

    /**
     * Only the target comment id is set; both flags start false and the other ids stay null.
     */
    public CommentParam(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes toCommentId, isMyComment, locationCommentId, isAlwaysHighlight and developerId in
     * that order, each boolean as a 1 or 0 byte; the Parcel constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toCommentId);
        dest.writeByte(this.isMyComment ? (byte) 1 : (byte) 0);
        dest.writeString(this.locationCommentId);
        dest.writeByte(this.isAlwaysHighlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.developerId);
    }

    public CommentParam() {
    }

    /**
     * Reads in writeToParcel's order, and any nonzero byte becomes true.
     */
    public CommentParam(Parcel in) {
        this.toCommentId = in.readString();
        this.isMyComment = in.readByte() != 0;
        this.locationCommentId = in.readString();
        this.isAlwaysHighlight = in.readByte() != 0;
        this.developerId = in.readString();
    }

    public static final Creator<CommentParam> CREATOR = new Creator<CommentParam>() {
        @Override
        public CommentParam createFromParcel(Parcel source) {
            return new CommentParam(source);
        }

        @Override
        public CommentParam[] newArray(int size) {
            return new CommentParam[size];
        }
    };
}
