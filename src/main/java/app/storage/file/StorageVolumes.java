/*
 * Lists the device's storage volumes from StorageManager as StorageBean entries, each holding a
 * path, whether it is removable, and its state.
 */
package app.storage.file;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.brilatia.aegoo.utils.io.StorageBean;

import java.io.File;
import java.util.ArrayList;

/** The device's storage volumes that downloads may go to. */
public final class StorageVolumes {
    private StorageVolumes() {
    }

    public static ArrayList<StorageBean> getStorageList(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // StorageVolume.getDirectory needs API 30, so older devices and a missing service both get
        // null rather than an empty list, and callers must check for null.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        ArrayList<StorageBean> list = new ArrayList<>();
        for (StorageVolume volume : manager.getStorageVolumes()) {
            // A volume that is not mounted has no directory, and its entry then has a null path.
            File dir = volume.getDirectory();
            list.add(new StorageBean(dir == null ? null : dir.getPath(), volume.isRemovable(), volume.getState()));
        }
        return list;
    }
}
