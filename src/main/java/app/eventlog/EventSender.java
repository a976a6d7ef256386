package app.eventlog;

import android.content.Context;

import app.db.dao.LogEventDao;
import app.db.model.LogEvent;

import java.sql.SQLException;

/**
 * Stores each event of the event log until LogUploader sends it.
 */
public class EventSender {
    /** State of a stored event that is waiting to be sent. */
    public static final String UPLOADED = "upload";
    /** State of an event taken out of the sending. */
    public static final String UN_UPLOAD = "unUpload";
    /** The build's version code; LogUploader sends only events of this build. */
    public static final int VERSION_CODE = 3172504;

    /**
     * A database failure is printed and gives false; the event is not stored.
     */
    public static boolean send(Context context, String type, String data) {
        try {
            // Each event is stored with state UPLOADED, which marks it as waiting, and with this
            // build's VERSION_CODE.
            LogEvent event = new LogEvent(type, data, System.currentTimeMillis(), VERSION_CODE, UPLOADED);
            return new LogEventDao(context).add(event);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
