/*
 * ORMLite entity for the "ai_headline" table that records one event as a tag, a weight, optional
 * info text and a creation time in milliseconds. The constructor and setEventWeight force the
 * weight to be positive by replacing any value that is not above zero with 1. Because the weight
 * column uses useGetSet, rows loaded through ORMLite also pass through this rule. The class is
 * Parcelable so events can be handed between Android components.
 */
package com.brilatia.aegoo.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ai_headline")
public class AiheadlineInfo implements Parcelable {
    /**
     * Weight used whenever a caller supplies a value that is not greater than zero.
     */
    private static final int DEFAULT_WEIGHT = 1;
    @DatabaseField(columnName = "event_tag", useGetSet = true, canBeNull = false)
    private String eventTag;
    @DatabaseField(columnName = "event_weight", useGetSet = true, canBeNull = false)
    private double eventWeight;
    @DatabaseField(columnName = "event_info", useGetSet = true)
    private String eventInfo;
    @DatabaseField(columnName = "event_create_timeMs", useGetSet = true, canBeNull = false)
    private long eventCreateTimeMs;

    /**
     * ORMLite needs this no-argument constructor to create objects before filling them through the
     * setters.
     */
    public AiheadlineInfo() {
    }

    public AiheadlineInfo(String eventTag, double eventWeight, String eventInfo, long eventCreateTimeMs) {
        this.eventTag = eventTag;
        // For example, 0 or -2.5 becomes 1.0. NaN also becomes 1.0, because NaN > 0 is false.
        this.eventWeight = eventWeight > 0 ? eventWeight : DEFAULT_WEIGHT;
        this.eventInfo = eventInfo;
        this.eventCreateTimeMs = eventCreateTimeMs;
    }

    public long getEventCreateTimeMs() {
        return eventCreateTimeMs;
    }

    public void setEventCreateTimeMs(long eventCreateTimeMs) {
        this.eventCreateTimeMs = eventCreateTimeMs;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getEventTag() {
        return eventTag;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public double getEventWeight() {
        return eventWeight;
    }

    public void setEventWeight(double eventWeight) {
        // Same rule as the constructor. Since ORMLite calls this setter when loading, a
        // non-positive stored weight reads back as 1.0.
        this.eventWeight = eventWeight > 0 ? eventWeight : DEFAULT_WEIGHT;
    }


    @Override
    public String toString() {
        return "AiheadlineInfo{" +
                "eventType='" + eventTag + '\'' +
                ", eventWeight=" + eventWeight +
                ", eventInfo='" + eventInfo + '\'' +
                ", eventCreateTimeMs=" + eventCreateTimeMs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here must match the reads in the private Parcel constructor.
        dest.writeString(this.eventTag);
        dest.writeDouble(this.eventWeight);
        dest.writeString(this.eventInfo);
        dest.writeLong(this.eventCreateTimeMs);
    }

    private AiheadlineInfo(Parcel in) {
        this.eventTag = in.readString();
        // Assigns the field directly, so a value read from a Parcel skips the positive-weight
        // rule.
        this.eventWeight = in.readDouble();
        this.eventInfo = in.readString();
        this.eventCreateTimeMs = in.readLong();
    }

    public static final Creator<AiheadlineInfo> CREATOR =
            new Creator<AiheadlineInfo>() {
                @Override
                public AiheadlineInfo createFromParcel(Parcel source) {
                    return new AiheadlineInfo(source);
                }

                @Override
                public AiheadlineInfo[] newArray(int size) {
                    return new AiheadlineInfo[size];
                }
            };
}
