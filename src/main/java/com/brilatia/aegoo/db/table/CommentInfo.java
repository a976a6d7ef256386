/*
 * ORMLite entity for the "comment_info" table that holds one comment's upload record. Comment
 * parameters and the digest are stored as JSON strings, decoded on first access and cached in the
 * unannotated fields. Share info is stored as protobuf bytes and parsed on every call. There are
 * two separate upload-state strings: __uploadState is a database column, while uploadState lives
 * only in memory, in Gson output and in the Parcel. The Parcelable form carries the JSON strings
 * rather than the decoded objects, which are rebuilt lazily after unparceling.
 */
package com.brilatia.aegoo.db.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilatia.aegoo.post.model.CommentDigest;
import com.brilatia.aegoo.post.model.CommentParamV2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.util.JsonUtils;
import d.g.c.a.UploadPrepareInfo;
import d.p.d.a.d_2;

@DatabaseTable(tableName = "comment_info")
public class CommentInfo implements Parcelable {
    public static final String STATE_NOT_UPLOAD = "not_upload";
    public static final String STATE_ISUPLOAD = "is_upload";

    public static final String UPLOAD_STATE_WAIT = "WAIT";
    public static final String UPLOAD_STATE_START = "START";
    public static final String UPLOAD_STATE_FINISH = "FINISH";
    public static final String UPLOAD_STATE_ERROR = "ERROR";
    public static final String UPLOAD_STATE_PAUSE = "PAUSE";

    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_COMMENT_ID = "comment_id";
    public static final String COLUMN_COMMENT_DIGEST = "comment_digest";
    public static final String COLUMN_COMMENT_HTML = "comment_html";
    public static final String COLUMN_COMMENT_PARAM = "comment_param";
    public static final String COLUMN_COMMENT_IS_UPLOAD = "comment_upload_state";
    public static final String COLUMN_COMMENT_SHARE_INFO = "comment_share_info";

    /**
     * These are not columns and carry no Expose annotation. They only cache the objects decoded
     * from the JSON string columns.
     */
    private CommentParamV2 commentParamV2;
    private CommentDigest commentDigest;

    /**
     * This field is not a database column, so a row loaded by ORMLite always starts at
     * UPLOAD_STATE_WAIT. Only the Parcel and Gson carry its current value.
     */
    @Expose
    @SerializedName("upload_state")
    private String uploadState = UPLOAD_STATE_WAIT;

    @Expose
    @SerializedName(COLUMN_COMMENT_ID)
    @DatabaseField(columnName = COLUMN_COMMENT_ID, canBeNull = false, generatedId = true)
    private int __id;
    @Expose
    @SerializedName(COLUMN_COMMENT_DIGEST)
    @DatabaseField(columnName = COLUMN_COMMENT_DIGEST, useGetSet = true)
    private String __commentDigestJson;
    @Expose
    @SerializedName(COLUMN_COMMENT_PARAM)
    @DatabaseField(columnName = COLUMN_COMMENT_PARAM, useGetSet = true)
    private String __commentParamJson;
    @Expose
    @SerializedName(COLUMN_COMMENT_SHARE_INFO)
    @DatabaseField(columnName = COLUMN_COMMENT_SHARE_INFO, useGetSet = true, dataType = DataType.BYTE_ARRAY)
    private byte[] __shareInfo;
    @Expose
    @SerializedName(COLUMN_COMMENT_IS_UPLOAD)
    @DatabaseField(columnName = COLUMN_COMMENT_IS_UPLOAD, useGetSet = true)
    private String __uploadState;
    @Expose
    @SerializedName(COLUMN_CREATE_TIME)
    @DatabaseField(columnName = COLUMN_CREATE_TIME, useGetSet = true)
    private long __createTime;

    public CommentInfo() {
    }


    public CommentParamV2 getCommentParamV2() {
        // 先从json读取v2对象
        if (null != __commentParamJson && null == commentParamV2) {
            commentParamV2 = JsonUtils.fromJson(__commentParamJson, CommentParamV2.class);
        }
        return commentParamV2;
    }

