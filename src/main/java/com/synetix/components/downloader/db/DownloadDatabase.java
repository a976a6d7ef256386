/*
 * Defines a Room database with one table of DownloadTask rows at schema version 7 and keeps one
 * shared instance of it for the whole process. init stores the Application and builds the database
 * if none exists yet. getInstance returns that instance, and if it is still missing it calls init
 * again under a class lock, using the stored Application. Callers must run init once before the
 * first getInstance.
 */
package com.synetix.components.downloader.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.components.downloader.data.dao.DownloadTaskDao;
import app.components.downloader.data.dao.converter.DownloadTaskConverters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Database(entities = {DownloadTask.class}, version = 7)
@TypeConverters({DownloadTaskConverters.class})
public abstract class DownloadDatabase extends RoomDatabase {
    private static DownloadDatabase appDatabase;
    private static Application application;
    private static final String DB_NAME = "downloader_library.db";

    public static final Companion Companion = new Companion(null);

    public abstract DownloadTaskDao downloadTaskDao();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void init(Application application) {
            Intrinsics.checkNotNullParameter(application, "application");
            DownloadDatabase.application = application;
            if (DownloadDatabase.appDatabase == null) {
                // With destructive fallback, a stored schema version for which no migration is
                // registered makes Room drop and recreate the tables, so saved download tasks are
                // lost instead of the open failing.
                DownloadDatabase.appDatabase = (DownloadDatabase) Room.databaseBuilder(application, DownloadDatabase.class, "downloader_library.db").fallbackToDestructiveMigration().build();
            }
        }

        // Lazily builds the database from the application passed to init; fails if init was never called.
        public final DownloadDatabase getInstance() {

            if (DownloadDatabase.appDatabase == null) {
                synchronized (DownloadDatabase.class) {
                    // Checking again inside the lock means a thread that waited behind another
                    // builder sees the finished instance and does not build a second one.
                    if (DownloadDatabase.appDatabase == null) {
                        Companion companion = DownloadDatabase.Companion;
                        Application access$getApplication$cp = DownloadDatabase.application;
                        if (access$getApplication$cp != null) {
                            // Reuses the Application saved by an earlier init, so the rebuild
                            // opens the same named database file.
                            companion.init(access$getApplication$cp);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("application");
                            throw null;
                        }
                    }
                }
            }


            DownloadDatabase downloadDatabase = DownloadDatabase.appDatabase;
            // Throws NullPointerException if the instance is still null at this point, so callers
            // never receive null.
            Intrinsics.checkNotNull(downloadDatabase);

            return downloadDatabase;
        }
    }

}
