/*
 * ORMLite entity for the "cache_info" table that keeps one cached response per request URL: the
 * raw bytes, creation and expiry times, and a date field. The column-name constants are used both
 * as database column names and, through SerializedName, as Gson keys. Stored rows and their JSON
 * form therefore share the same names. The class is also Parcelable, and its write and read orders
 * mirror each other.
 */
package com.brilatia.aegoo.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 用于缓存数据
 * <p>
 * reqUrl 是请求url。
 */
@DatabaseTable(tableName = "cache_info")
public class CacheInfo implements Parcelable {
    /**
     * These column names are public so that query code can refer to the same names the field
     * annotations use.
     */
    public static final String COLUMN_EXPIRED_TIME = "expired_time";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_REQ_URL = "req_url";
    public static final String COLUMN_DATA_INFO = "data_info";
    public static final String COLUMN_SERVER_CACHE_DATE = "server_cache_date";

    @Expose
    @SerializedName(COLUMN_REQ_URL)
    @DatabaseField(columnName = COLUMN_REQ_URL, useGetSet = true, unique = true, canBeNull = false, id = true)
    private String __reqUrl;
    @Expose
    @SerializedName(COLUMN_DATA_INFO)
    @DatabaseField(columnName = COLUMN_DATA_INFO, useGetSet = true, dataType = DataType.BYTE_ARRAY)
    private byte[] __dataInfo;
    @Expose
    @SerializedName(COLUMN_CREATE_TIME)
    @DatabaseField(columnName = COLUMN_CREATE_TIME, useGetSet = true)
    private long __createTime;
    @Expose
    @SerializedName(COLUMN_EXPIRED_TIME)
    @DatabaseField(columnName = COLUMN_EXPIRED_TIME, useGetSet = true)
    private long __expiredTime;
    /**
     * ORMLite persists java.util.Date with its default date type. The field may be null.
     */
    @Expose
    @SerializedName(COLUMN_SERVER_CACHE_DATE)
    @DatabaseField(columnName = COLUMN_SERVER_CACHE_DATE, useGetSet = true)
    private Date __serverCacheDate;

    public long get__createTime() {
        return __createTime;
    }

    public void set__createTime(long createTime) {
        this.__createTime = createTime;
    }

    public byte[] get__dataInfo() {
        return __dataInfo;
    }

    public void set__dataInfo(byte[] dataInfo) {
        this.__dataInfo = dataInfo;
    }

    public long get__expiredTime() {
        return __expiredTime;
    }

    public void set__expiredTime(long expiredTime) {
        this.__expiredTime = expiredTime;
    }

    public String get__reqUrl() {
        return __reqUrl;
    }

    public void set__reqUrl(String reqUrl) {
        this.__reqUrl = reqUrl;
    }

    public Date get__serverCacheDate() {
        return __serverCacheDate;
    }

    public void set__serverCacheDate(Date serverCacheDate) {
        this.__serverCacheDate = serverCacheDate;
    }

    /**
     * ORMLite needs a no-argument constructor to create objects before filling them through the
     * get/set accessors.
     */
    public CacheInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.__reqUrl);
        // writeByteArray records the length first (-1 for null), and createByteArray reads it
        // back, so null and empty arrays both round-trip.
        dest.writeByteArray(this.__dataInfo);
        dest.writeLong(this.__createTime);
        dest.writeLong(this.__expiredTime);
        // Parcel has no dedicated Date writer, so the Date goes through Java serialization. The
        // reader at the matching step casts it back, and null survives as null.
        dest.writeSerializable(this.__serverCacheDate);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any change to one side must be
     * made on the other.
     */
    public CacheInfo(Parcel in) {
        this.__reqUrl = in.readString();
        this.__dataInfo = in.createByteArray();
        this.__createTime = in.readLong();
        this.__expiredTime = in.readLong();
        this.__serverCacheDate = (Date) in.readSerializable();
    }

    public static final Creator<CacheInfo> CREATOR = new Creator<CacheInfo>() {
        @Override
        public CacheInfo createFromParcel(Parcel source) {
            return new CacheInfo(source);
        }

        @Override
        public CacheInfo[] newArray(int size) {
            return new CacheInfo[size];
        }
    };
}
