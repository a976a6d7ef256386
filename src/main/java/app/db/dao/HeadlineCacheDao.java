/*
 * Keeps headline items in the ai_headline_cache table, each row holding a uid, a style, an item
 * id, its data and a creation time. Rows are inserted in batches, found by a uid list or by style,
 * rewritten in place by id, and removed by age, style or id.
 */
package app.db.dao;

import android.app.ActivityThread;

import com.brilatia.aegoo.db.table.AiheadlineCache;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import app.db.AppDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of ai_headline_cache: headline items kept in the order they arrived (uid ascending).
 */
public class HeadlineCacheDao {
    /**
     * 7 days in milliseconds, 604,800,000; deleteTimeout removes rows created before now minus
     * this.
     */
    private static final long TIMEOUT_MS = 7L * 24 * 3600 * 1000;
    private final Dao<AiheadlineCache, Integer> dao;

    public HeadlineCacheDao() throws SQLException {
        dao = AppDatabase.getInstance(ActivityThread.currentApplication()).getDao(AiheadlineCache.class);
    }

    /**
     * Rows are created one at a time with no transaction, so a failure partway leaves the earlier
     * ones stored; the result sums each create's count.
     */
    public int insert(List<AiheadlineCache> list) throws SQLException {
        int count = 0;
        for (AiheadlineCache cache : list) {
            count += dao.create(cache);
        }
        return count;
    }

    public int deleteTimeout() throws SQLException {
        DeleteBuilder<AiheadlineCache, Integer> builder = dao.deleteBuilder();
        builder.where().lt("create_timeMs", System.currentTimeMillis() - TIMEOUT_MS);
        return builder.delete();
    }

    /** A positioned item is stored with its id after its style (see buildCacheEntry). */
    public int deleteItemPostion(String style, long id) throws SQLException {
        // For style "top" and id 42, this deletes the rows whose style is "top42".
        return deleteWhereEq("style", style + id);
    }

    public int deleteLastHere() throws SQLException {
        return deleteWhereEq("style", "last_seen");
    }

    public int deleteByCommentId(long commentId) throws SQLException {
        return deleteWhereEq("id", commentId);
    }

    private int deleteWhereEq(String column, Object value) throws SQLException {
        DeleteBuilder<AiheadlineCache, Integer> builder = dao.deleteBuilder();
        builder.where().eq(column, value);
        return builder.delete();
    }

    /** Rows whose uid is in the comma-separated list. */
    public List<AiheadlineCache> query(String uids) throws SQLException {
        List<Integer> list = new ArrayList<>();
        // Each part is trimmed, so "3, 5" gives 3 and 5; a part that is not a number, or an empty
        // string, throws NumberFormatException.
        for (String uid : Arrays.asList(uids.split(","))) {
            list.add(Integer.valueOf(uid.trim()));
        }
        return dao.queryBuilder().where().in("uid", list).query();
    }

    public List<Long> queryIds() throws SQLException {
        List<Long> ids = new ArrayList<>();
        // Only the id column is loaded, so the other fields of these rows are left unset.
        for (AiheadlineCache cache : dao.queryBuilder().selectColumns("id").query()) {
            ids.add(cache.getId());
        }
        return ids;
    }

    /** The newest rows first whose style is this one or this one with a position after it. */
    public List<AiheadlineCache> queryByStyle(String style) throws SQLException {
        // Ordering by uid descending puts the newest first; the like also matches any other style
        // that begins with this one.
        return dao.queryBuilder().orderBy("uid", false)
                .where().eq("style", style).or().like("style", style + "%").query();
    }

    public List<String> queryUids() throws SQLException {
        List<String> uids = new ArrayList<>();
        for (AiheadlineCache cache : dao.queryBuilder().selectColumns("uid").orderBy("uid", true).query()) {
            uids.add(String.valueOf(cache.getUid()));
        }
        return uids;
    }

    /** Replaces the stored item of the rows for this comment id, keeping their place. */
    public int update(AiheadlineCache cache) throws SQLException {
        UpdateBuilder<AiheadlineCache, Integer> builder = dao.updateBuilder();
        builder.updateColumnValue("data", cache.getData());
        builder.updateColumnValue("create_timeMs", cache.getCreateTimeMs());
        // Every row with this id is rewritten while its uid and style stay, so its place in uid
        // order is kept.
        builder.where().eq("id", cache.getId());
        return builder.update();
    }
}
