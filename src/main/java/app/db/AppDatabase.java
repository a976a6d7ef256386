package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brilatia.aegoo.db.table.UltraDownloadTaskInternal;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's one ORMLite database. Each table is created the first time a DAO for its class is
 * asked for, so the helper needs no list of the tables.
 */
public class AppDatabase extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "app_data.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * volatile so that a thread skipping the lock still sees a fully built helper.
     */
    private static volatile AppDatabase instance;

    /**
     * Belongs to one helper. A helper made after a close checks each table again, so a deleted
     * file gets its tables back.
     */
    private final Set<Class<?>> createdTables = new HashSet<>();

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static AppDatabase getInstance(Context context) {
        // A closed helper (see DataRepairHelper) is replaced by a new one.
        if (instance == null || !instance.isOpen()) {
            synchronized (AppDatabase.class) {
                if (instance == null || !instance.isOpen()) {
                    // The application context keeps the helper from holding an activity.
                    instance = new AppDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Nothing to do here: tables are made in getDao.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    /**
     * Nothing happens on a version bump. createTableIfNotExists leaves an existing table's columns
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // add is false for a class already seen, so each table is checked once per helper.
        if (createdTables.add(clazz)) {
            TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        }
        return super.getDao(clazz);
    }

    public RuntimeExceptionDao<UltraDownloadTaskInternal, String> getUltraDownloadTasksDao() {
        return getRuntimeExceptionDao(UltraDownloadTaskInternal.class);
    }
}
