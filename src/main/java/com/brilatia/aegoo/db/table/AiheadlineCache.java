/*
 * ORMLite entity for the "ai_headline_cache" table that stores a cached response body as raw
 * bytes, along with its request URL, an id, a type string, a style, a creation time in
 * milliseconds and a delete flag. It is also Parcelable, so rows can be passed between Android
 * components. equals and hashCode compare by value over all eight fields, with the byte array
 * compared by content.
 */
package com.brilatia.aegoo.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;

@DatabaseTable(tableName = "ai_headline_cache")
public class AiheadlineCache implements Parcelable {
    /**
     * The database assigns uid on insert, and ORMLite treats the Java default of 0 as "not yet
     * assigned". This is the only column that identifies a row, because id is not declared unique.
     */
    @DatabaseField(columnName = "uid", generatedId = true, unique = true, useGetSet = true, canBeNull = false)
    private int uid;
    @DatabaseField(columnName = "id", useGetSet = true, canBeNull = false)
    private long id;
    @DatabaseField(columnName = "req_url", useGetSet = true, canBeNull = false)
    private String reqUrl;
    /**
     * Stored as a BLOB through DataType.BYTE_ARRAY. Unlike most columns here, it has no canBeNull
     * = false, so a row may hold null data.
     */
    @DatabaseField(columnName = "data", useGetSet = true, dataType = DataType.BYTE_ARRAY)
    private byte[] data;
    @DatabaseField(columnName = "cms_type", useGetSet = true, canBeNull = false)
    private String cmsType;
    @DatabaseField(columnName = "create_timeMs", useGetSet = true, canBeNull = false)
    private long createTimeMs;
    @DatabaseField(columnName = "style", useGetSet = true, canBeNull = false)
    private String style;
    /**
     * This is the only String column without canBeNull = false, so it may be null in stored rows.
     */
    @DatabaseField(columnName = "is_del", useGetSet = true)
    private String isDel;

    public AiheadlineCache() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getCmsType() {
        return cmsType;
    }

    public void setCmsType(String cmsType) {
        this.cmsType = cmsType;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private Parcel constructor exactly. uid
        // is not written, so a copy rebuilt from a Parcel keeps the default uid of 0.
        dest.writeLong(this.id);
        dest.writeByteArray(this.data);
        dest.writeLong(this.createTimeMs);
        dest.writeString(this.cmsType);
        dest.writeString(this.reqUrl);
        dest.writeString(this.style);
        dest.writeString(this.isDel);
    }

    private AiheadlineCache(Parcel in) {
        this.id = in.readLong();
        // createByteArray reads the length written by writeByteArray and handles null
        this.data = in.createByteArray();
        this.createTimeMs = in.readLong();
        this.cmsType = in.readString();
        this.reqUrl = in.readString();
        this.style = in.readString();
        this.isDel = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays. Parcelable classes must expose it under this exact name.
     */
    public static final Creator<AiheadlineCache> CREATOR =
            new Creator<AiheadlineCache>() {
                @Override
                public AiheadlineCache createFromParcel(Parcel source) {
                    return new AiheadlineCache(source);
                }

                @Override
                public AiheadlineCache[] newArray(int size) {
                    return new AiheadlineCache[size];
                }
            };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AiheadlineCache that = (AiheadlineCache) o;

        // Comparison runs from the cheap primitive fields to the strings and the array. The first
        // mismatch returns false.
        if (uid != that.uid) {
            return false;
        }
        if (id != that.id) {
            return false;
        }
        if (createTimeMs != that.createTimeMs) {
            return false;
        }
        if (reqUrl != null ? !reqUrl.equals(that.reqUrl) : that.reqUrl != null) {
            return false;
        }
        // Arrays.equals compares contents and treats two null arrays as equal. Two distinct arrays
        // holding the same bytes therefore count as equal.
        if (!Arrays.equals(data, that.data)) {
            return false;
        }
        if (cmsType != null ? !cmsType.equals(that.cmsType) : that.cmsType != null) {
            return false;
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            return false;
        }
        return isDel != null ? isDel.equals(that.isDel) : that.isDel == null;
    }

    @Override
    public int hashCode() {
        int result = uid;
        // Each long is folded to an int by XORing its high and low 32 bits. For example, id = (1L
        // << 32) | 5 gives 5 ^ 1 = 4.
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (reqUrl != null ? reqUrl.hashCode() : 0);
        // Arrays.hashCode hashes by content, which keeps hashCode consistent with the
        // Arrays.equals check in equals.
        result = 31 * result + Arrays.hashCode(data);
        result = 31 * result + (cmsType != null ? cmsType.hashCode() : 0);
        result = 31 * result + (int) (createTimeMs ^ (createTimeMs >>> 32));
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (isDel != null ? isDel.hashCode() : 0);
        return result;
    }

}
