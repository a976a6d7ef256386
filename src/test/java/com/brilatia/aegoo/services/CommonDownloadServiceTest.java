/*
 * Drives CommonDownloadService end to end under Robolectric. Each test starts a download through
 * AppListProvider.startDownload, as the install button would, then pops the service intent that
 * call queued, builds the service with it and binds to read back its task. A polling helper then
 * advances the main looper and real time until the task stops downloading. The server is started
 * fresh for each test and can be given per-path handlers that hold a file back on a latch. That
 * lets tests pause, expire and restart a download mid-transfer before checking the task's final
 * status.
 */
package com.brilatia.aegoo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.ManagerActivity;
import com.brilatia.aegoo.db.table.CommonDownloadTaskInternal;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.pages.DownloadManagementFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.db.AppDatabase;
import app.download.button.AppListProvider;
import d.g.c.a.ContentRecord;
import server.ApiServer;
import server.TestServer;

/** A plain HTTP download of a file the stand-in server serves, as AppListProvider starts it. */
@RunWith(RobolectricTestRunner.class)
public class CommonDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private CommonDownloadService.LocalBinder binder;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // Closes the database singleton after each test, so the instance this test's downloads
        // used is not left open when the next test begins.
        AppDatabase.getInstance(app).close();
    }

    /** Starts the download of packageName the way the install button does; returns its task. */
    private CommonDownloadTaskInternal start(String packageName) {
        ContentRecord record = new ContentRecord();
        record.hint = packageName;
        record.versionCode = "7";
        AppListProvider.startDownload(app, record, new AppListProvider.DownloadListener() {
            public void onEnabledChanged(boolean enabled) {
            }

            public void onDownloadStart(com.brilatia.aegoo.download.DownloadTask task) {
            }

            public void onDownloadEnd(com.brilatia.aegoo.download.DownloadTask task) {
            }
        });
        // Robolectric records started services rather than running them, so the intent
        // startDownload queued is popped here and used to build, create and start the service by
        // hand with startId 1.
        Intent intent = shadowOf(app).getNextStartedService();
        CommonDownloadService service = Robolectric.buildService(CommonDownloadService.class, intent).create().startCommand(0, 1).get();
        // Binding with the same intent gives the LocalBinder whose task list holds the download
        // just started; the cast and index 0 expect it to be the first task listed.
        binder = (CommonDownloadService.LocalBinder) service.onBind(intent);
        return (CommonDownloadTaskInternal) binder.getAllTasks().get(0);
    }

    private void await(CommonDownloadTaskInternal task) throws InterruptedException {
        // Runs at least 5 rounds, so a task that has not yet begun is not taken as finished, and
        // at most 100. Each round advances the main looper by 100 ms of virtual time and sleeps 50
        // ms of real time for the network thread, so a stuck task gives up after about 5 s of real
        // time.
        for (int i = 0; i < 100 && (i < 5 || task.isDownloading()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void downloadReachesSuccess() throws Exception {
        CommonDownloadTaskInternal task = start("org.example.chess");
        await(task);
        // The raw status string is the failure message, so a wrong end state is named in the test
        // report.
        assertTrue(task.get__downloadStatus(), task.isSuccess());
        // Success alone is not enough: the file at the task's recorded download path must also
        // hold bytes.
        assertTrue(new File(task.get__downloadFilePath()).length() > 0);
    }

    @Test
    public void finishedDownloadsNotificationTapOpensTheManagersDownloadTab() throws Exception {
        await(start("org.example.chess"));
        // The first posted notification is the one for the finished download; its title must be
        // the download_success string.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.download_success), done.extras.getString(Notification.EXTRA_TITLE));
        // The tap opens its page as the system would; the page opens the manager.
        Activity frame = Robolectric.buildActivity(FrameActivity.class, shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        // FrameActivity, built from the intent the notification saved, starts the next screen
        // during setup, and that screen must be ManagerActivity.
        Intent opened = shadowOf(frame).getNextStartedActivity();
        assertEquals(ManagerActivity.class.getName(), opened.getComponent().getClassName());
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, opened).setup().get();
        // The pager's current item is used as an index into the fragment list, which assumes
        // fragments are listed in page order.
        int tab = ((ViewPager) manager.findViewById(R.id.main_vp_container)).getCurrentItem();
        assertTrue(manager.getSupportFragmentManager().getFragments().get(tab) instanceof DownloadManagementFragment);
    }

    @Test
    public void pausedDownloadResumes() throws Exception {
        // The server holds the file back until the download has been paused.
        CountDownLatch paused = new CountDownLatch(1);
        // The handler blocks the request on the latch for up to 10 s and answers with bytes only
        // if the latch was released in time, so the cancel below lands while the transfer is still
        // pending.
        server.on("files/", call -> paused.await(10, TimeUnit.SECONDS) ? "apk".getBytes() : null);
        CommonDownloadTaskInternal task = start("org.example.notes");
        // The test pauses with cancel(): the task must end canceled, not failed, and start() must
        // then return true and resume it.
        task.cancel();
        await(task);
        assertTrue(task.get__downloadStatus(), task.isCanceled());
        // Releasing the latch only after the canceled state is confirmed lets the resumed request
        // be served at once.
        paused.countDown();
        assertTrue(task.start());
        await(task);
        assertTrue(task.get__downloadStatus(), task.isSuccess());
    }

    @Test
    public void missingFileFails() throws Exception {
        // No handler is registered for this package, and the test expects the transfer to end
        // failed and never as success.
        CommonDownloadTaskInternal task = start("org.example.none");
        await(task);
        assertTrue(task.get__downloadStatus(), task.isFailed());
        assertFalse(task.isSuccess());
    }
    @Test
    public void expiredLinkEndsExpiredAndFreshLinkRestarts() throws Exception {
        // The first link lapses while the server holds it, then is refused; a fresh one is served.
        CountDownLatch lapsed = new CountDownLatch(1);
        AtomicBoolean fresh = new AtomicBoolean();
        // Every request waits on the latch. While fresh is false the handler refuses with 403 and
        // the LINK_EXPIRED code; once it is true it serves the bytes.
        server.on("files/", call -> {
            lapsed.await(10, TimeUnit.SECONDS);
            if (!fresh.get()) {
                throw new ApiServer.Failure(403, "LINK_EXPIRED", "link expired");
            }
            return "apk".getBytes();
        });
        CommonDownloadTaskInternal task = start("org.example.notes");
        // The asset's expiry is moved to 1 before the held request is released, so the refusal
        // arrives for a link already marked lapsed, and the task must end expired rather than
        // failed.
        task.getAsset().setExpireAt(1);
        lapsed.countDown();
        await(task);
        assertTrue(task.get__downloadStatus(), task.isExpired());
        // The install button starts it again: the service swaps in the fresh link and restarts.
        fresh.set(true);
        // Calling start again builds a second service instance and rebinds; the task read back
        // must finish with success and an asset that is no longer expired.
        task = start("org.example.notes");
        await(task);
        assertTrue(task.get__downloadStatus(), task.isSuccess());
        assertFalse(task.getAsset().isExpired());
    }
}
