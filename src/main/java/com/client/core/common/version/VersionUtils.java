/*
 * Tells whether a version code from the server is above the version code of the installed package,
 * as read from PackageManager.
 */
package com.client.core.common.version;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brilatia.aegoo.application.AegonApplication;

/** Compares a version code from the server with the installed app's. */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isNewerVersion(int versionCode) {
        // For example, installed 120 and server 121 gives true, while 120 gives false. If the
        // package lookup fails, the installed code counts as 0, so any positive code is newer.
        return versionCode > installedVersionCode(AegonApplication.getContext());
    }

    private static long installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
