/*
 * A process-wide singleton over two download services. getInstance binds to both services on its
 * first call, and the binders arrive later through the two connections. Until a service connects,
 * queries return null or false, and cancel and delete skip that service. Task lists merge both
 * services' tasks, while cancel and delete go to each bound service. startDownload is static and
 * needs no binding, since it starts the service with an intent.
 */
package app.store.core.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.Asset;
import com.brilatia.aegoo.db.table.UltraDownloadTaskInternal;
import com.brilatia.aegoo.download.DownloadTask;
import com.brilatia.aegoo.services.CommonDownloadService;
import com.brilatia.aegoo.services.UltraDownloadService;

import app.download.button.AppStartupHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's download tasks, over both engines: plain HTTP (CommonDownloadService) and torrent
 * (UltraDownloadService). Binds to both services and asks them; starting a task goes through the
 * service's start command.
 */
public class SettingsManager {
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static SettingsManager instance;
    private final Context context;
    /**
     * Set when CommonDownloadService connects and cleared when it disconnects; it is null until
     * binding completes.
     */
    private CommonDownloadService.LocalBinder commonBinder;
    private UltraDownloadService.LocalBinder ultraBinder;

    private final ServiceConnection commonConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is stored as null, which leaves that engine out of
            // queries.
            commonBinder = service instanceof CommonDownloadService.LocalBinder
                    ? (CommonDownloadService.LocalBinder) service : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            commonBinder = null;
        }
    };

    private final ServiceConnection ultraConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ultraBinder = service instanceof UltraDownloadService.LocalBinder
                    ? (UltraDownloadService.LocalBinder) service : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ultraBinder = null;
        }
    };

    /**
     * bindService is asynchronous, so both binders are still null when the constructor returns.
     */
    private SettingsManager(Context context) {
        this.context = context;
        context.bindService(new Intent(context, CommonDownloadService.class), commonConnection, Context.BIND_AUTO_CREATE);
        context.bindService(new Intent(context, UltraDownloadService.class), ultraConnection, Context.BIND_AUTO_CREATE);
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Hands the task to its engine's service; false when the service could not be started. */
    public static boolean startDownload(Context context, DownloadTask task) {
        // A null task, or one without an asset, is refused before any intent is built.
        if (task == null || task.getAsset() == null) {
            return false;
        }
        // UltraDownloadTaskInternal tasks go to the torrent service, and every other task goes to
        // the HTTP service.
        Class<?> service = task instanceof UltraDownloadTaskInternal
                ? UltraDownloadService.class : CommonDownloadService.class;
        Intent intent = new Intent(context, service);
        intent.putExtra("downloadTask", task);
        try {
            // startService returns null when the service cannot be found. It can also throw, for
            // example when the app may not start services from the background. Both cases count as
            // failure.
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Every task of both engines; null while no service is bound yet. */
    public CopyOnWriteArrayList<DownloadTask> getDownloadTasks() {
        // Null tells callers the answer is unknown, unlike an empty list, which means there are no
        // tasks.
        if (commonBinder == null && ultraBinder == null) {
            return null;
        }
        // A new list is built on each call, so callers can iterate it or change it without
        // touching the services' own lists.
        CopyOnWriteArrayList<DownloadTask> tasks = new CopyOnWriteArrayList<>();
        if (commonBinder != null) {
            tasks.addAll(commonBinder.getAllTasks());
        }
        if (ultraBinder != null) {
            tasks.addAll(ultraBinder.getAllTasks());
        }
        return tasks;
    }

    /** The task whose app (user data) is this package, or null. */
    public DownloadTask findTaskByPackage(String packageName) {
        CopyOnWriteArrayList<DownloadTask> tasks = getDownloadTasks();
        if (tasks == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (DownloadTask task : tasks) {
            // The package comes from the app digest in the task's user data, and tasks without a
            // digest are skipped. If two tasks share a package, the first one found wins, with
            // HTTP tasks checked before torrent tasks.
            AppDigest digest = AppDigest.fromUserData(task.getUserData());
            if (digest != null && packageName.equals(digest.getPackageName())) {
                return task;
            }
        }
        return null;
    }

    /** Stops the asset's download; its partial file stays, so a later start continues it. */
    public void cancelDownload(Asset asset) {
        // The asset is sent to each bound engine, since nothing here records which engine holds
        // it.
        if (commonBinder != null) {
            commonBinder.cancelTask(asset);
        }
        if (ultraBinder != null) {
            ultraBinder.cancelTask(asset);
        }
    }

    /** Removes the asset's task; deleteFile also deletes a finished file. */
    public void deleteTask(Asset asset, boolean deleteFile) {
        if (commonBinder != null) {
            commonBinder.removeTask(asset, deleteFile);
        }
        if (ultraBinder != null) {
            ultraBinder.removeTask(asset, deleteFile);
        }
    }

    /** A download is running, or a finished one waits to be installed. */
    public boolean hasPendingCleanup() {
        // Before either service connects, this reports false.
        CopyOnWriteArrayList<DownloadTask> tasks = getDownloadTasks();
        if (tasks == null) {
            return false;
        }
        AppStartupHelper startupHelper = AppStartupHelper.getInstance(context);
        for (DownloadTask task : tasks) {
            if (task.isDownloading()) {
                return true;
            }
            AppDigest digest = AppDigest.fromUserData(task.getUserData());
            // A finished task counts only while AppStartupHelper says its app is not installed.
            if (task.isSuccess() && digest != null && !startupHelper.isInstalled(digest)) {
                return true;
            }
        }
        return false;
    }
}
