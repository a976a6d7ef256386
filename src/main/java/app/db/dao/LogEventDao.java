/*
 * Stores logged events in the logInfo table and serves them by upload state. Events are added one
 * at a time, read as all pending rows or as an offset and limit page of uploaded rows, re-marked
 * through updateUpload, and removed singly, as a list or all pending at once. Most methods catch
 * SQLException, print it and return false, 0 or an empty list, while the delete methods throw it.
 */
package app.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.db.AppDatabase;
import app.db.model.LogEvent;
import app.eventlog.EventSender;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogEventDao {
    /**
     * Column name used by every upload-state filter.
     */
    private static final String IS_UPLOAD = "isUpload";
    private Dao<LogEvent, Integer> logEventDao;

    public LogEventDao(Context context) throws SQLException {
        logEventDao = AppDatabase.getInstance(context).getDao(LogEvent.class);
    }

    public boolean add(LogEvent logEvent) {
        try {
            logEventDao.create(logEvent);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public long countOf() {
        try {
            // 0 is also the failure result, so it cannot tell an empty table from an error.
            return logEventDao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int delete(LogEvent logEvent) throws SQLException {
        return logEventDao.delete(logEvent);
    }

    public boolean deleteUnUpload() {
        try {
            // Raw SQL removes every pending row in one statement without loading them first.
            logEventDao.updateRaw("delete from logInfo where isUpload='unUpload'");
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<LogEvent> queryForLimit(long startPos, long limitPos) {
        List<LogEvent> list = new ArrayList<>();
        try {
            QueryBuilder<LogEvent, Integer> builder = logEventDao.queryBuilder();
            // Pages over uploaded rows: offset 20 with limit 10 yields the 21st to 30th match.
            builder.offset(startPos);
            builder.limit(limitPos);
            builder.where().eq(IS_UPLOAD, EventSender.UPLOADED);
            // The list is replaced only after the query succeeds, so an error leaves it empty
            // rather than null.
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<LogEvent> queryUnUpload() {
        List<LogEvent> list = new ArrayList<>();
        try {
            QueryBuilder<LogEvent, Integer> builder = logEventDao.queryBuilder();
            builder.where().eq(IS_UPLOAD, EventSender.UN_UPLOAD);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateUpload(List<LogEvent> list) {
        for (LogEvent logEvent : list) {
            logEvent.setIsUpload(EventSender.UN_UPLOAD);
            // A failed update is printed and the loop goes on with the remaining events.
            try {
                logEventDao.update(logEvent);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public int delete(List<LogEvent> list) throws SQLException {
        return logEventDao.delete(list);
    }
}
