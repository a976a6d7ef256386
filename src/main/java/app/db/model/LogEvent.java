/*
 * Persists one logged event as an ORMLite row: its type, its data as text, its creation time in
 * milliseconds, the app version code and an upload flag. Only the flag has a setter, so a stored
 * event's content stays as created while its upload state changes.
 */
package app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored event of the event log; isUpload holds EventSender.UPLOADED or UN_UPLOAD.
 */
@DatabaseTable(tableName = "logInfo")
public class LogEvent {
    /**
     * Generated by the database on insert; an event built with the five-argument constructor has 0
     * here until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String type;
    @DatabaseField
    private String logData;
    @DatabaseField
    private long createTimeMs;
    @DatabaseField
    private int versionCode;
    @DatabaseField
    private String isUpload;

    public LogEvent() {
    }

    public LogEvent(String type, String logData, long createTimeMs, int versionCode, String isUpload) {
        this.type = type;
        this.logData = logData;
        this.createTimeMs = createTimeMs;
        this.versionCode = versionCode;
        this.isUpload = isUpload;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLogData() {
        return logData;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }
}
