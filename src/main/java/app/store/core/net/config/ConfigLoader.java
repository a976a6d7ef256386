package app.store.core.net.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.network.ApiClient;
import core.shared.client.data.config.ConfigManager;
import d.g.c.a.AdConfig;
import d.g.c.a.SplashAdInfo;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the media of the config's splash ad (its fileName, served under "media/" on the app's
 * server; its url is where a tap on the ad leads) into the cache's "splash" folder, where the next
 * start's splash looks for it (beside a ".nomedia" marker, so that a folder with the ad holds two
 * entries). Other files there are old ads and go.
 */
public final class ConfigLoader {
    public static final String SPLASH_DIR = "splash";

    private ConfigLoader() {
    }

    public static void load(Context context) {
        AdConfig adConfig = ConfigManager.getInstance(context).getAdConfig();
        SplashAdInfo ad = adConfig == null ? null : adConfig.splashAd;
        File dir = new File(context.getCacheDir(), SPLASH_DIR);
        if (ad == null || TextUtils.isEmpty(ad.fileName)) {
            clean(dir, null);
            return;
        }
        File target = new File(dir, ad.fileName);
        // The file name identifies the ad. A name already present is not fetched again, so changed
        // media needs a new name.
        if (target.exists()) {
            return;
        }
        new Thread(() -> {
            try {
                download(ApiClient.buildUrl("media/" + ad.fileName), dir, target);
            } catch (IOException ignored) {
                // Tried again at the next start.
            }
        }, "splash-ad").start();
    }

    /**
     * Synchronized, so two starts' threads write the same .part file one after the other, not at
     * once.
     */
    private static synchronized void download(String url, File dir, File target) throws IOException {
        // The result is not checked; a missing folder fails when the .part file is opened.
        dir.mkdirs();
        // Written beside the target and renamed last, so the splash never finds a half-written ad.
        File part = new File(dir, target.getName() + ".part");
        try (Response response = ApiClient.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // Old ads go before the rename. clean keeps .part files, so another download under way is
        // left alone.
        clean(dir, target.getName());
        // The marker keeps media scanners out of the folder; an existing marker is kept.
        new File(dir, ".nomedia").createNewFile();
        if (!part.renameTo(target)) {
            throw new IOException("rename " + part);
        }
    }

    /** Deletes the folder's files but keep, the marker and downloads under way. */
    private static void clean(File dir, String keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.equals(keep) && !name.equals(".nomedia") && !name.endsWith(".part")) {
                file.delete();
            }
        }
    }
}
