/*
 * Opens a NativeWebPage config that carries an event name and one parameter through AppNavigator,
 * starts the CommonActivity it launched, and reads what FirebaseAnalytics recorded. The
 * screen-view event for that name must carry a path built from the name and its parameters, plus
 * each parameter as its own entry, and the current screen must be web_page.
 */
package app.devicestats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import app.db.AppDatabase;
import app.proto.EventConfig;
import d.g.c.a.OpenConfig;

/** A web page's screen view and current screen reach the analytics stand-in through AnalyticsTracker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class AnalyticsTrackerTest {

    @After
    public void closeDatabase() {
        // The page logs its screen entry in the event table; the next test gets a fresh database.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void pageReportsItsScreenView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenConfig config = new OpenConfig();
        config.type = "NativeWebPage";
        config.url = "http://127.0.0.1:9/page/help.html";
        config.eventConfig = new EventConfig();
        config.eventConfig.eventName = "help_page";
        config.eventConfig.eventParams = Collections.singletonMap("topic", "ads");
        AppNavigator.openCommonPage(host, config);
        // The host only records the intent it started; building CommonActivity from that intent
        // hands it the config extras.
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        List<Pair<String, Bundle>> events = analytics.getEvents();
        Pair<String, Bundle> view = null;
        // Keeps the last aegon_screen_view event whose screen_name is help_page and ignores any
        // other events the launch logs.
        for (Pair<String, Bundle> e : events) if ("aegon_screen_view".equals(e.first) && "help_page".equals(e.second.getString("screen_name"))) view = e;
        // With one parameter the path is the event name, then key=value, each followed by a slash:
        // help_page/topic=ads/.
        assertEquals("help_page/topic=ads/", view.second.getString("path"));
        assertEquals("ads", view.second.getString("topic"));
        assertEquals("web_page", analytics.getCurrentScreen());
    }
}
