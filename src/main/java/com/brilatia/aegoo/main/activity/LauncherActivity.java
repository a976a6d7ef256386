/*
 * Receives an external intent, sends it to the matching screen and then closes without an
 * animation. A data URI goes to UrlRouter, shared plain text goes to the reply flow, and shared
 * images are resolved to file paths and passed to the post flow. File-scheme images whose paths
 * resolve inside the app's own data directory are skipped, and so are URIs that yield no path.
 */
package com.brilatia.aegoo.main.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.brilatia.aegoo.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.shared.core.download.info.AppInfoManager;
import app.router.UrlRouter;
import app.devicestats.AnalyticsTracker;
import app.devicestats.ActivityTracker;
import app.devicestats.AppNavigator;
import app.storage.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTracker.trackActivity(this, this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        AppInfoManager.updateInfo(this);

        setContentView(R.layout.activity_launcher);

        AnalyticsTracker.logScreenView(this, "launcher");

        Intent intent = getIntent();
        String type = intent.getType();
        Uri data = intent.getData();
        String action = intent.getAction();

        // A data URI takes priority over any MIME type, so such an intent is always routed by URL.
        if (data != null) {
            UrlRouter.launch(this, new UrlRouter.ActionLauncherBuilder(data.toString()));
        } else if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "text/plain")) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                AppNavigator.startLoginOrReply(this, text);
            }
        } else if (type != null && type.matches("image/(.+)")) {
            List<LocalMedia> medias = new ArrayList<>();

            if (TextUtils.equals(action, Intent.ACTION_SEND)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    String path = FileUtils.getFilePathFromUri(this, uri);
                    // Only file-scheme URIs are checked against private storage; URIs that resolve
                    // to an empty path are skipped.
                    if (!TextUtils.isEmpty(path) && !(ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                            && isInPrivateStorage(path))) {
                        medias = Collections.singletonList(new LocalMedia(
                                path, 0, PictureMimeType.isPictureType(type), type));
                        AppNavigator.startLoginOrPost(this, medias);
                    }
                }
            } else if (TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE)) {
                ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uriList != null && !uriList.isEmpty()) {
                    for (Uri uri : uriList) {
                        String path = FileUtils.getFilePathFromUri(this, uri);
                        if (!TextUtils.isEmpty(path) && !(ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                                && isInPrivateStorage(path))) {
                            medias.add(new LocalMedia(
                                    path, 0, PictureMimeType.isPictureType(type), type));
                        }
                    }
                }
                // The post flow starts only if at least one shared image passed the filters.
                if (!medias.isEmpty()) {
                    AppNavigator.startLoginOrPost(this, medias);
                }
            }
        }

        // Closes on every branch, including intents that matched nothing.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Compares canonical paths, which resolves ".." segments and symbolic links before the prefix
     * test.
     */
    private boolean isInPrivateStorage(String path) {
        try {
            String file = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Adding the separator stops sibling directories from matching: with a data directory
            // of /data/data/x, the path /data/data/x/f.png matches but /data/data/xy/f.png does
            // not.
            return file.equals(dataDir) || file.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as private, so the caller skips that
            // file.
            return true;
        }
    }
}
