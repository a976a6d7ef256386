/*
 * Opens the app manager with the download management key and checks the download page and the
 * badge on its tab. Downloads are made with TestDownloads against the test server, and the manager
 * is built from the intent AppNavigator starts. shows searches a view tree for visible text. The
 * tests wait with TestServer.await until the expected text appears before asserting, and the badge
 * checks look inside the magic_indicator view.
 */
package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.pages.DownloadManagementFragment;
import com.brilatia.aegoo.services.TestDownloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.store.core.settings.SettingsManager;
import server.ApiServer;
import server.TestServer;

/** The app manager, as the My tab opens it: the download page's sections and its tab badge. */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // Closing the shared database after each test keeps one test's tasks out of the next.
        AppDatabase.getInstance(app).close();
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given text exactly. isShown
     * also needs every ancestor to be visible, so rows on hidden pages do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop only runs for view groups, so a leaf view ends the search on that branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadPageShowsSectionsAndBadge() throws Exception {
        TestDownloads downloads = new TestDownloads(app);
        // Two downloads are run to an end by settle before the manager opens; the assertions below
        // expect the first to finish and the second to stay unfinished.
        downloads.download("org.example.chess", "Open Chess");
        downloads.download("org.example.none", "Gone App");
        TestDownloads.settle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openManagerWithKey(host, host.getString(R.string.key_download_management));
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The manager has the pages that exist (downloads), and the key opens it.
        ViewPager pager = manager.findViewById(R.id.main_vp_container);
        // Only one page exists, the download page, and the key selected it.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(manager.getSupportFragmentManager().getFragments().get(0) instanceof DownloadManagementFragment);
        View page = manager.findViewById(R.id.main_vp_container);
        // Waits for both the row and the badge before asserting, so the checks below do not race
        // the page filling in.
        TestServer.await(() -> shows(page, "Open Chess") && shows(manager.findViewById(R.id.magic_indicator), "1"));
        assertTrue(shows(page, manager.getString(R.string.download_tag_downloading)));
        assertTrue(shows(page, manager.getString(R.string.download_tag_finished)));
        assertTrue(shows(page, "Open Chess"));
        // The failed download is the one unfinished task: the download tab's badge says 1.
        assertTrue(shows(manager.findViewById(R.id.magic_indicator), "1"));
    }

    @Test
    public void removingTheLastTaskTakesTheBadgeAway() throws Exception {
        TestDownloads downloads = new TestDownloads(app);
        // This task is expected to stay unfinished and give the badge its 1. There is no settle
        // here, so the await below does the waiting.
        DownloadTask failed = downloads.download("org.example.missing", "Missing App");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openManagerWithKey(host, host.getString(R.string.key_download_management));
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await(() -> shows(manager.findViewById(R.id.magic_indicator), "1"));
        assertTrue(shows(manager.findViewById(R.id.magic_indicator), "1"));
        // Removing that task leaves nothing unfinished, so after settle the badge no longer shows
        // 1.
        SettingsManager.getInstance(app).deleteTask(failed.getAsset(), true);
        TestDownloads.settle();
        assertFalse(shows(manager.findViewById(R.id.magic_indicator), "1"));
    }
}
