/*
 * Robolectric tests of the download history screen, run against a local API server that is started
 * fresh for each test. Each test records downloads through TestDownloads and then opens the
 * history the way AppNavigator does: a throwaway host activity captures the intent, and
 * ContainerFragmentActivity is built from it. TestDownloads.settle() runs after the screen is
 * created and after each action, so background work lands before any assertion reads the screen,
 * the settings or the disk. The second test drives the delete-all menu and its confirm dialog
 * twice, first keeping the downloaded files and then removing them.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.ContainerFragmentActivity;
import com.brilatia.aegoo.services.TestDownloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.store.core.settings.SettingsManager;
import server.ApiServer;
import server.TestServer;

/** The download list (as the app opens it) lists a finished download of the stand-in's file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagementFragmentTest {
    /**
     * The Robolectric application is used as the context for downloads, the database and settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // The database singleton is closed together with the server, so each test ends with no
        // handle to it left open.
        AppDatabase.getInstance(app).close();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     * contentEquals compares against the CharSequence, so styled text matches as well. A leaf that
     * is not a TextView, or a group with no children, yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheFinishedDownload() throws Exception {
        new TestDownloads(app).download("org.example.chess", "Open Chess");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records the intent started here on the host, so the next statement
        // takes it back and builds the real screen from it.
        AppNavigator.openContainer(host, R.string.title_dl_app_history, -1);
        Activity list = Robolectric.buildActivity(ContainerFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Settling after setup lets the list load the finished download before the tree is
        // searched.
        TestDownloads.settle();
        assertTrue(shows(list.getWindow().getDecorView(), "Open Chess"));
    }

    @Test
    public void deletesAllHistoryWithOrWithoutFiles() throws Exception {
        TestDownloads downloads = new TestDownloads(app);
        File kept = new File(downloads.download("org.example.chess", "Open Chess").getDownloadFilePath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openContainer(host, R.string.title_dl_app_history, -1);
        ContainerFragmentActivity history = Robolectric.buildActivity(ContainerFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestDownloads.settle();
        // First pass (withFiles false): the Open Chess file from before the screen opened is
        // checked with the box unchecked, so it must survive. Second pass (true): a new Pocket
        // Notes download is checked with the box ticked, so its file must go. The kept file is not
        // rechecked in the second pass.
        for (boolean withFiles : new boolean[]{false, true}) {
            File file = withFiles ? new File(downloads.download("org.example.notes", "Pocket Notes").getDownloadFilePath()) : kept;
            // The menu click shows the confirm dialog, and getLatestDialog picks it up.
            shadowOf(history).clickMenuItem(R.id.push_menu_delete_all_history);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((CheckBox) dialog.findViewById(R.id.check_box)).setChecked(withFiles);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestDownloads.settle();
            // Both passes expect the download task list empty, whatever the checkbox says.
            assertTrue(SettingsManager.getInstance(app).getDownloadTasks().isEmpty());
            // Worked case: withFiles false expects exists() to be true; withFiles true expects
            // false.
            assertEquals(!withFiles, file.exists());
        }
    }
}
