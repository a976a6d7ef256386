package app.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.db.AppDatabase;

import java.sql.SQLException;
import java.util.Map;

/**
 * A DAO over one table class; subclasses say which database it lives in.
 */
public abstract class BaseDao<T> {
    private final Dao<T, String> dao;

    public BaseDao(Class<T> clazz) throws SQLException {
        // Called from this constructor, before the subclass's own fields are set. getHelper must
        // not depend on them.
        dao = getHelper().getDao(clazz);
    }

    public abstract AppDatabase getHelper();

    public Dao.CreateOrUpdateStatus createOrUpdate(T item) throws SQLException {
        return dao.createOrUpdate(item);
    }

    public int delete(T item) throws SQLException {
        return dao.delete(item);
    }

    /**
     * A query whose conditions are the map's entries (column = value), all of them joined by AND.
     */
    public QueryBuilder<T, String> queryBuilder(Map<String, Object> conditions) throws SQLException {
        QueryBuilder<T, String> builder = dao.queryBuilder();
        // A null or empty map gives a query with no conditions, over the whole table.
        if (conditions != null && !conditions.isEmpty()) {
            Where<T, String> where = builder.where();
            for (Map.Entry<String, Object> entry : conditions.entrySet()) {
                where.eq(entry.getKey(), entry.getValue());
            }
            where.and(conditions.size());
        }
        return builder;
    }
}
