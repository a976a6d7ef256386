/*
 * Holds the state of one multipart upload as a Parcelable. Server values such as the upload id,
 * key, md5, part number, data bytes, token and the put-part, list and complete URLs map to JSON
 * names. The offset, file path, block size, total count and chunk size have no Gson annotations
 * and are set only through setters or a parcel. writeToParcel and the Parcel constructor handle
 * all fourteen fields in the same order. CREATOR rebuilds instances through that constructor.
 */
package com.brilatia.aegoo.post.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadInfo implements Parcelable {

    @Expose
    @SerializedName("upload_id")
    private String uploadId;

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("md5")
    private String md5;

    @Expose
    @SerializedName("part_num")
    private long partNum;

    /**
     * Gson maps a byte array to and from a JSON array of numbers.
     */
    @Expose
    @SerializedName("data")
    private byte[] data;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("put_part_url")
    private String putPartUrl;

    @Expose
    @SerializedName("list_url")
    private String listUrl;

    @Expose
    @SerializedName("complete_url")
    private String completeUrl;


    /**
     * Local fields with no JSON name, kept across process boundaries only by the parcel code
     * below.
     */
    private long offset;
    private String filePath;
    private int blockSize;

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    private int totalNum;
    private int chunkSize;

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setCompleteUrl(String completeUrl) {
        this.completeUrl = completeUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getKey() {
        return key;
    }

    public long getOffset() {
        return offset;
    }

    public long getPartNum() {
        return partNum;
    }

    public void setPartNum(long partNum) {
        this.partNum = partNum;
    }

    public void setPutPartUrl(String putPartUrl) {
        this.putPartUrl = putPartUrl;
    }

    public String getPutPartUrl() {
        return putPartUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public UploadInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is: four strings, a long, a byte array, five strings, a long, a string and three
     * ints. The constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uploadId);
        dest.writeString(key);
        dest.writeString(md5);
        dest.writeLong(partNum);
        // A null array is written as a marker that createByteArray turns back into null.
        dest.writeByteArray(data);
        dest.writeString(token);
        dest.writeString(putPartUrl);
        dest.writeString(listUrl);
        dest.writeString(completeUrl);
        dest.writeLong(offset);
        dest.writeString(filePath);
        dest.writeInt(blockSize);
        dest.writeInt(totalNum);
        dest.writeInt(chunkSize);
    }

    public UploadInfo(Parcel in) {
        uploadId = in.readString();
        key = in.readString();
        md5 = in.readString();
        partNum = in.readLong();
        // Reads the length and then the bytes. It yields null if a null array was written.
        data = in.createByteArray();
        token = in.readString();
        putPartUrl = in.readString();
        listUrl = in.readString();
        completeUrl = in.readString();
        offset = in.readLong();
        filePath = in.readString();
        blockSize = in.readInt();
        totalNum = in.readInt();
        chunkSize = in.readInt();
    }

    /**
     * The framework finds this static field by name and calls the Parcel constructor through it.
     */
    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };
}
