/*
 * Inflates one of two layouts and starts a background thread that streams the APK, or each .apk
 * entry of an .xapk zip, into a new PackageInstaller session, commits it and posts progress to the
 * main thread. The outcome arrives two ways: the commit's status broadcast, handled in onStatus,
 * which also opens the user confirmation, and the session callback's onFinished for the matching
 * sessionId. Both end in showResult. The receiver and callback registered in onCreate are removed
 * in onDestroy.
 */
package com.brilatia.components.installer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.brilatia.components.installer.databinding.ActivityInstallApks1Binding;
import com.brilatia.components.installer.databinding.ActivityInstallApksBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The install-progress screen: writes the APK (or each APK of an XAPK) into a package installer
 * session, commits it and shows the result that the session callback reports; a finished install
 * can open the app.
 */
public class InstallApksActivity extends AppCompatActivity {
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_MODE = "mode";
    /**
     * Action of the commit's status broadcast; the status intent is addressed to this package, and
     * the receiver listens for this action only.
     */
    private static final String ACTION_STATUS = "com.brilatia.components.installer.STATUS";

    /**
     * Progress updates, results and session callbacks are all delivered on the main looper, where
     * the views are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActivityInstallApksBinding fullBinding;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView messageView;
    private AppCompatButton openButton;
    private AppCompatButton doneButton;
    private String filePath;
    private String packageName;
    private BroadcastReceiver statusReceiver;
    /**
     * -1 until the worker creates a session; volatile because the worker thread writes it and the
     * callback reads it on the main thread.
     */
    private volatile int sessionId = -1;
    private final PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
        @Override
        public void onCreated(int id) {
        }

        @Override
        public void onBadgingChanged(int id) {
        }

        @Override
        public void onActiveChanged(int id, boolean active) {
        }

        @Override
        public void onProgressChanged(int id, float progress) {
        }

        @Override
        public void onFinished(int id, boolean success) {
            // Other sessions also reach this callback, so only this activity's id counts; it
            // carries no package name, so the open button relies on the one already known.
            if (id == sessionId) {
                showResult(success, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar;
        // Mode 1 picks the compact layout; any other value, including a missing extra (default 2),
        // picks the full one, and only then is fullBinding set, which later code checks for null.
        if (getIntent().getIntExtra(EXTRA_MODE, 2) == 1) {
            ActivityInstallApks1Binding binding = ActivityInstallApks1Binding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            toolbar = binding.toolbar;
            progressBar = binding.installProgress;
            titleView = binding.installStatusTitle;
            messageView = binding.installStatusMsg;
            openButton = binding.installStatusOpen;
            doneButton = binding.installStatusDone;
        } else {
            fullBinding = ActivityInstallApksBinding.inflate(getLayoutInflater());
            setContentView(fullBinding.getRoot());
            toolbar = fullBinding.toolbar;
            progressBar = fullBinding.installProgress;
            titleView = fullBinding.installStatusTitle;
            messageView = fullBinding.installStatusMsg;
            openButton = fullBinding.installStatusOpen;
            doneButton = fullBinding.installStatusDone;
        }
        toolbar.setTitle(R.string.installer_title);
        doneButton.setOnClickListener(v -> finish());
        openButton.setOnClickListener(v -> {
            // The button is only made visible when packageName is known, so the lookup runs with a
            // name.
            Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                startActivity(launch);
            }
            finish();
        });
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // Read before the session starts so it can be set on the session params; null when the
        // archive reader cannot parse the file.
        packageName = readPackageName(filePath);
        showInstalling();
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onStatus(intent);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_STATUS);
        // From API 33 the receiver is registered as not exported, which keeps other apps from
        // sending to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
        // Registered before the worker starts, so onFinished for the new session cannot be missed.
        getPackageManager().getPackageInstaller().registerSessionCallback(sessionCallback, handler);
        Thread thread = new Thread(this::writeSession, "apk-installer");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        getPackageManager().getPackageInstaller().unregisterSessionCallback(sessionCallback);
        super.onDestroy();
    }

    private String readPackageName(String path) {
        PackageInfo info = path == null ? null : getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null ? info.packageName : null;
    }

