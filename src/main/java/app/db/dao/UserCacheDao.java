/*
 * Caches user records in the app database and searches them by nickname prefix. insertOrUpdate
 * stores a whole list inside one transaction via createOrUpdateAll, so either every entry lands or
 * none does. The remaining methods are single ORMLite calls that throw SQLException to the caller.
 */
package app.db.dao;

import com.brilatia.aegoo.application.AegonApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import app.db.AppDatabase;
import app.db.entity.UserCache;

import java.sql.SQLException;
import java.util.List;

public class UserCacheDao {

    private AppDatabase databaseHelper = null;
    private Dao<UserCache, Integer> userCacheDao;

    public UserCacheDao() throws SQLException {
        if (databaseHelper == null)
            databaseHelper = AppDatabase.getInstance(AegonApplication.getContext());
        userCacheDao = databaseHelper.getDao(UserCache.class);
    }

    /**
     * Rethrows the SQLException, so the transaction rolls back any rows written before the
     * failure rather than committing them.
     */
    private Boolean createOrUpdateAll(List<UserCache> userinfoList) throws Exception {
        try {
            // Each user is inserted or updated by id; an empty list writes nothing and still
            // returns true.
            for (UserCache userCache : userinfoList) {
                userCacheDao.createOrUpdate(userCache);
            }
        } catch (SQLException e) {
            throw e;
        }
        return true;
    }

    public int deleteAll() throws SQLException {
        // Every row is read into memory and then deleted as a collection; the count removed is
        // returned.
        return userCacheDao.delete(
                userCacheDao.queryForAll()
        );

    }

    public boolean insertOrUpdate(List<UserCache> userCacheList) throws SQLException {
        // The transaction commits when the callable returns normally and rolls back when it
        // throws.
        return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                () -> (createOrUpdateAll(userCacheList)));
    }

    public List<UserCache> queryAll(String nickName) throws SQLException {
        // "jo" becomes "jo%", so only names starting with the given text match; a null nickName
        // throws NullPointerException.
        return userCacheDao.queryBuilder()
                .where()
                .like("_nick_name", nickName.concat("%"))
                .query();
    }

    public List<UserCache> queryForAll() throws SQLException {
        return userCacheDao.queryForAll();
    }
}
