/*
 * Implements DownloadTaskDao against a RoomDatabase: three statement adapters write tasks, and one
 * cursor reader turns rows back into DownloadTask objects. Writes go through bindTask(), which
 * maps the task's fields to the fourteen table columns, converting status, date, headers and
 * intent with a single DownloadTaskConverters instance. Reads reverse the same conversions column
 * by column. Each write runs inside its own transaction, and each read acquires a pooled
 * RoomSQLiteQuery that query() releases when done.
 */
package app.components.downloader.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.components.downloader.data.dao.converter.DownloadTaskConverters;

import com.synetix.components.downloader.db.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/** DownloadTaskDao as Room's annotation processor (2.2.5) writes it. */
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DownloadTask> __insertionAdapterOfDownloadTask;
    /**
     * Shared by bindTask() and query(), so what a write converts a read converts back.
     */
    private final DownloadTaskConverters __downloadTaskConverters = new DownloadTaskConverters();
    private final EntityDeletionOrUpdateAdapter<DownloadTask> __deletionAdapterOfDownloadTask;
    private final EntityDeletionOrUpdateAdapter<DownloadTask> __updateAdapterOfDownloadTask;

    public DownloadTaskDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE makes insert() overwrite an existing row with the same key instead of
        // failing, matching the DAO's REPLACE strategy.
        this.__insertionAdapterOfDownloadTask = new EntityInsertionAdapter<DownloadTask>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DownloadTaskTable` (`_id`,`_url`,`_absolute_path`,`_download_task_status`,`_extras`,`_date`,`_current_offset`,`_total_length`,`_show_notification`,`_notification_title`,`_headers`,`_notification_intent`,`_notification_id`,`_temp_fileName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
                bindTask(stmt, value);
            }
        };
        this.__deletionAdapterOfDownloadTask = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DownloadTaskTable` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
                stmt.bindString(1, value.getId());
            }
        };
        // UPDATE OR ABORT fails the statement on a constraint violation. The fifteenth placeholder
        // is the WHERE _id, so a task whose id is not in the table changes no row.
        this.__updateAdapterOfDownloadTask = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `DownloadTaskTable` SET `_id` = ?,`_url` = ?,`_absolute_path` = ?,`_download_task_status` = ?,`_extras` = ?,`_date` = ?,`_current_offset` = ?,`_total_length` = ?,`_show_notification` = ?,`_notification_title` = ?,`_headers` = ?,`_notification_intent` = ?,`_notification_id` = ?,`_temp_fileName` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
                bindTask(stmt, value);
                // Binds the same id again for the WHERE clause after bindTask() has filled
                // placeholders 1 to 14.
                stmt.bindString(15, value.getId());
            }
        };
    }

    /**
     * Placeholder positions 1 to 14 must follow the column order of the INSERT and UPDATE strings;
     * reordering either side stores values in the wrong columns. Id, url, path, title and temp
     * file name go through bindString() and so must be non-null, while extras, headers and intent
     * may be null. For example, a task with showNotification true and no headers binds 1 at 9 and
     * NULL at 11.
     */
    private void bindTask(SupportSQLiteStatement stmt, DownloadTask value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getAbsolutePath());
        stmt.bindLong(4, __downloadTaskConverters.fromStatus(value.getStatus()));
        bindNullable(stmt, 5, value.getExtras());
        stmt.bindLong(6, __downloadTaskConverters.fromDate(value.getDate()));
        stmt.bindLong(7, value.getCurrentSize());
        stmt.bindLong(8, value.getTotalSize());
        stmt.bindLong(9, value.getShowNotification() ? 1 : 0);
        stmt.bindString(10, value.getTitle());
        bindNullable(stmt, 11, __downloadTaskConverters.fromHeaders(value.getHeaders()));
        bindNullable(stmt, 12, __downloadTaskConverters.fromIntent(value.getNotificationIntent()));
        stmt.bindLong(13, value.getNotificationId());
        stmt.bindString(14, value.getTempFileName());
    }

    /**
     * Binds SQL NULL for a missing value and the string otherwise.
     */
    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final DownloadTask task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // If the write throws, setTransactionSuccessful() is skipped and endTransaction() in
        // finally rolls it back; delete() and update() follow the same pattern.
        try {
            __insertionAdapterOfDownloadTask.insert(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final DownloadTask task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle() binds only the id, so the row with that _id is removed whatever the other
            // fields hold; an absent id deletes nothing.
            __deletionAdapterOfDownloadTask.handle(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final DownloadTask task) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDownloadTask.handle(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DownloadTask> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DownloadTaskTable ORDER BY _date", 0);
        return query(_statement);
    }

    @Override
    public DownloadTask getById(final String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DownloadTaskTable WHERE _id = ?", 1);
        // A null id binds SQL NULL, and _id = NULL matches no row, so getById(null) returns null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        List<DownloadTask> list = query(_statement);
        // Returns null when nothing matched and the first row otherwise.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DownloadTask> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // fails if the table lacks a column, so a renamed column must be renamed here too.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_absolute_path");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_task_status");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "_date");
            final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_current_offset");
            final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_length");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "_show_notification");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_notification_title");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfNotificationIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "_notification_intent");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "_notification_id");
            final int _cursorIndexOfTempFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "_temp_fileName");
            // Sized to the row count so the list does not grow while rows are added.
            final List<DownloadTask> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadTask _item = new DownloadTask();
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setAbsolutePath(_cursor.getString(_cursorIndexOfAbsolutePath));
                _item.setStatus(__downloadTaskConverters.toStatus(_cursor.getInt(_cursorIndexOfStatus)));
                _item.setExtras(_cursor.getString(_cursorIndexOfExtras));
                _item.setDate(__downloadTaskConverters.toDate(_cursor.getLong(_cursorIndexOfDate)));
                _item.setCurrentSize(_cursor.getLong(_cursorIndexOfCurrentSize));
                _item.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
                // Booleans are stored as 0 or 1, so any nonzero value reads back as true.
                _item.setShowNotification(_cursor.getInt(_cursorIndexOfShowNotification) != 0);
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setHeaders(__downloadTaskConverters.toHeaders(_cursor.getString(_cursorIndexOfHeaders)));
                _item.setNotificationIntent(__downloadTaskConverters.toIntent(_cursor.getString(_cursorIndexOfNotificationIntent)));
                _item.setNotificationId(_cursor.getInt(_cursorIndexOfNotificationId));
                _item.setTempFileName(_cursor.getString(_cursorIndexOfTempFileName));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally returns the pooled query
            // even when a row fails to convert.
            _cursor.close();
            _statement.release();
        }
    }
}