    /** Writes the file(s) into a new session with its progress, then commits it. */
    private void writeSession() {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        try {
            File file = new File(filePath);
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (packageName != null) {
                params.setAppPackageName(packageName);
            }
            // Stored before any bytes are written, so the callback can already match it.
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                long total = file.length();
                // Chosen by extension only, case-insensitively; anything else is streamed whole as
                // base.apk.
                if (filePath.toLowerCase().endsWith(".xapk")) {
                    try (ZipFile zip = new ZipFile(file)) {
                        // One counter is shared across entries, so the percentage keeps rising
                        // from one APK to the next instead of restarting.
                        long[] done = {0};
                        for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                            // Only names ending in .apk are written, each under its own entry
                            // name; other zip entries are skipped.
                            if (entry.getName().endsWith(".apk")) {
                                try (InputStream in = zip.getInputStream(entry)) {
                                    write(session, entry.getName(), in, entry.getSize(), done, total);
                                }
                            }
                        }
                    }
                } else {
                    try (InputStream in = new FileInputStream(file)) {
                        write(session, "base.apk", in, total, new long[]{0}, total);
                    }
                }
                // setPackage makes the status broadcast explicit to this app.
                Intent status = new Intent(ACTION_STATUS).setPackage(getPackageName());
                // FLAG_MUTABLE lets the installer add its status extras to the intent, and from
                // API 31 a PendingIntent must state its mutability; sessionId as the request code
                // keeps different sessions' intents apart.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                session.commit(PendingIntent.getBroadcast(this, sessionId, status, flags).getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            // Any failure while creating, writing or committing is reported on the main thread
            // with the exception's message.
            handler.post(() -> showResult(false, e.getMessage()));
        }
    }

    private void write(PackageInstaller.Session session, String name, InputStream in, long size,
            long[] done, long total) throws IOException {
        // size is the byte count announced for this split.
        try (OutputStream out = session.openWrite(name, 0, size)) {
            byte[] buffer = new byte[64 * 1024];
            // Copies in 64 KiB chunks and posts a percentage after each, e.g. 65536 of 262144
            // bytes done gives 25.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done[0] += n;
                int percent = total > 0 ? (int) (done[0] * 100 / total) : 0;
                handler.post(() -> showProgress(percent));
            }
            // fsync before the stream closes, so the written data is on disk before commit.
            session.fsync(out);
        }
    }

    /**
     * The installer asks the user to confirm; the result comes through the session callback. A
     * success names the installed package, which an XAPK (or an APK the archive reader can't
     * parse) does not tell beforehand.
     */
    private void onStatus(Intent intent) {
        // Integer.MIN_VALUE marks an intent without a status; the last branch ignores it.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, Integer.MIN_VALUE);
        String installed = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        // A success without a package name falls through every branch; the session callback then
        // shows the result.
        if (status == PackageInstaller.STATUS_SUCCESS && installed != null) {
            packageName = installed;
            showResult(true, null);
        } else if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The installer supplies its confirmation screen as an intent; NEW_TASK is added so it
            // starts as its own task.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (status != Integer.MIN_VALUE && status != PackageInstaller.STATUS_SUCCESS) {
            showResult(false, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        }
    }

    private void showInstalling() {
        titleView.setText(R.string.installer_installing);
        // String.valueOf turns a null path into the text "null", since new File with a null path
        // would throw.
        messageView.setText(new File(String.valueOf(filePath)).getName());
        progressBar.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        if (fullBinding != null) {
            fullBinding.installingStatusView.setVisibility(View.VISIBLE);
            fullBinding.installedStatusView.setVisibility(View.GONE);
            fullBinding.installStatusActionView.setVisibility(View.GONE);
        }
        showProgress(0);
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        if (fullBinding != null) {
            fullBinding.installProgressTv.setText(getString(R.string.installer_progress, percent));
        }
    }

    /**
     * Can run twice for one install, once from the broadcast and once from the callback; each call
     * sets the views from its arguments alone.
     */
    private void showResult(boolean success, String message) {
        progressBar.setVisibility(View.GONE);
        titleView.setText(success ? R.string.installer_installed : R.string.installer_failed);
        messageView.setText(success ? "" : message);
        // Open needs both a success and a package name, known from the archive or from the success
        // broadcast.
        openButton.setVisibility(success && packageName != null ? View.VISIBLE : View.GONE);
        if (fullBinding != null) {
            fullBinding.installingStatusView.setVisibility(View.GONE);
            fullBinding.installedStatusView.setVisibility(View.VISIBLE);
            fullBinding.installStatusActionView.setVisibility(View.VISIBLE);
        }
    }
}
