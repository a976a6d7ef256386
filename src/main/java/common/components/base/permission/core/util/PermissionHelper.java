package common.components.base.permission.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permission checks and requests. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** The permissions that reading and writing the user's media needs on this Android version. */
    public static String[] storagePermissions() {
        // From API 33, media access uses per-type read permissions. Older versions need storage
        // read and write.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True as soon as one permission is not granted. An empty array lacks nothing and gives false.
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** True when all are granted already; otherwise asks the user and returns false. */
    public static boolean requestPermissions(Activity activity, Context context, String[] permissions, int requestCode) {
        if (!lacksPermissions(context, permissions)) {
            return true;
        }
        // The answer comes later through the activity's onRequestPermissionsResult, under this
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /** -1 when the request was cancelled or anything was denied, else 0. */
    public static int handleRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode and permissions are not looked at. An empty result, as when the request is
        // interrupted, counts as denied.
        if (grantResults.length == 0) {
            return -1;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
        }
        return 0;
    }
}
