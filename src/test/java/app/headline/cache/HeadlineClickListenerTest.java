/*
 * Two paths through HeadlineClickListener. In the first, a checkbox click goes to onClick of a
 * listener whose onHeadlineClick is overridden to record the call, and the test waits for
 * HeadlineCache to hold the scores weighted by the follow event id. In the second, ConfigManager
 * syncs against a local TestServer, MainTabActivity starts, the headline card is found in the
 * fragment tree and clicked, and a timed_event row for comment 4 is expected in the log table. The
 * cache singleton is cleared around each test and the database closed after.
 */
package app.headline.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.pages.CMSFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.db.AppDatabase;
import app.db.dao.LogEventDao;
import core.shared.client.data.config.ConfigManager;
import d.g.c.a.CmsExtra;
import server.ApiServer;
import server.TestServer;

/** A tap on a headline card logs its timed event; a follow click becomes an interest row weighted by the follow event's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class HeadlineClickListenerTest {

    @Before
    public void freshCache() {
        // The cache singleton keeps its DAOs; a database closed by an earlier test would stay in them.
        HeadlineCache.instance = null;
    }

    @After
    public void closeDatabase() {
        HeadlineCache.instance = null;
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void followClickAddsWeightedScores() throws Exception {
        CmsExtra extra = new CmsExtra();
        extra.eventIds = new HashMap<>();
        extra.eventIds.put("follow", 3L);
        extra.eventIds.put("unfollow", 1L);
        extra.scores = new HashMap<>();
        extra.scores.put("game", 0.5);
        boolean[] handled = {false};
        // The anonymous subclass replaces onHeadlineClick only to record that onClick reached it.
        HeadlineClickListener listener = new HeadlineClickListener(RuntimeEnvironment.getApplication(), extra, false, false) {
            @Override
            public void onHeadlineClick(View view) {
                handled[0] = true;
            }
        };
        AppCompatCheckBox follow = new AppCompatCheckBox(RuntimeEnvironment.getApplication());
        // The assertion below expects the follow weight: game 0.5 × follow id 3 = 1.5, where the
        // unfollow id 1 would give 0.5.
        follow.setId(2131296658);
        listener.onClick(follow);
        assertTrue(handled[0]);

        Map<String, Double> scores = null;
        // Scores are saved asynchronously; this polls up to 100 × 20 ms until the map is not
        // empty.
        for (int i = 0; i < 100 && (scores == null || scores.isEmpty()); i++) {
            Thread.sleep(20);
            scores = HeadlineCache.getInstance().getHeadlineScores();
        }
        assertEquals(1.5, scores.get("game"), 1e-9);
    }

    @Test
    public void aTapOnAHeadlineCardLogsItsTimedEvent() throws Exception {
        ApiServer server = TestServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            boolean[] synced = {false};
            // The sync completes asynchronously; its callback flag is awaited so the main screen
            // starts after the server's config is in place.
            ConfigManager.getInstance(context).syncConfig((ok, message) -> synced[0] = ok);
            TestServer.await(() -> synced[0]);
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // The home tab's second page is the Headlines feed; its card is comment 4.
            View[] card = {null};
            // Fragments and pages appear over several looper passes, so the tree is searched again
            // after each round of 100 ms idle plus 30 ms sleep, up to 100 rounds.
            for (int i = 0; i < 100 && (card[0] = headlineCard(main.getSupportFragmentManager())) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
            card[0].performClick();
            // Reads the first 100 rows and accepts any whose stored JSON text holds both
            // timed_event and the quoted id "4".
            assertTrue(new LogEventDao(context).queryForLimit(0, 100).stream().anyMatch(e ->
                    e.getLogData().contains("timed_event") && e.getLogData().contains("\"4\"")));
        } finally {
            TestServer.stop(server);
            // Released so a later test does not keep config synced from this server, which is
            // stopped just before.
            ConfigManager.getInstance(RuntimeEnvironment.getApplication()).release();
        }
    }

    /**
     * Depth-first search over each fragment and then its child fragments; returns the card of the
     * first CMSFragment with page type "HeadLine" and a created view, or null when none is found.
     */
    private static View headlineCard(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof CMSFragment && "HeadLine".equals(((CMSFragment) f).getPageArguments().type) && f.getView() != null) {
                // The page loads when its tab is chosen.
                ((ViewPager) f.getView().getParent()).setCurrentItem(1);
                return f.getView().findViewById(R.id.cms_main_layout);
            }
            View found = headlineCard(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }
}
