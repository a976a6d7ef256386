/*
 * Copies an installed app's base APK and any split APKs into a per-package work folder under the
 * temp directory, then zips those copies into one archive placed beside that folder. All file work
 * runs on a daemon thread, and every callback is posted to the main looper in the order start,
 * Copying, ZipIng, then success or failure. Any IO or runtime error at any step ends in
 * onExtractFailed.
 */
package app.common.core.download.extract;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilatia.aegoo.app.appmanager.AppInfo;

import app.storage.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs an installed app (base APK and splits) into an XAPK in the temp directory, named by
 * AppInfo.xApkFileName, off the main thread; the callback hears each step on the main thread.
 */
public class ApkExtractor {

    public interface Callback {
        void onStart();

        void onStateChanged(ExtractState state);

        /** file: the copies made on the way, to delete; folder: where the XAPK is. */
        void onExtractSuccess(File file, File folder);

        void onExtractFailed(File file, File folder);
    }

    public static void extractApk(Context context, AppInfo appInfo, Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            handler.post(callback::onStart);
            File folder = FileUtils.getTempDirectory();
            // The work folder is the package name plus "_apks", e.g. com.example.app_apks; it is
            // null when there is no temp directory.
            File work = folder == null ? null : new File(folder, appInfo.packageName + "_apks");
            try {
                // mkdirs returns false when the folder already exists, so isDirectory lets a
                // folder left from an earlier run be reused; same-named files in it are
                // overwritten.
                if (work == null || !work.mkdirs() && !work.isDirectory()) {
                    throw new IOException("no temp directory");
                }
                handler.post(() -> callback.onStateChanged(ExtractState.Copying));
                List<String> sources = new ArrayList<>();
                // The base APK comes first, so it becomes the first zip entry; splits follow in
                // the order AppInfo lists them.
                sources.add(appInfo.sourceDir);
                if (appInfo.splitSourceDirs != null) {
                    for (String split : appInfo.splitSourceDirs) {
                        sources.add(split);
                    }
                }
                List<File> copies = new ArrayList<>();
                for (String source : sources) {
                    // Copies keep the source file names, which also become the entry names inside
                    // the archive.
                    File copy = new File(work, new File(source).getName());
                    copy(new FileInputStream(source), new FileOutputStream(copy));
                    copies.add(copy);
                }
                handler.post(() -> callback.onStateChanged(ExtractState.ZipIng));
                // The archive goes into the temp directory itself, not the work folder, the same
                // path UploadApkHelper.fromAppInfo builds for expand.
                File xapk = new File(folder, appInfo.xApkFileName);
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xapk))) {
                    for (File copy : copies) {
                        zip.putNextEntry(new ZipEntry(copy.getName()));
                        try (InputStream in = new FileInputStream(copy)) {
                            byte[] buffer = new byte[64 * 1024];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                zip.write(buffer, 0, n);
                            }
                        }
                        zip.closeEntry();
                    }
                }
                // Success reports the work folder holding the copies and the temp directory
                // holding the archive.
                handler.post(() -> callback.onExtractSuccess(work, folder));
            } catch (IOException | RuntimeException e) {
                // On failure the folder is reported as null, and work is also null when no temp
                // directory existed.
                handler.post(() -> callback.onExtractFailed(work, null));
            }
        }, "apk-extractor");
        // A daemon thread does not keep the JVM alive while an extraction is still running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Takes ownership of both streams and closes them through try-with-resources, including when a
     * read or write fails.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
        }
    }
}
