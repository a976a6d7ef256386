package app.headline.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brilatia.aegoo.application.AegonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.db.AppDatabase;
import d.g.c.a.CmsExtra;

/** A follow click becomes an interest row weighted by the follow event's id. */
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
        HeadlineClickListener listener = new HeadlineClickListener(RuntimeEnvironment.getApplication(), extra, false, false) {
            @Override
            public void onHeadlineClick(View view) {
                handled[0] = true;
            }
        };
        AppCompatCheckBox follow = new AppCompatCheckBox(RuntimeEnvironment.getApplication());
        follow.setId(2131296658);
        listener.onClick(follow);
        assertTrue(handled[0]);

        Map<String, Double> scores = null;
        for (int i = 0; i < 100 && (scores == null || scores.isEmpty()); i++) {
            Thread.sleep(20);
            scores = HeadlineCache.getInstance().getHeadlineScores();
        }
        assertEquals(1.5, scores.get("game"), 1e-9);
    }
}
