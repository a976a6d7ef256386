/*
 * Exercises two DAOs on AppDatabase. Interest rows are inserted per tag, rows past the time limit
 * are deleted, and the query returns each tag with its summed score. Cache items are stored in
 * order with ids from 100, read back by uid, id and style, then removed by style and position and
 * by deleteLastHere.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import com.brilatia.aegoo.db.table.AiheadlineCache;
import com.brilatia.aegoo.db.table.AiheadlineInfo;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.dao.AiHeadlineInfoDao;
import app.db.dao.HeadlineCacheDao;

/** The headline tables on ORMLite over Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineTablesTest {

    @After
    public void closeDatabase() {
        // AppDatabase is a process-wide singleton; closing it gives the next test a fresh database.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void interestRowsSumPerTag() throws Exception {
        AiHeadlineInfoDao dao = new AiHeadlineInfoDao();
        long now = System.currentTimeMillis();
        dao.insert(new AiheadlineInfo("game", 2.0, "", now));
        dao.insert(new AiheadlineInfo("game", 1.5, "", now));
        dao.insert(new AiheadlineInfo("music", 4.0, "", now));
        // Older than 30 days: dropped by deleteTimeOut.
        dao.insert(new AiheadlineInfo("music", 9.0, "", now - 31L * 24 * 3600 * 1000));
        assertEquals(1, dao.deleteTimeOut());

        Map<String, Double> scores = new HashMap<>();
        // Each row holds the tag and then the score as strings; the map lets the checks ignore row
        // order.
        for (String[] row : dao.queryAiHeadlineData()) {
            scores.put(row[0], Double.valueOf(row[1]));
        }
        // game sums to 2.0 + 1.5 = 3.5; music keeps only 4.0, because the 9.0 row was deleted.
        assertEquals(3.5, scores.get("game"), 1e-9);
        assertEquals(4.0, scores.get("music"), 1e-9);
    }

    @Test
    public void cachedItemsKeepTheirOrderAndPositions() throws Exception {
        HeadlineCacheDao dao = new HeadlineCacheDao();
        List<AiheadlineCache> items = new ArrayList<>();
        for (String style : Arrays.asList("comment", "title_more3", "last_seen")) {
            AiheadlineCache item = new AiheadlineCache();
            // ids 100, 101 and 102 in insertion order, which queryIds returns unchanged.
            item.setId(items.size() + 100);
            item.setReqUrl("event");
            item.setCmsType("HeadLine");
            item.setStyle(style);
            item.setCreateTimeMs(System.currentTimeMillis());
            item.setData(new byte[]{1});
            items.add(item);
        }
        assertEquals(3, dao.insert(items));
        List<String> uids = dao.queryUids();
        assertEquals(3, uids.size());
        assertEquals(Arrays.asList(100L, 101L, 102L), dao.queryIds());
        // Querying style title_more finds the row stored as title_more3, the second one inserted.
        assertEquals(uids.get(1), String.valueOf(dao.queryByStyle("title_more").get(0).getUid()));

        assertEquals(1, dao.deleteItemPostion("title_more", 3));
        assertEquals(1, dao.deleteLastHere());
        List<AiheadlineCache> left = dao.query(String.join(",", uids));
        assertEquals(1, left.size());
        assertEquals("comment", left.get(0).getStyle());
    }
}
