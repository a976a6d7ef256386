/*
 * Keeps the headline ordering in the sort_info table as a row whose sort_key is "headline".
 * Callers insert it, read it back with queryHeadlineIndex and rewrite its sort_values with update.
 */
package app.db.dao;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.db.table.SortInfo;
import com.j256.ormlite.dao.Dao;

import app.db.AppDatabase;

import java.sql.SQLException;
import java.util.List;

public class SortInfoDao {
    private AppDatabase databaseHelper = null;
    private Dao<SortInfo, Integer> sortInfoDao;

    public SortInfoDao() throws SQLException {
        if (databaseHelper == null)
            databaseHelper = AppDatabase.getInstance(AegonApplication.getContext());
        sortInfoDao = databaseHelper.getDao(SortInfo.class);
    }

    public int insert(SortInfo info) throws SQLException {
        return sortInfoDao.create(info);
    }

    public List<SortInfo> queryHeadlineIndex() throws SQLException {
        // Returns every row with that key, or an empty list when none was inserted.
        return sortInfoDao.queryForEq("sort_key", HEADLINE);
    }

    public void update(String index) throws SQLException {
        // index is bound as a parameter, and every row keyed "headline" gets the new value.
        sortInfoDao.executeRaw("update sort_info set sort_values = ? where sort_key ='"+HEADLINE+"'", index);

    }

    public static final String HEADLINE = "headline";
}
