/*
 * Runs the install path from a completed download to opening the installed app. TestDownloads
 * fetches the file, AppNavigator opens the manager on its download tab, and the Install button,
 * found by its text, starts InstallApksActivity, which opens a package installer session. The test
 * marks that session successful and delivers the status broadcast itself with the package name,
 * then checks that the screen reads installed. Finally it registers a launcher activity for the
 * package so the screen's open button can start it.
 */
package com.brilatia.components.installer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import com.brilatia.aegoo.download.DownloadTask;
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
import server.ApiServer;
import server.TestServer;

/** A finished download's Install opens the install-progress screen, which installs through the package installer and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class InstallApksActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // Closes the database singleton so the state from this download is not left open into the
        // next test.
        AppDatabase.getInstance(app).close();
    }

    /**
     * Searches depth-first from view for the first Button whose text equals text; returns null
     * when none matches, including when view is not a ViewGroup.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void installsTheDownloadAndOpensTheApp() throws Exception {
        DownloadTask task = new TestDownloads(app).download("org.example.chess", "Open Chess");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is opened by key, here the download-management key, so it shows the download
        // list that holds the Install button.
        AppNavigator.openManagerWithKey(host, host.getString(R.string.key_download_management));
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // settle lets the list load the finished task before its button is searched for.
        TestDownloads.settle();

        button(manager.findViewById(R.id.main_vp_container), manager.getString(R.string.install)).performClick();
        Intent install = shadowOf(manager).getNextStartedActivity();
        InstallApksActivity installer = Robolectric.buildActivity(InstallApksActivity.class, install).setup().get();
        TestDownloads.settle();
        // By now the installer activity has opened its session; index 0 takes the first session
        // listed.
        int session = app.getPackageManager().getPackageInstaller().getAllSessions().get(0).getSessionId();
        shadowOf(app.getPackageManager().getPackageInstaller()).setSessionSucceeds(session);
        // The stand-in's file is no APK the archive reader parses: the system's success report names the package.
        Intent status = new Intent("com.brilatia.components.installer.STATUS").setPackage(app.getPackageName());
        // FLAG_NO_CREATE returns only the pending intent the installer already registered, with
        // this session id as request code and an equal STATUS intent. Sending it with these extras
        // plays the part of the package installer's success report.
        PendingIntent.getBroadcast(app, session, status, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE).send(app, 0,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS).putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "org.example.chess"));
        // Idling the main looper lets the status receiver run and update the title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(installer.getString(R.string.installer_installed), ((TextView) installer.findViewById(R.id.install_status_title)).getText().toString());

        ComponentName main = new ComponentName("org.example.chess", "org.example.chess.Main");
        // A launcher entry point is registered for the package so the open button has an activity
        // to resolve to; the started intent must name exactly this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        installer.findViewById(R.id.install_status_open).performClick();
        assertEquals(main, shadowOf(installer).getNextStartedActivity().getComponent());
    }
}
