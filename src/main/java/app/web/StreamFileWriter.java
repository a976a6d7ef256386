/*
 * Takes WebView download requests and copies each linked file into the public Downloads folder, on
 * a new thread per download. onDownloadStart picks the file name from the URL, Content-Disposition
 * and MIME type, then write streams the HTTP body into that file, sending the page's user agent.
 */
package app.web;

import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes a page's downloads: writes the linked file's stream into the Downloads folder.
 */
public class StreamFileWriter implements DownloadListener {
    private static final String TAG = "StreamFileWriter";

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File target = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
        // The network copy runs off the calling thread, which is named with TAG.
        new Thread(() -> write(url, userAgent, target), TAG).start();
    }

    private void write(String url, String userAgent, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // The Downloads folder may not exist yet. A false result from mkdirs is ignored, and a
            // file that cannot be opened then lands in the catch.
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + url, e);
            // Removes the partly written file so that a failed download leaves no truncated copy
            // in Downloads.
            target.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
