/*
 * Robolectric tests of SessionTimer and UsageStorage. The timer's handler looper is driven by hand
 * with idle and idleFor, and reports are detected as StatisticsLogger log lines of the form
 * usage/duration/<page> value=<n>. The tests check that the session's page and end time are saved
 * every 3 seconds, that a session cut off by the process dying is reported once at the next launch
 * and then cleared, and that a screen opened while another closes keeps the session going.
 * StatisticsLogger's page name is static, so each test sets it and resets it to null.
 */
package app.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.eventlog.stats.StatisticsLogger;
import server.TestServer;

/** The app times its screens: a stop reports the time; the time is saved every 3 s, and a session cut off is reported at the next launch. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimerTest {

    @Test
    public void savesEveryThreeSecondsAndReportsAtNextLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        UsageStorage storage = UsageStorage.getInstance(context);
        StatisticsLogger.setPageName("Home");

        SessionTimer timer = new SessionTimer(context);
        // Runs what the constructor posted; afterwards the current page and an end time are
        // stored.
        shadowOf(timer.handler.getLooper()).idle();
        assertEquals("Home", storage.getStoredPage());
        assertTrue(storage.getEndTime() > 0);
        // Clearing the end time lets the next two steps show that it is written again only when
        // the 3-second mark arrives: still 0 after 2 s, set after 1 s more.
        storage.clearEnd();
        shadowOf(timer.handler.getLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, storage.getEndTime());
        shadowOf(timer.handler.getLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(storage.getEndTime() > 0);

        // The process dies here; the next launch finds a 60 s session on "Home".
        storage.saveTime(storage.getEndTime() - 60_000);
        // Clears the log so that only the report made at the next launch can match.
        ShadowLog.clear();
        SessionTimer next = new SessionTimer(context);
        // With no current page name, a report naming Home can only come from the stored page.
        StatisticsLogger.setPageName(null);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        next.onActivityCreated(activity, null);
        shadowOf(next.handler.getLooper()).idle();

        boolean reported = ShadowLog.getLogsForTag("StatisticsLogger").stream()
                .anyMatch(log -> log.msg.contains("usage/duration/Home value=60"));
        assertTrue(reported);
        // After the report the stored page and end time are cleared, so the same session is not
        // reported twice.
        assertNull(storage.getStoredPage());
        assertEquals(0, storage.getEndTime());
    }

    /**
     * Matches a duration report for any page.
     */
    private static boolean reported() {
        return ShadowLog.getLogsForTag("StatisticsLogger").stream().anyMatch(log -> log.msg.contains("usage/duration/"));
    }

    /**
     * Clears the stored start, end and page so that a session left over from another test is not
     * reported when the timer is built.
     */
    private static SessionTimer newProcess(Context context) {
        UsageStorage storage = UsageStorage.getInstance(context);
        storage.clearStart();
        storage.clearEnd();
        storage.clearPage();
        StatisticsLogger.setPageName("Home");
        return new SessionTimer(context);
    }

    @Test
    public void aScreenOpenedAsAnotherClosesGoesOnWithTheSessionAndANewFirstScreenSavesAgain() {
        SessionTimer timer = newProcess(RuntimeEnvironment.getApplication());
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        timer.onActivityCreated(first, null);
        shadowOf(timer.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        ShadowLog.clear();
        // The next screen is created on the main thread before the worker counts it, then the first closes.
        timer.onActivityCreated(second, null);
        timer.onActivityDestroyed(first);
        shadowOf(timer.handler.getLooper()).idle();
        assertFalse(reported());
        assertTrue(timer.handler.hasMessages(300));

        // Every screen closed, then one opened again in the same process: the page and time are saved again.
        timer.onActivityDestroyed(second);
        shadowOf(timer.handler.getLooper()).idle();
        assertFalse(timer.handler.hasMessages(300));
        timer.onActivityCreated(first, null);
        shadowOf(timer.handler.getLooper()).idle();
        assertTrue(timer.handler.hasMessages(300));
        // Resets the static page name so later tests start without it.
        StatisticsLogger.setPageName(null);
    }

    @Test
    public void aSessionReportedAtItsStopIsNotReportedAgainAtTheNextLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        SessionTimer timer = newProcess(context);
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        timer.onActivityCreated(screen, null);
        timer.onActivityStarted(screen);
        // Started, run for 3 seconds, then stopped; the next 3 seconds let the stop's report reach
        // the log.
        shadowOf(timer.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        timer.onActivityStopped(screen);
        shadowOf(timer.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(reported());

        // The process dies in the background; the next launch has nothing left to report.
        ShadowLog.clear();
        // Built without newProcess, so storage keeps whatever the stop left; a report here would
        // mean the stop had not cleared it.
        SessionTimer next = new SessionTimer(context);
        next.onActivityCreated(screen, null);
        shadowOf(next.handler.getLooper()).idle();
        // Reset before the assertion so the page name is cleared even if the assertion fails.
        StatisticsLogger.setPageName(null);
        assertFalse(reported());
    }

    @Test
    public void theAppReportsTheTimeOfAScreenWhenItStops() throws Exception {
        StatisticsLogger.setPageName("Home");
        // This test builds no SessionTimer itself, so the report it waits for has to come from the
        // running application.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ShadowLog.clear();
        screen.pause().stop();
        TestServer.await(() -> ShadowLog.getLogsForTag("StatisticsLogger").stream()
                .anyMatch(log -> log.msg.contains("usage/duration/Home value=")));
        // Reset before the final assertion for the same reason as in the test above.
        StatisticsLogger.setPageName(null);
        assertTrue(ShadowLog.getLogsForTag("StatisticsLogger").stream()
                .anyMatch(log -> log.msg.contains("usage/duration/Home value=")));
    }
}
