/*
 * Counts the app's starts and records the first start time and any version change in the
 * "app_setup" preferences. All changes go through one editor, applied at the end.
 */
package app.store.core.data.setup

import android.content.Context

/** Notes the app's first start and the version last started, once per launch of the main screen. */
class AppSetupHelper {
    companion object {
        private const val PREFS = "app_setup"

        fun setup(context: Context) {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // A failed lookup and a null versionName both become "", so the comparison below still
            // works.
            val version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
            val editor = prefs.edit()
            if (!prefs.contains("first_start")) editor.putLong("first_start", System.currentTimeMillis())
            // On a version change the old value moves to previous_version. On the very first start
            // that old value is null, because last_version is unset.
            if (prefs.getString("last_version", null) != version) {
                editor.putString("previous_version", prefs.getString("last_version", null))
                editor.putString("last_version", version)
            }
            editor.putInt("starts", prefs.getInt("starts", 0) + 1).apply()
        }
    }
}
