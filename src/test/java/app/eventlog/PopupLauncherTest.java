/*
 * Opens a topic through AppNavigator.openTopic from a bare activity and checks two effects: the
 * next started activity is SpecialCommentActivity, and HeadlineCache comes to hold the topic's
 * scores times its detail event id. The cache singleton is cleared before and the database closed
 * after each test.
 */
package app.eventlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.cms.activity.SpecialCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.headline.cache.HeadlineCache;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsTopic;

/** Opening a topic also reports its "detail" event: the topic's scores weighted by that event's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class PopupLauncherTest {

    @Before
    public void freshCache() {
        // The cache singleton keeps its DAOs; a database closed by an earlier test would stay in them.
        HeadlineCache.instance = null;
    }

    @After
    public void closeDatabase() {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void openingATopicReportsItsDetailEvent() throws Exception {
        CmsTopic topic = new CmsTopic();
        topic.id = "t1";
        topic.name = "Chess";
        topic.source = new CmsExtra();
        topic.source.eventIds = new HashMap<>();
        topic.source.eventIds.put("detail", 2L);
        topic.source.scores = new HashMap<>();
        topic.source.scores.put("game", 0.5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openTopic(host, topic);
        // The shadow records the launch intent instead of starting it; only its target class is
        // checked.
        assertEquals(SpecialCommentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        Map<String, Double> scores = null;
        // Scores are saved asynchronously; this polls up to 100 × 20 ms until the map is not
        // empty.
        for (int i = 0; i < 100 && (scores == null || scores.isEmpty()); i++) {
            Thread.sleep(20);
            scores = HeadlineCache.getInstance().getHeadlineScores();
        }
        // 1.0 is the game score 0.5 weighted by the detail event id 2.
        assertEquals(1.0, scores.get("game"), 1e-9);
    }
}
