/*
 * Exercises HeadlineCache directly on fresh instances. One test caches seven comment items from a
 * headline response and reads them back in pages of five, highest id first; the other saves click
 * scores twice with different weights and reads the summed totals. The singleton database is
 * closed after each test.
 */
package app.headline.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.db.table.AiheadlineCache;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import app.db.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ResponseData;

/** Headline items cached in order and paged by 5; clicks become weighted interest rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class HeadlineCacheTest {

    @After
    public void closeDatabase() {
        // AppDatabase is a process-wide singleton; closing it gives the next test a fresh database.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * Builds a response whose header holds count banner items of style "comment", each wrapping
     * one CmsItem with comment ids firstId, firstId + 1 and so on.
     */
    private static ApiResponse headline(int count, long firstId) {
        BannerItem[] items = new BannerItem[count];
        for (int i = 0; i < count; i++) {
            CommentInfo2 comment = new CommentInfo2();
            comment.id = firstId + i;
            CmsItem cms = new CmsItem();
            cms.commentInfo = comment;
            items[i] = new BannerItem();
            items[i].style = "comment";
            items[i].cmsItems = new CmsItem[]{cms};
        }
        ApiResponse response = new ApiResponse();
        response.data = new ResponseData();
        response.data.header = new d.g.c.a.BannerList();
        response.data.header.items = items;
        return response;
    }

    @Test
    public void itemsArePagedByFiveInOrder() {
        HeadlineCache cache = new HeadlineCache();
        cache.cacheHeadlineResponse(headline(7, 1), "event", "HeadLine");
        assertEquals(7, cache.getVisibleCount());

        List<AiheadlineCache> first = cache.queryHeadlinePage(0);
        assertEquals(5, first.size());
        // Ids 1 to 7 come back in reverse: page 0 is 7, 6, 5, 4, 3 and page 1 is 2, 1.
        assertEquals(7, first.get(0).getId());
        assertEquals(3, first.get(4).getId());
        List<AiheadlineCache> rest = cache.queryHeadlinePage(1);
        assertEquals(2, rest.size());
        assertEquals(1, rest.get(1).getId());
        // A page past the end gives null, not an empty list.
        assertNull(cache.queryHeadlinePage(2));
    }

    @Test
    public void clicksSumIntoHeadlineScores() throws Exception {
        CmsExtra extra = new CmsExtra();
        extra.scores = new java.util.HashMap<>();
        extra.scores.put("game", 0.5);
        extra.scores.put("music", 0.25);
        HeadlineCache cache = new HeadlineCache();
        // Weights 4 then 2 with the same scores: game 0.5 × 4 + 0.5 × 2 = 3.0 and music 0.25 × 4 +
        // 0.25 × 2 = 1.5.
        cache.saveHeadlineScoresAsync(4, extra);
        cache.saveHeadlineScoresAsync(2, extra);
        Map<String, Double> scores = null;
        // Both saves are asynchronous, so this polls up to 100 × 20 ms until game reaches the full
        // sum 3.0.
        for (int i = 0; i < 100 && (scores == null || scores.get("game") < 3.0); i++) {
            Thread.sleep(20);
            scores = cache.getHeadlineScores();
        }
        assertEquals(3.0, scores.get("game"), 1e-9);
        assertEquals(1.5, scores.get("music"), 1e-9);
    }
}
