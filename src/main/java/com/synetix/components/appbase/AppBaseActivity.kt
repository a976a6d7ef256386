/*
 * Base activity that turns the storage-permission request into a suspending call.
 * requestStoragePermission stores a continuation and suspends on the main thread.
 * onRequestPermissionsResult later resumes it through resumeContinuation with true or false,
 * unless the helper reports the permissions as already granted, in which case it resumes at once.
 * onCreate must run first, since it sets the lateinit context and activity the request uses.
 */
package com.synetix.components.appbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import common.components.base.api.StoragePermissionRequester
import common.components.base.permission.core.util.PermissionHelper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

open class AppBaseActivity : AppCompatActivity(), StoragePermissionRequester {
    private lateinit var mContext: Context
    private lateinit var mActivity: Activity


    /**
     * Only one pending request is held; a new call replaces the stored continuation.
     */
    private var permissionContinuation: CancellableContinuation<Boolean>? = null

    companion object {
        private const val storagePermissionRequestCode = 1001
        /**
         * Companion state, so setShowLog on any instance switches logging for every instance.
         */
        private var whetherLogger = false
    }

    fun setShowLog(showLog: Boolean) {
        whetherLogger = showLog
    }

    fun logMessage(message: String?) {
        if (whetherLogger) {
            Log.d("AppBase:", message.toString())
        }
    }

    override suspend fun requestStoragePermission(): Boolean {
        logMessage("get permission,current activity:$this")
        // Stays true, with no suspension, when no storage permission is missing.
        var isPermissionSuccess = true
        if (PermissionHelper.lacksPermissions(mContext, PermissionHelper.storagePermissions())) {
            isPermissionSuccess = withContext(Dispatchers.Main) {
                suspendCancellableCoroutine { cont ->
                    permissionContinuation = cont
                    permissionContinuation?.invokeOnCancellation {
                        permissionContinuation?.cancel()
                    }
                    // true when the permissions are already granted
                    if (PermissionHelper.requestPermissions(
                            mActivity,
                            mContext,
                            PermissionHelper.storagePermissions(),
                            storagePermissionRequestCode
                        )
                    ) {
                        logMessage("permission get success")
                        // If the request returns false, the coroutine stays suspended until
                        // onRequestPermissionsResult resumes it.
                        resumeContinuation(permissionContinuation, true)
                    }
                }
            }
        }
        return isPermissionSuccess
    }

    fun resumeContinuation(cont: CancellableContinuation<Boolean>?, result: Boolean) {
        if (cont != null) {
            try {
                // These checks keep a continuation from being resumed twice, for example after
                // cancellation.
                if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
                    cont.resume(result) {
                        logMessage(it.message)
                    }
                }
                // Cleared even when no resume happened, so a later result cannot reach a stale
                // continuation.
                permissionContinuation = null
            } catch (e: Exception) {
                logMessage(e.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        mContext = this
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val result = PermissionHelper.handleRequestResult(requestCode, permissions, grantResults)
        // Any value other than -1 is treated as granted.
        if (result == -1) {// 授权失败或取消
            // Results for other request codes are passed to super only and leave the continuation
            // pending.
            if (requestCode == storagePermissionRequestCode) {
                resumeContinuation(permissionContinuation, false)
            }
        } else {
            if (requestCode == storagePermissionRequestCode) {
                resumeContinuation(permissionContinuation, true)
            }
        }
    }
}
