/*
 * Stores weighted tag events in the ai_headline table, prunes old ones and sums the weights per
 * tag. Each instance gets its ORMLite DAO from the shared AppDatabase, which creates the table on
 * first use.
 */
package app.db.dao;

import android.app.ActivityThread;

import com.brilatia.aegoo.db.table.AiheadlineInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import app.db.AppDatabase;

import java.sql.SQLException;
import java.util.List;

/**
 * Weighted interest rows of ai_headline.
 */
public class AiHeadlineInfoDao {
    /**
     * 30 days in milliseconds, 2,592,000,000; the 30L keeps the product in long arithmetic, since
     * the value is beyond the int range.
     */
    private static final long TIMEOUT_MS = 30L * 24 * 3600 * 1000;
    private final Dao<AiheadlineInfo, Void> dao;

    public AiHeadlineInfoDao() throws SQLException {
        dao = AppDatabase.getInstance(ActivityThread.currentApplication()).getDao(AiheadlineInfo.class);
    }

    public int insert(AiheadlineInfo info) throws SQLException {
        return dao.create(info);
    }

    /** Drops rows older than 30 days; returns how many went. */
    public int deleteTimeOut() throws SQLException {
        DeleteBuilder<AiheadlineInfo, Void> builder = dao.deleteBuilder();
        builder.where().lt("event_create_timeMs", System.currentTimeMillis() - TIMEOUT_MS);
        return builder.delete();
    }

    /** One row per tag: {tag, sum of its weights}. */
    public List<String[]> queryAiHeadlineData() throws SQLException {
        // Each row comes back as strings, the sum included; an empty table gives an empty list.
        return dao.queryRaw("select event_tag, sum(event_weight) from ai_headline group by event_tag").getResults();
    }
}
