/*
 * Stateless Android helpers around the download service: settings navigation, a foreground-service
 * check, a storage-permission check, local broadcast registration, progress and status display,
 * and collision-free file naming. The methods share no state; the only ordering is that a receiver
 * registered through registerLocalReceiver is later removed with unregisterLocalReceiver.
 */
package app.downloader.notify

import android.Manifest
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synetix.components.downloader.R
import com.synetix.components.downloader.db.DownloadTask
import com.synetix.components.downloader.services.DownloadService
import app.downloader.data.status.DownloadStatus
import java.io.File

object DownloadUtils {
    
    fun getAppSettingsIntent(mContext: Context): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI points the details screen at this app, and NEW_TASK lets the intent be
        // launched from a non-activity context.
        intent.data = Uri.parse("package:" + mContext.packageName)
        return intent
    }

    fun isServiceRunning(mContext: Context): Boolean {
        return try {
            val serviceName = DownloadService::class.java.name
            val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only up to 99 running services are examined, and any exception, including a failed
            // cast, makes the method return false.
            val lists = am.getRunningServices(99) as ArrayList<ActivityManager.RunningServiceInfo>
            // A matching service that runs without foreground status still yields false.
            lists.any { it.service.className == serviceName && it.foreground }
        } catch (e: Exception) {
            false
        }

    }

    fun hasStoragePermission(mContext: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun registerLocalReceiver(context: Context?, receiver: BroadcastReceiver?, vararg actions: String) {
        val filter = IntentFilter()
        for (action in actions) {
            filter.addAction(action)
        }
        // A null context or receiver throws through the non-null assertions, and with no actions
        // the filter matches nothing.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(receiver!!, filter)
    }

    fun unregisterLocalReceiver(context: Context?, receiver: BroadcastReceiver?) {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiver!!)
    }

    fun getProgressPercent(done: Long, total: Long): Int {
        // The percentage is computed in float and truncated, so 512 of 2048 gives 25; a zero or
        // negative total, or done above total, gives 0.
        return if (total > 0 && done <= total) (done * 1.0F / total * 100f).toInt() else 0
    }

    fun getStatusText(mContext: Context, downloadTask: DownloadTask): String {
        return when (downloadTask.status) {
            DownloadStatus.Waiting -> mContext.getString(R.string.q_waiting)
            DownloadStatus.Preparing -> mContext.getString(R.string.q_preparing)
            DownloadStatus.Downloading -> mContext.getString(R.string.q_downloading)
            DownloadStatus.Success -> mContext.getString(R.string.q_download_complete)
            DownloadStatus.Stop -> mContext.getString(R.string.q_paused)
            DownloadStatus.Failed -> mContext.getString(R.string.q_failed)
            else -> ""
        }

    }

    fun findUniqueFile(defaultFile: File, index: Int = 1): File {
        var futureStudyFile = defaultFile
        val name = defaultFile.name
        if (FileExistenceChecker.exists(defaultFile)) {
            // Splitting at the first dot turns "a.tar.gz" into "a(1).tar.gz"; a name with no dot
            // or a leading dot gets the suffix at its end.
            val dotIndex = name.indexOf(".")
            val duplicateName = if (dotIndex > 0) {
                //如果包含有.

                val r=StringBuilder()
                r.append(name.substring(0, dotIndex))
                r.append("(")
                r.append(index)
                r.append(")")
                r.append(name.substring(dotIndex))

                r.toString()

            } else name + "(" + index + ")"
            futureStudyFile = File(futureStudyFile.parent, duplicateName)
            if (FileExistenceChecker.exists(futureStudyFile)) {
                // Each retry rebuilds from the original name with the next index, giving
                // "a(2).txt" rather than "a(1)(1).txt"; recursion depth grows with each name
                // already taken.
                futureStudyFile = findUniqueFile(defaultFile, index + 1)
            }
        }
        // When defaultFile does not exist, it is returned unchanged.
        return futureStudyFile

    }

    /**
     * Starts the service, printing any exception instead of throwing it.
     *
     * @param mContext Context
     * @param intent Intent
     */
    fun startServiceSafely(mContext: Context, intent: Intent) {
        try {
            mContext.startService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
