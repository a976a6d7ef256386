/*
 * Declares the download-task table operations that Room implements. insert replaces a row with a
 * conflicting key, update and delete match by primary key, getAll returns rows in ascending _date
 * order, and getById looks up one row by _id.
 */
package app.components.downloader.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.synetix.components.downloader.db.DownloadTask;

import java.util.List;

@Dao
public interface DownloadTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadTask task);

    @Update
    void update(DownloadTask task);

    @Delete
    void delete(DownloadTask task);

    @Query("SELECT * FROM DownloadTaskTable ORDER BY _date")
    List<DownloadTask> getAll();

    @Query("SELECT * FROM DownloadTaskTable WHERE _id = :id")
    DownloadTask getById(String id);
}
