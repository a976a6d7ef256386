package com.brilatia.aegoo.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brilatia.aegoo.download.DownloadTask;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import app.download.button.AppListProvider;
import app.store.core.settings.SettingsManager;
import d.g.c.a.ContentRecord;

/** Test help: the HTTP download service bound as SettingsManager binds it, fed as the install button feeds it. */
public final class TestDownloads {
    private final Application app;
    private final CommonDownloadService service;

    public TestDownloads(Application app) throws Exception {
        this.app = app;
        // SettingsManager binds once per process; this test's application binds anew.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        service = Robolectric.buildService(CommonDownloadService.class).create().get();
        // Bound before SettingsManager starts, since it binds on creation; Robolectric then hands
        // this binder to that bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommonDownloadService.class), service.onBind(null));
        SettingsManager.getInstance(app);
    }

    /** Starts the download of packageName (named name) and lets it run to its end. */
    public DownloadTask download(String packageName, String name) throws InterruptedException {
        ContentRecord record = new ContentRecord();
        record.hint = packageName;
        record.name = name;
        record.versionCode = "2";
        AppListProvider.startDownload(app, record, new AppListProvider.DownloadListener() {
            public void onEnabledChanged(boolean enabled) {
            }

            public void onDownloadStart(DownloadTask task) {
            }

            public void onDownloadEnd(DownloadTask task) {
            }
        });
        deliver();
        // Found through the manager, that is, through the bound binder.
        return SettingsManager.getInstance(app).findTaskByPackage(packageName);
    }

    /** Hands the last download started (by the app's act) to the service, and lets it run. */
    public void deliver() throws InterruptedException {
        Intent start = shadowOf(app).getNextStartedService();
        // Skips services started for other reasons; if no download start is queued, the next call
        // returns null and this line throws.
        while (!start.hasExtra("downloadTask")) {
            start = shadowOf(app).getNextStartedService();
        }
        // Called directly because the service was already created and bound in the constructor.
        service.onStartCommand(start, 0, 1);
        settle();
    }

    public static void settle() throws InterruptedException {
        // Always runs 30 rounds, with no early exit: 3 s of looper time and 1.5 s of real sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}

