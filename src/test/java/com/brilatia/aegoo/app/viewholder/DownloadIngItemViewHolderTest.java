package com.brilatia.aegoo.app.viewholder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import com.brilatia.aegoo.db.table.CommonDownloadTaskInternal;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.store.core.settings.SettingsManager;
import server.ApiServer;
import server.TestServer;

/** A download row in the manager: Pause, Continue, and Remove keeping the file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadIngItemViewHolderTest {
    /**
     * The application, used for TestDownloads, the popup lookup and the settings and database
     * calls.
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
        // Closes the process-wide database so that the next test opens a fresh one.
        AppDatabase.getInstance(app).close();
    }

    /**
     * Depth-first search that returns the first match or null. With id 0 and text null it matches
     * the first ListView. Otherwise id 0 matches any id, text null matches any view, and a
     * non-null text matches only a Button with exactly that text. For example, find(pages, 0,
     * "Pause") returns the first Button labelled Pause.
     */
    private static View find(View view, int id, String text) {
        if (id == 0 && text == null ? view instanceof ListView : (id == 0 || view.getId() == id) && (text == null || view instanceof Button && text.contentEquals(((Button) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pausesContinuesAndRemoves() throws Exception {
        // The server holds the file back until the download has been paused.
        CountDownLatch paused = new CountDownLatch(1);
        // Requests under "files/" wait for the latch for up to 10 s, then answer "apk" bytes, or
        // null after a timeout.
        server.on("files/", call -> paused.await(10, TimeUnit.SECONDS) ? "apk".getBytes() : null);
        TestDownloads downloads = new TestDownloads(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openManagerWithKey(host, host.getString(R.string.key_download_management));
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pages = manager.findViewById(R.id.main_vp_container);
        // Started with the manager open, so the held file can't time out before the pause.
        CommonDownloadTaskInternal task = (CommonDownloadTaskInternal) downloads.download("org.example.notes", "Pocket Notes");

        // Taps the row's Pause button, found by its label.
        find(pages, 0, manager.getString(R.string.pause)).performClick();
        TestDownloads.settle();
        // The task's status string is the failure message; a paused task reads as canceled.
        assertTrue(task.get__downloadStatus(), task.isCanceled());
        // Releases the held file so that the continued download can finish.
        paused.countDown();
        find(pages, 0, manager.getString(R.string.continue_text)).performClick();
        // After deliver(), the resumed task is expected to have succeeded.
        downloads.deliver();
        assertTrue(task.get__downloadStatus(), task.isSuccess());

        // The row's option button opens a popup menu.
        find(pages, R.id.download_ing_option_ib, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), 0, null);
        int row = 0;
        // Scans the popup's list for the delete menu item by id rather than by position.
        while (((MenuItem) menu.getAdapter().getItem(row)).getItemId() != R.id.delete) {
            row++;
        }
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check_box)).setChecked(false);
        // The keep-file check box was unchecked above, so confirming removes the task without
        // removing the file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestDownloads.settle();
        // No download task remains, while the downloaded file is still present.
        assertTrue(SettingsManager.getInstance(app).getDownloadTasks().isEmpty());
        assertTrue(new File(task.getDownloadFilePath()).exists());
    }
}
