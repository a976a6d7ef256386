/*
 * Caches hashtags in the app database and looks them up by name prefix. Batch writes go through a
 * transaction: insertOrUpdate runs createOrUpdateAll inside it, so a list is stored as a whole or
 * not at all. The other methods are single ORMLite calls that pass SQLException to the caller.
 */
package app.db.dao;

import com.brilatia.aegoo.application.AegonApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import app.db.AppDatabase;
import app.db.entity.HashtagCache;

import java.sql.SQLException;
import java.util.List;

public class HashtagCacheDao {

    private AppDatabase databaseHelper = null;
    private Dao<HashtagCache, Integer> hashtagCacheDao;

    public HashtagCacheDao() throws SQLException {
        if (databaseHelper == null)
            databaseHelper = AppDatabase.getInstance(AegonApplication.getContext());
        hashtagCacheDao = databaseHelper.getDao(HashtagCache.class);
    }

    /**
     * Rethrows the SQLException, so the transaction rolls back any rows written before the
     * failure rather than committing them.
     */
    private Boolean createOrUpdateAll(List<HashtagCache> hashtagCacheList) throws Exception {
        try {
            // Each item is inserted or updated by its id; an empty list writes nothing and still
            // returns true.
            for (HashtagCache hashtagCache : hashtagCacheList) {
                hashtagCacheDao.createOrUpdate(hashtagCache);
            }
        } catch (SQLException e) {
            throw e;
        }
        return true;
    }

    public int deleteAll() throws SQLException {
        // Reads every row and deletes them as one collection, returning the number removed.
        return hashtagCacheDao.delete(
                hashtagCacheDao.queryForAll()
        );

    }

    public boolean insertOrUpdate(List<HashtagCache> hashtagCacheList) throws SQLException {
        // ORMLite commits when the callable returns and rolls back when it throws; true is the
        // only value the callable can return.
        return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                () -> (createOrUpdateAll(hashtagCacheList)));
    }

    public List<HashtagCache> queryAll(String name) throws SQLException {
        // Prefix match: "ca" becomes the pattern "ca%"; % or _ inside name also act as wildcards,
        // and a null name throws NullPointerException.
        return hashtagCacheDao.queryBuilder()
                .where()
                .like("_name", name.concat("%"))
                .query();
    }
}
