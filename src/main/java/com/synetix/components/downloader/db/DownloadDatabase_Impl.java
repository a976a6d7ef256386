/*
 * Implements DownloadDatabase for Room: it defines, creates and validates the single
 * DownloadTaskTable and lazily creates the DAO over it. createOpenHelper wraps an anonymous
 * RoomOpenHelper.Delegate, and Room calls that delegate's hooks while opening the file:
 * createAllTables on a fresh file, dropAllTables on destructive migration, then onValidateSchema
 * to compare the live table with the expected columns and index. onOpen stores the live database
 * and starts invalidation tracking before any user callbacks run. The DAO is held in a volatile
 * field and built at most once per database object.
 */
package com.synetix.components.downloader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.components.downloader.data.dao.DownloadTaskDao;
import app.components.downloader.data.dao.DownloadTaskDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DownloadDatabase_Impl extends DownloadDatabase {
    private volatile DownloadTaskDao _downloadTaskDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Guards against running on the main thread, because the delete, checkpoint and VACUUM
        // below block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `DownloadTaskTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even if the delete fails. It flushes the write-ahead
            // log into the main file before VACUUM compacts it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so compaction is skipped while a
            // caller's outer transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // No FTS shadow tables or views exist, so both maps are empty and only DownloadTaskTable
        // is observed for changes.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "DownloadTaskTable");
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 7 passed here must equal the @Database version, or Room treats the file as needing
        // migration.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // _id is the TEXT primary key. _extras, _headers and _notification_intent are the
                // only nullable columns, and every INTEGER column is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTaskTable` (`_id` TEXT NOT NULL, `_url` TEXT NOT NULL, `_absolute_path` TEXT NOT NULL, `_download_task_status` INTEGER NOT NULL, `_extras` TEXT, `_date` INTEGER NOT NULL, `_current_offset` INTEGER NOT NULL, `_total_length` INTEGER NOT NULL, `_show_notification` INTEGER NOT NULL, `_notification_title` TEXT NOT NULL, `_headers` TEXT, `_notification_intent` TEXT, `_notification_id` INTEGER NOT NULL, `_temp_fileName` TEXT NOT NULL, PRIMARY KEY(`_id`))");
                // This index must stay in step with the expected index in onValidateSchema, or
                // validation fails even though the primary key already enforces uniqueness.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DownloadTaskTable__id` ON `DownloadTaskTable` (`_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row with id 42 stores the identity hash that RoomOpenHelper reads on
                // open to decide whether the stored schema matches this code.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e17c3afcb39f045e86bb279bd8fc48dc')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // After the table is dropped, each registered callback is told that a destructive
                // migration happened, before Room recreates the table.
                db.execSQL("DROP TABLE IF EXISTS `DownloadTaskTable`");
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) DownloadDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) DownloadDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before tracking starts and before callbacks run, so code
                // inside onOpen already sees an open database.
                DownloadDatabase_Impl.this.mDatabase = db;
                DownloadDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownloadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) DownloadDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before migration so they cannot fire while tables are
                // being altered.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> _columnsDownloadTaskTable = new HashMap<>(14);
                // The Column arguments are name, SQL type, not-null flag, primary-key position and
                // default value. _id is the only column at position 1, and every other column has
                // 0.
                _columnsDownloadTaskTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                _columnsDownloadTaskTable.put("_url", new TableInfo.Column("_url", "TEXT", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_absolute_path", new TableInfo.Column("_absolute_path", "TEXT", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_download_task_status", new TableInfo.Column("_download_task_status", "INTEGER", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_extras", new TableInfo.Column("_extras", "TEXT", false, 0, null, 1));
                _columnsDownloadTaskTable.put("_date", new TableInfo.Column("_date", "INTEGER", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_current_offset", new TableInfo.Column("_current_offset", "INTEGER", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_total_length", new TableInfo.Column("_total_length", "INTEGER", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_show_notification", new TableInfo.Column("_show_notification", "INTEGER", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_notification_title", new TableInfo.Column("_notification_title", "TEXT", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_headers", new TableInfo.Column("_headers", "TEXT", false, 0, null, 1));
                _columnsDownloadTaskTable.put("_notification_intent", new TableInfo.Column("_notification_intent", "TEXT", false, 0, null, 1));
                _columnsDownloadTaskTable.put("_notification_id", new TableInfo.Column("_notification_id", "INTEGER", true, 0, null, 1));
                _columnsDownloadTaskTable.put("_temp_fileName", new TableInfo.Column("_temp_fileName", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTaskTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDownloadTaskTable = new HashSet<>(1);
                _indicesDownloadTaskTable.add(new TableInfo.Index("index_DownloadTaskTable__id", true, Arrays.asList("_id")));
                TableInfo _infoDownloadTaskTable = new TableInfo("DownloadTaskTable", _columnsDownloadTaskTable, _foreignKeysDownloadTaskTable, _indicesDownloadTaskTable);
                // Reads the table as it actually exists in the file. equals then compares its
                // columns, foreign keys and indices with the expected set.
                TableInfo _existingDownloadTaskTable = TableInfo.read(db, "DownloadTaskTable");
                if (_infoDownloadTaskTable.equals(_existingDownloadTaskTable)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // An invalid result carries this expected-versus-found text, which Room reports
                // when it fails the open.
                return new RoomOpenHelper.ValidationResult(false, "DownloadTaskTable(com.synetix.components.downloader.db.DownloadTask).\n Expected:\n" + _infoDownloadTaskTable + "\n Found:\n" + _existingDownloadTaskTable);
            }
        }, "e17c3afcb39f045e86bb279bd8fc48dc", "3548963804e00fb4fb9ba23ef7c5398d");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The configured factory builds the real SQLite helper, with openHelper as its callback,
        // so the delegate hooks above run when the file opens.
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // com.synetix.components.downloader.db.DownloadDatabase
    public DownloadTaskDao downloadTaskDao() {
        DownloadTaskDao downloadTaskDao;
        // Fast path without the lock: once the DAO exists, the volatile read returns it without
        // synchronizing.
        if (this._downloadTaskDao != null) {
            return this._downloadTaskDao;
        }
        synchronized (this) {
            // Checking again under the lock means concurrent first callers share one
            // DownloadTaskDao_Impl instead of each creating one.
            if (this._downloadTaskDao == null) {
                this._downloadTaskDao = new DownloadTaskDao_Impl(this);
            }
            downloadTaskDao = this._downloadTaskDao;
        }
        return downloadTaskDao;
    }
}
