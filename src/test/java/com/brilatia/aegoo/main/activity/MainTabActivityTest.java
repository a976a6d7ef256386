/*
 * Tests MainTabActivity against a fresh server for each test: the Home feed, the search bar's
 * rotating keywords, the download-management menu icon, night-mode re-theming, exiting on a double
 * back press, and the device report sent at start. Every test goes through mainScreen, which first
 * syncs the config through ConfigManager and then polls until the feed and keywords appear. The
 * shared ConfigManager is released during set-up, so each sync starts fresh. shows walks the view
 * tree looking for visible text.
 */
package com.brilatia.aegoo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import com.brilatia.aegoo.cms.activity.SearchActivity;
import com.brilatia.aegoo.services.TestDownloads;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.db.AppDatabase;
import app.settings.theme.ThemeConfig;
import app.store.core.settings.SettingsManager;

import core.shared.client.data.config.ConfigManager;

import server.ApiServer;
import server.TestServer;

/** The main screen's Home tab shows the stand-in server's feed (cms/init); its start reports the device. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // ConfigManager is a process-wide singleton, so releasing it here keeps config loaded by
        // an earlier test out of this one.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /** The main screen, once the config that the splash syncs is in and its Home feed and search keywords show. */
    private static MainTabActivity mainScreen() throws Exception {
        // The callback counts down whether or not the sync succeeded, so the assertion below only
        // proves that the sync came back within 10 s.
        CountDownLatch synced = new CountDownLatch(1);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((success, message) -> synced.countDown());
        assertTrue("no config", synced.await(10, TimeUnit.SECONDS));
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ViewFlipper marquee = activity.findViewById(R.id.search_marquee_view);
        // Polls up to 50 rounds (about 2.5 s of real time and 5 s of virtual time) until "Pocket
        // Notes" is visible and the marquee holds at least four children. It returns even if
        // neither shows, and leaves the failure to the calling test's assertions.
        for (int i = 0; i < 50 && (!shows(root, "Pocket Notes") || marquee.getChildCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void homeTabShowsTheFeedItems() throws Exception {
        assertTrue("the Home tab lacks the feed's app", shows(mainScreen().getWindow().getDecorView(), "Pocket Notes"));
    }

    @Test
    public void theSearchBarRotatesTheServerKeywordsAndOpensSearch() throws Exception {
        MainTabActivity activity = mainScreen();
        ViewFlipper marquee = activity.findViewById(R.id.search_marquee_view);
        // The server's four keywords, flipping (the config turns rotation on).
        assertEquals(4, marquee.getChildCount());
        // Children follow the server's keyword order, so index 3 is the last of the four.
        assertEquals("chess puzzles", ((TextView) marquee.getChildAt(3)).getText().toString());
        assertTrue(marquee.isFlipping());
        // The search click carries whichever keyword the marquee shows after this step, and the
        // test expects that to be "note taking".
        marquee.showNext();
        activity.findViewById(R.id.search_ll).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("note taking", search.getStringExtra("query"));
    }

    @Test
    public void theMenuOpensDownloadManagementAndShowsAFinishedDownload() throws Exception {
        // A finished download that waits to be installed, through the app's download service.
        Application app = RuntimeEnvironment.getApplication();
        // Records a finished download before the screen is built, so the activity starts with the
        // download already present.
        new TestDownloads(app).download("org.example.chess", "Open Chess");
        try {
            MainTabActivity activity = mainScreen();
            // Polls up to 50 times for SettingsManager's pending-cleanup flag, sleeping and then
            // idling the main looper each round.
            for (int i = 0; i < 50 && !SettingsManager.getInstance(app).hasPendingCleanup(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A second resume lets the activity read the download state again before the toolbar
            // icon is checked.
            activity.onResume();
            MenuItem management = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_app_management);
            // getCreatedFromResId tells which drawable resource the menu icon was built from.
            assertEquals(R.drawable.ic_topmenu_download_red, shadowOf(management.getIcon()).getCreatedFromResId());
            activity.onOptionsItemSelected(management);
            assertEquals(ManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Clears the SettingsManager singleton and closes the database so the recorded
            // download does not reach later tests. Being in finally, this runs even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
            AppDatabase.getInstance(app).close();
        }
    }

    @Test
    public void nightModeReThemesTheMainScreen() throws Exception {
        MainTabActivity activity = mainScreen();
        View bar = activity.findViewById(R.id.navigation);
        // What the My tab's switch stores and tells the screens.
        Intent changed = new Intent(activity.getString(R.string.AppCompatTheme_Day_Light_Theme_Broadcast_Name));
        new ThemeConfig(activity).setNightMode(true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(changed);
        // LocalBroadcastManager delivers through the main looper, so the receiver has run only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF121212, ((ColorDrawable) bar.getBackground()).getColor());
        new ThemeConfig(activity).setNightMode(false);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void aSecondBackWithinTwoSecondsExits() throws Exception {
        MainTabActivity activity = mainScreen();
        // The first back press shows the exit toast and keeps the activity. The second comes with
        // no clock advanced in between, so it falls inside the two-second window and finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStartReportsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the phone-state permission and declares Wi-Fi as a system feature, which makes
        // the feature list in the report predictable.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = PackageManager.FEATURE_WIFI;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        mainScreen();
        // The report is sent in the background, so this waits up to 100 × 50 ms for the server to
        // store it.
        for (int i = 0; i < 100 && server.data.list("devices").size() == 0; i++) {
            Thread.sleep(50);
        }
        // The stored record keeps the device as a JSON string under "device", so that string is
        // parsed a second time with org.json.
        JSONObject device = new JSONObject(server.data.list("devices").get(0).getAsJsonObject().get("device").getAsString());
        assertEquals(Build.MODEL, device.getJSONObject("checkin").getJSONObject("build").getString("model"));
        JSONObject configuration = device.getJSONObject("deviceConfiguration");
        assertEquals(PackageManager.FEATURE_WIFI, configuration.getJSONArray("availableFeature").getString(0));
        // The stand-in EGL is a device without a GPU.
        assertEquals(0, configuration.getJSONArray("glExtension").length());
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given text exactly. An
     * invisible or gone view hides its whole subtree, because the check returns before its
     * children are visited.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
