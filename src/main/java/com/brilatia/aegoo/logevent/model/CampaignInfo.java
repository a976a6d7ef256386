/*
 * Holds one campaign log record: a session id, an OtherInfo block and two string-to-string maps,
 * named for JSON by their @SerializedName keys and turned into JSON text by toJson through
 * JsonUtils. The same fields also travel between Android components as a Parcel, and writeToParcel
 * and the Parcel constructor must keep one order: session id, other info, campaign map, event map.
 * clear sets every field to null so one object can be filled again.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CampaignInfo implements Parcelable {
    public static final Parcelable.Creator<CampaignInfo> CREATOR = new Parcelable.Creator<CampaignInfo>() {
        public CampaignInfo createFromParcel(Parcel parcel) {
            return new CampaignInfo(parcel);
        }

        public CampaignInfo[] newArray(int size) {
            return new CampaignInfo[size];
        }
    };
    @Expose
    @SerializedName("session_id")
    private String sessionId;

    @Expose
    @SerializedName("other_info")
    private OtherInfo otherInfo;

    @Expose
    @SerializedName("campaign")
    private Map<String, String> campaign;

    @Expose
    @SerializedName("event")
    private Map<String, String> event;

    public int describeContents() {
        return 0;
    }

    /**
     * Resets all four fields, so toJson sees only nulls until the setters run again.
     */
    public void clear() {
        this.sessionId = null;
        this.otherInfo = null;
        this.campaign = null;
        this.event = null;
    }

    public void setCampaign(Map<String, String> campaign) {
        this.campaign = campaign;
    }

    public void setEvent(Map<String, String> event) {
        this.event = event;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public CampaignInfo() {
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.sessionId);
        parcel.writeParcelable(this.otherInfo, flags);
        parcel.writeMap(this.campaign);
        parcel.writeMap(this.event);
    }

    public CampaignInfo(Parcel parcel) {
        this.sessionId = parcel.readString();
        this.otherInfo = (OtherInfo) parcel.readParcelable(OtherInfo.class.getClassLoader());
        // readMap fills a map it is given, so one is created first. A map that was null when
        // written therefore comes back as an empty map, not null.
        this.campaign = new HashMap();
        parcel.readMap(this.campaign, String.class.getClassLoader());
        this.event = new HashMap();
        parcel.readMap(this.event, String.class.getClassLoader());
    }
}
