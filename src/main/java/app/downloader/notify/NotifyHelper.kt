/*
 * Posts download notifications for a service on one low-importance channel, which is created at
 * construction on API 26 and later. Each notification kind (progress, success, failure) reuses one
 * builder held in a field and refilled from the task on every call, so an empty title, missing
 * icon or null intent leaves the previous task's value in place. The first progress call while
 * notifyId is 0 makes the service foreground under that task's id. Later progress calls just post.
 * Success, failure and cancel calls leave foreground when their id equals notifyId, reset it to 0,
 * wait 250 ms, then cancel the id.
 */
package app.downloader.notify

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.downloader.icon.AppIconHolder
import app.downloader.notify.DownloadUtils as NotifyUtils
import com.synetix.components.downloader.R
import com.synetix.components.downloader.db.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotifyHelper(mService: Service) {
    private val service: Service = mService
    private val context: Context = mService
    private val channelId by lazy { "Notification-Id" }
    private val channelName by lazy { "Notification-Name" }
    /**
     * Looked up on first use. Every later call shares this one manager instance.
     */
    private val notificationManager by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    /**
     * Each builder is null until its show method first runs. After that it is kept and mutated by
     * every later call of that method.
     */
    private var progressBuilder: NotificationCompat.Builder? = null
    private var successBuilder: NotificationCompat.Builder? = null
    private var failedBuilder: NotificationCompat.Builder? = null

    init {
        // Channels exist only from API 26. On older versions NotificationCompat ignores channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(true)
            channel.enableLights(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            channel.setBypassDnd(true)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Runs on GlobalScope's default dispatcher, so it returns before anything is cancelled.
     */
    fun cancelNotification(id: Int) {
        GlobalScope.launch {
            // When the id is the foreground notification, stopForeground(true) removes it.
            // notifyId is reset so the next showProgress can start foreground again.
            if (id == notifyId) {
                service.stopForeground(true)
                notifyId = 0
                withContext(Dispatchers.Main) {
                    // Suspends this coroutine for 250 ms on the main dispatcher before the cancel
                    // below.
                    delay(250)
                }
            }
            notificationManager.cancel(id)
        }
    }

    /**
     * Runs synchronously and drops every notification this app has posted, not only the foreground
     * one.
     */
    fun clearAll() {
        notifyId = 0
        service.stopForeground(true)
        notificationManager.cancelAll()
    }

    /** The task's notification id as request code keeps each task's PendingIntent and extras apart. */
    private fun createContentIntent(intent: Intent, requestCode: Int): PendingIntent {
        // FLAG_IMMUTABLE is used only from API 23. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same request code.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    fun showSuccess(downloadTask: DownloadTask) {
        // The default "download complete" title is set only when the builder is first created. A
        // later task with an empty title shows the previous task's title.
        val builder = successBuilder ?: NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.download_status_success)
                .setContentTitle(context.getString(R.string.q_download_complete))
                .setOngoing(false)
                .setAutoCancel(true)
        successBuilder = builder

        if (downloadTask.title.isNotEmpty()) {
            builder.setContentTitle(downloadTask.title)
        }

        AppIconHolder.getIcon()?.let { builder.setLargeIcon(it) }

        downloadTask.notificationIntent?.let { builder.setContentIntent(createContentIntent(it, downloadTask.notificationId)) }

        builder.setContentText(NotifyUtils.getStatusText(context, downloadTask))

        val notification = builder.build()

        // Same sequence as cancelNotification, with a repost after it. Cancelling first removes
        // the task's progress notification before the final one is posted under the same id.
        GlobalScope.launch {
            if (downloadTask.notificationId == notifyId) {
                service.stopForeground(true)
                notifyId = 0
                withContext(Dispatchers.Main) {
                    delay(250)
                }
            }
            notificationManager.cancel(downloadTask.notificationId)
            notificationManager.notify(downloadTask.notificationId, notification)
        }
    }

    fun showFailed(downloadTask: DownloadTask) {
        // Unlike the success builder, this one has no default title, so the first failed task with
        // an empty title has none.
        val builder = failedBuilder ?: NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.download_status_failed)
                .setOngoing(false)
                .setAutoCancel(true)
        failedBuilder = builder

        if (downloadTask.title.isNotEmpty()) {
            builder.setContentTitle(downloadTask.title)
        }

        AppIconHolder.getIcon()?.let { builder.setLargeIcon(it) }

        downloadTask.notificationIntent?.let { builder.setContentIntent(createContentIntent(it, downloadTask.notificationId)) }

        builder.setContentText(NotifyUtils.getStatusText(context, downloadTask))

        val notification = builder.build()

        GlobalScope.launch {
            if (downloadTask.notificationId == notifyId) {
                service.stopForeground(true)
                notifyId = 0
                withContext(Dispatchers.Main) {
                    delay(250)
                }
            }
            notificationManager.cancel(downloadTask.notificationId)
            notificationManager.notify(downloadTask.notificationId, notification)
        }
    }

    @SuppressLint("RestrictedApi")
    fun showProgress(downloadTask: DownloadTask) {
        // Ongoing with auto-cancel off, so the user cannot swipe it away or dismiss it by tapping.
        val builder = progressBuilder ?: NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.download_status_downloading)
                .setOngoing(true)
                .setAutoCancel(false)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setShowWhen(false)
        progressBuilder = builder

        if (downloadTask.title.isNotEmpty()) {
            builder.setContentTitle(downloadTask.title)
        }

        AppIconHolder.getIcon()?.let { builder.setLargeIcon(it) }

        downloadTask.notificationIntent?.let { builder.setContentIntent(createContentIntent(it, downloadTask.notificationId)) }

        builder.setContentText(NotifyUtils.getStatusText(context, downloadTask))
        // Fixed maximum of 100 with a determinate bar. The percent comes from currentSize and
        // totalSize.
        builder.setProgress(100, NotifyUtils.getProgressPercent(downloadTask.currentSize, downloadTask.totalSize), false)

        val notification = builder.build()

        // Example: task 7 arrives first with notifyId 0 and the service reported as not running,
        // so startForeground(7) runs and notifyId becomes 7. Task 9 then goes through notify(9)
        // while notifyId stays 7. Reading mContext is a restricted API, which is why the lint
        // check is suppressed.
        if (notifyId == 0 && !NotifyUtils.isServiceRunning(builder.mContext)) {
            // First notify
            notifyId = downloadTask.notificationId
            service.startForeground(notifyId, notification)
        } else {
            notificationManager.notify(downloadTask.notificationId, notification)
        }
    }

    /**
     * Resets the shared id and leaves foreground, removing the foreground notification.
     */
    fun cancelForeground() {
        notifyId = 0
        service.stopForeground(true)
        notificationManager.cancel(notifyId)
    }

    companion object {
        /**
         * Shared by every instance. It holds 0 when no notification is foreground, otherwise that
         * notification's id. It is read and written both from callers' threads and from
         * GlobalScope coroutines.
         */
        var notifyId = 0
    }
}
