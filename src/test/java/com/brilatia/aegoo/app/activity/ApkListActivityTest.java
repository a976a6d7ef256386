package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.post.model.CommentParamV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.devicestats.AppNavigator;
import app.storage.file.FileUtils;
import server.ApiServer;
import server.TestServer;

/** The APK picker: an installed app or an APK file gets an upload slot and opens the composer with it. */
@RunWith(RobolectricTestRunner.class)
public class ApkListActivityTest {
    /**
     * The application context, used to reach the shadow package manager and the cache directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Writes a few bytes to apk so that the path stored in sourceDir names an existing file, then
     * builds a minimal PackageInfo for packageName with version name "1.0".
     */
    private static PackageInfo packageOf(String packageName, File apk) throws Exception {
        Files.write(apk.toPath(), ("apk of " + packageName).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        return info;
    }

    /** Picks the row of the given tab that names name; returns the composer's intent. */
    private Intent pick(int tab, String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openApkList(host, new CommentParamV2.CommentParamBuilder().build());
        // The picker is built from the intent that openApkList started, so it receives whatever
        // extras AppNavigator put on it.
        ApkListActivity picker = Robolectric.buildActivity(ApkListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((ViewPager) picker.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Runs the posted work so that the fragment for the selected tab exists before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the fragment list index equals the tab index and that the fragment's root view
        // is the ListView.
        ListView rows = (ListView) picker.getSupportFragmentManager().getFragments().get(tab).getView();
        int row = 0;
        // Rows are matched by whether the item's string form contains name, so a package name or a
        // file name both work.
        while (!String.valueOf(rows.getAdapter().getItem(row)).contains(name)) {
            row++;
        }
        // Clicks the row through its own view so that the list's item click listener runs as it
        // would for a tap.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // At most 40 rounds of 100 ms of looper time plus 50 ms of real sleep, about 6 s in all.
        // The sleep lets the server thread answer, and idleFor runs the callbacks it posts. The
        // loop stops as soon as the picker is finishing.
        for (int i = 0; i < 40 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(picker.isFinishing());
        // The composer intent is the one the picker started before finishing.
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void installedAppOpensTheComposer() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(packageOf("org.example.notes", new File(app.getCacheDir(), "base.apk")));
        Intent composer = pick(0, "org.example.notes");
        assertEquals(SubmitCommentV2Activity.class.getName(), composer.getComponent().getClassName());
        // For an installed app, the first upload the server records has the package name plus
        // ".xapk" as its key.
        assertEquals("org.example.notes.xapk", server.data.list("uploads").get(0).getAsJsonObject().get("key").getAsString());
    }

    @Test
    public void apkFileOpensTheComposer() throws Exception {
        File apk = new File(FileUtils.getDownloadDirectory(), "chess.apk");
        apk.getParentFile().mkdirs();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), packageOf("org.example.chess", apk));
        Intent composer = pick(1, "chess.apk");
        assertEquals(SubmitCommentV2Activity.class.getName(), composer.getComponent().getClassName());
        // For a loose APK file, the key ends in ".apk" rather than ".xapk".
        assertEquals("org.example.chess.apk", server.data.list("uploads").get(0).getAsJsonObject().get("key").getAsString());
    }
}
