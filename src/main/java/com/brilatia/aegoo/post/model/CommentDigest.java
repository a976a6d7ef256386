/*
 * Describes a comment or reply to submit: text, type, title, score, app version and package data,
 * the chain of parent comment ids, the name and image info of the comment being replied to, and an
 * integer source. createFromInfo seeds a reply draft from a CommentInfo2 and an optional
 * ContentRecord, leaving the message empty for later setters. toJson serializes the result, and
 * the Parcelable methods carry the same fields in the same order across component boundaries.
 */
package com.brilatia.aegoo.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.cms.model.CommentParamImageInfo;

import d.g.c.a.ContentRecord;
import d.g.c.a.CommentInfo2;
import app.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentDigest implements Parcelable {

    @Expose
    @SerializedName("comment_id")
    private String commentId;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("msg")
    private String msg;
    /**
     * Ancestor comment ids as decimal strings. createFromInfo puts the info's ids first and the
     * main id last.
     */
    @Expose
    @SerializedName("parent")
    private List<String> parent;
    @Expose
    @SerializedName("version_name")
    private String versionName;
    @Expose
    @SerializedName("version_code")
    private String versionCode;
    @Expose
    @SerializedName("score")
    private float score;
    @Expose
    @SerializedName("package_name")
    private String packName;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("reply_name")
    private String replyName;
    @Expose
    @SerializedName("reply_comment_param_image_info")
    private CommentParamImageInfo replyCommentParamImageInfo;
    @Expose
    @SerializedName("source")
    private int source;

    public CommentDigest() {

    }

    /**
     * Same as createFromInfo with no record, so packName becomes an empty string.
     */
    public static CommentDigest create(@NonNull CommentInfo2 commentInfo, int recordSource) {
        return createFromInfo(commentInfo, null, recordSource);
    }

    public static CommentDigest createFromInfo(@NonNull CommentInfo2 commentInfo,
                                               @Nullable ContentRecord record, int recordSource) {
        CommentDigest commentDigest = new CommentDigest();
        // Guards the @NonNull parameter anyway: a null info yields a digest with every field at
        // its default, meaning null strings and zero numbers.
        if (commentInfo != null) {
            long[] ids = commentInfo.ids;
            List<String> beforeIds = new ArrayList<>();
            // Converts each long id to its decimal string, keeping the array order.
            for (long id : ids) {
                beforeIds.add(id + "");
            }
            // Appends the main id only when it is not already present, so it appears once. For
            // example, ids {5, 7} with mainId 3 give ["5", "7", "3"], while mainId 7 leaves ["5",
            // "7"].
            if (!beforeIds.contains(commentInfo.mainId + "")) {
                beforeIds.add(commentInfo.mainId + "");
            }

            commentDigest.setParent(beforeIds);
            // Falls back to an empty name when the info has no user, so replyName is never null on
            // this path.
            commentDigest.setReplyName(commentInfo.user != null ?
                    commentInfo.user.displayName : "");
            // Empty rather than null, so the draft's text is a non-null string before any setMsg
            // call.
            commentDigest.setMsg("");
            // The record's hint becomes the package name; without a record it is empty.
            commentDigest.setPackName(record != null ? record.hint : "");
            commentDigest.setSource(recordSource);
        }

        return commentDigest;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getParent() {
        return parent;
    }

    public CommentParamImageInfo getReplyCommentParamImageInfo() {
        return replyCommentParamImageInfo;
    }

    public String getReplyName() {
        return replyName;
    }

    public int getSource() {
        return source;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setParent(List<String> parent) {
        this.parent = parent;
    }

    public void setReplyCommentParamImageInfo(CommentParamImageInfo replyCommentParamImageInfo) {
        this.replyCommentParamImageInfo = replyCommentParamImageInfo;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.msg);
        // A null list is written as a null marker, and createStringArrayList in the constructor
        // returns null for it, so an unset parent survives the round trip.
        dest.writeStringList(this.parent);
        dest.writeString(this.versionName);
        dest.writeString(this.versionCode);
        dest.writeFloat(this.score);
        dest.writeString(this.packName);
        dest.writeString(this.categoryId);
        dest.writeString(this.replyName);
        // Nested parcelable. The reader passes CommentParamImageInfo's class loader to recreate
        // it.
        dest.writeParcelable(this.replyCommentParamImageInfo, flags);
        dest.writeInt(this.source);
    }

    /**
     * Must read in exactly the writeToParcel order: thirteen values (strings, a list, a float, a
     * parcelable and an int), each consumed in turn.
     */
    public CommentDigest(Parcel in) {
        this.commentId = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.msg = in.readString();
        this.parent = in.createStringArrayList();
        this.versionName = in.readString();
        this.versionCode = in.readString();
        this.score = in.readFloat();
        this.packName = in.readString();
        this.categoryId = in.readString();
        this.replyName = in.readString();
        this.replyCommentParamImageInfo =
                in.readParcelable(CommentParamImageInfo.class.getClassLoader());
        this.source = in.readInt();
    }

    public static final Parcelable.Creator<CommentDigest> CREATOR =
            new Parcelable.Creator<CommentDigest>() {
        @Override
        public CommentDigest createFromParcel(Parcel source) {
            return new CommentDigest(source);
        }

        @Override
        public CommentDigest[] newArray(int size) {
            return new CommentDigest[size];
        }
    };
}
