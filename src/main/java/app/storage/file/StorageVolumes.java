package app.storage.file;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.brilatia.aegoo.utils.io.StorageBean;

import java.io.File;
import java.util.ArrayList;

/** The device's storage volumes, primary first. */
public class StorageVolumes {
    public static ArrayList<StorageBean> getStorageList(Context context) {
        ArrayList<StorageBean> list = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager == null) {
            return list;
        }
        for (StorageVolume volume : manager.getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (dir != null) {
                list.add(new StorageBean(dir.getAbsolutePath(), volume.isRemovable(), volume.getState()));
            }
        }
        return list;
    }
}