    public UploadPrepareInfo getShareInfoProtos() {
        // Null or zero-length bytes return null without parsing. A parse failure is printed and
        // also returns null, so callers cannot tell a missing value from an unreadable one.
        if (null != __shareInfo && __shareInfo.length > 0) {
            try {
                return UploadPrepareInfo.parseFrom(__shareInfo);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getUploadState() {
        return uploadState;
    }

    public void setShareInfoProtos(UploadPrepareInfo positionExtra) {
        if (null != positionExtra) {
            // A null argument clears the stored bytes. Otherwise the field takes the byte array
            // produced by d_2.i from the given info.
            this.__shareInfo = d_2.i(positionExtra);
        } else {
            this.__shareInfo = null;
        }
    }

    public void setUploadState(String uploadState) {
        this.uploadState = uploadState;
    }

    public int get__id() {
        return __id;
    }

    public long get__createTime() {
        return __createTime;
    }

    public void set__createTime(long createTime) {
        this.__createTime = createTime;
    }

    public CommentDigest get__commentDigest() {
        // TextUtils.isEmpty skips both null and "", so an empty digest column yields null rather
        // than a decode attempt.
        if (!TextUtils.isEmpty(__commentDigestJson) && null == commentDigest) {
            commentDigest = JsonUtils.fromJson(__commentDigestJson, CommentDigest.class);
        }
        return commentDigest;
    }

    public void set__commentDigest(CommentDigest commentDigest) {
        // A null digest leaves the existing JSON untouched, unlike setShareInfoProtos, which
        // clears its bytes. The cached commentDigest object is not updated here.
        if (null != commentDigest) {
            this.__commentDigestJson = commentDigest.toJson();
        }
    }

    public String get__commentDigestJson() {
        return __commentDigestJson;
    }

    public void set__commentDigestJson(String commentDigestJson) {
        this.__commentDigestJson = commentDigestJson;
    }

    public void set__commentParam(CommentParamV2 commentParamV2) {
        if (null != commentParamV2) {
            // This updates only the JSON column. A CommentParamV2 already cached by
            // getCommentParamV2 keeps being returned.
            this.__commentParamJson = commentParamV2.toJson();
        }
    }

    public String get__commentParamJson() {
        return __commentParamJson;
    }

    public void set__commentParamJson(String commentParamJson) {
        this.__commentParamJson = commentParamJson;
    }

    public byte[] get__shareInfo() {
        return __shareInfo;
    }

    public void set__shareInfo(byte[] shareInfo) {
        this.__shareInfo = shareInfo;
    }

    public String get__uploadState() {
        return __uploadState;
    }

    public void set__uploadState(String uploadState) {
        this.__uploadState = uploadState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven values, ending with the in-memory uploadState. The decoded caches are not
        // written; the JSON strings are enough to rebuild them on demand.
        dest.writeInt(this.__id);
        dest.writeString(this.__commentDigestJson);
        dest.writeString(this.__commentParamJson);
        dest.writeByteArray(this.__shareInfo);
        dest.writeString(this.__uploadState);
        dest.writeLong(this.__createTime);
        dest.writeString(this.uploadState);
    }

    /**
     * Must read in the same order writeToParcel writes. commentParamV2 and commentDigest stay null
     * until their getters decode them.
     */
    public CommentInfo(Parcel in) {
        this.__id = in.readInt();
        this.__commentDigestJson = in.readString();
        this.__commentParamJson = in.readString();
        this.__shareInfo = in.createByteArray();
        this.__uploadState = in.readString();
        this.__createTime = in.readLong();
        this.uploadState = in.readString();
    }

    public static final Creator<CommentInfo> CREATOR =
            new Creator<CommentInfo>() {
                @Override
                public CommentInfo createFromParcel(Parcel source) {
                    return new CommentInfo(source);
                }

                @Override
                public CommentInfo[] newArray(int size) {
                    return new CommentInfo[size];
                }
            };

}
