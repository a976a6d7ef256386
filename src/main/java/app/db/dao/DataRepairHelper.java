package app.db.dao;

import android.content.Context;

import app.db.AppDatabase;

/**
 * Checks the app database at start; a damaged file is dropped so that it is made anew.
 */
public class DataRepairHelper {

    public static void checkAndFixData(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        String result;
        try {
            result = database.getReadableDatabase().compileStatement("PRAGMA integrity_check").simpleQueryForString();
        } catch (RuntimeException e) {
            // A failure to open or run the check counts as damage.
            result = e.toString();
        }
        if (!"ok".equalsIgnoreCase(result)) {
            // The name is read before close. After close, isOpen is false, so the next getInstance
            // makes a new helper and the tables come back.
            String name = database.getDatabaseName();
            database.close();
            context.deleteDatabase(name);
        }
    }
}
