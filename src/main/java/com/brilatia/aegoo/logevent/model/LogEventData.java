/*
 * Assembles the main log record: session id, current screen, previous screen, an Event, OtherInfo
 * and a campaign map, turned into JSON through JsonUtils. getInstance hands out one lazily created
 * shared instance, so setters called on it change state that every caller of getInstance sees.
 * clear resets that state and also clears StatisticsLogger. The public constructors can still
 * build separate instances. The nested Screen and PrvScreen types describe a page by class name,
 * id and page number, with PrvScreen adding a position. Every type here keeps the same field order
 * in writeToParcel and its Parcel constructor.
 */
package com.brilatia.aegoo.logevent.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.eventlog.stats.StatisticsLogger;
import app.util.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class LogEventData implements Parcelable {
    public static final Parcelable.Creator<LogEventData> CREATOR = new Parcelable.Creator<LogEventData>() {
        public LogEventData createFromParcel(Parcel parcel) {
            return new LogEventData(parcel);
        }

        public LogEventData[] newArray(int size) {
            return new LogEventData[size];
        }
    };
    /**
     * volatile makes a thread that reads a non-null value also see the fields set during
     * construction, which the double-checked locking in getInstance relies on.
     */
    private static volatile LogEventData INSTANCE;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    @Expose
    @SerializedName("screen")
    private Screen screen;
    @Expose
    @SerializedName("prv_screen")
    private PrvScreen prvScreen;
    @Expose
    @SerializedName("event")
    private Event event;
    @Expose
    @SerializedName("other_info")
    private OtherInfo otherInfo;
    @Expose
    @SerializedName("campaign")
    private Map<String, String> campaign;

    public int describeContents() {
        return 0;
    }

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static LogEventData getInstance() {
        if (INSTANCE == null) {
            synchronized (LogEventData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogEventData();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Does not replace the shared instance; it nulls the fields in place and also resets
     * StatisticsLogger, so both are cleared together.
     */
    public void clear() {
        this.screen = null;
        this.sessionId = null;
        this.prvScreen = null;
        this.event = null;
        this.otherInfo = null;
        this.campaign = null;
        StatisticsLogger.clear();
    }

    public void setCampaign(Map<String, String> campaign) {
        this.campaign = campaign;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPrvScreen(PrvScreen prvScreen) {
        this.prvScreen = prvScreen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public LogEventData() {
    }

    /**
     * Order: session id, screen, previous screen, event, other info, campaign. Null nested objects
     * are recorded as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.sessionId);
        parcel.writeParcelable(this.screen, flags);
        parcel.writeParcelable(this.prvScreen, flags);
        parcel.writeParcelable(this.event, flags);
        parcel.writeParcelable(this.otherInfo, flags);
        parcel.writeMap(this.campaign);
    }

    public LogEventData(Parcel parcel) {
        this.sessionId = parcel.readString();
        this.screen = (Screen) parcel.readParcelable(Screen.class.getClassLoader());
        this.prvScreen = (PrvScreen) parcel.readParcelable(PrvScreen.class.getClassLoader());
        this.event = (Event) parcel.readParcelable(Event.class.getClassLoader());
        this.otherInfo = (OtherInfo) parcel.readParcelable(OtherInfo.class.getClassLoader());
        // readMap needs a map to fill, so a campaign written as null comes back as an empty map.
        this.campaign = new HashMap();
        parcel.readMap(this.campaign, String.class.getClassLoader());
    }

    /**
     * Previous screen: class name, id, page number and a position string. Page is a long and stays
     * 0 when the no-arg constructor is used.
     */
    public static class PrvScreen implements Parcelable {
        public static final Parcelable.Creator<PrvScreen> CREATOR = new Parcelable.Creator<PrvScreen>() {
            public PrvScreen createFromParcel(Parcel parcel) {
                return new PrvScreen(parcel);
            }

            public PrvScreen[] newArray(int size) {
                return new PrvScreen[size];
            }
        };
        @Expose
        @SerializedName("class_name")
        private String className;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("page")
        private long page;
        @Expose
        @SerializedName("position")
        private String position;

        public int describeContents() {
            return 0;
        }

        public PrvScreen(String className, String id, long page, String position) {
            this.className = className;
            this.id = id;
            this.page = page;
            this.position = position;
        }

        /**
         * Order: class name, id, page, position. The Parcel constructor reads in the same order.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.className);
            parcel.writeString(this.id);
            parcel.writeLong(this.page);
            parcel.writeString(this.position);
        }

        public PrvScreen() {
        }

        public PrvScreen(Parcel parcel) {
            this.className = parcel.readString();
            this.id = parcel.readString();
            this.page = parcel.readLong();
            this.position = parcel.readString();
        }
    }

    /**
     * Current screen: the same class name, id and page as PrvScreen but without a position, so its
     * Parcel layout holds three values.
     */
    public static class Screen implements Parcelable {
        public static final Parcelable.Creator<Screen> CREATOR = new Parcelable.Creator<Screen>() {
            public Screen createFromParcel(Parcel parcel) {
                return new Screen(parcel);
            }

            public Screen[] newArray(int size) {
                return new Screen[size];
            }
        };
        @Expose
        @SerializedName("class_name")
        private String className;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("page")
        private long page;

        public int describeContents() {
            return 0;
        }

        public Screen(String className, String id, long page) {
            this.className = className;
            this.id = id;
            this.page = page;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.className);
            parcel.writeString(this.id);
            parcel.writeLong(this.page);
        }

        public Screen() {
        }

        /**
         * Reads class name, id, then page, matching writeToParcel.
         */
        public Screen(Parcel parcel) {
            this.className = parcel.readString();
            this.id = parcel.readString();
            this.page = parcel.readLong();
        }
    }
}
