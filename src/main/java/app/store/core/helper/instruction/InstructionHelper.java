package app.store.core.helper.instruction;

import android.app.Activity;

import app.storage.file.FileUtils;

/**
 * Runs once storage may be used (its permissions granted): makes the app's folders for downloads
 * and saved pictures.
 */
public class InstructionHelper {
    /**
     * Call only after storage permission is granted; the folders come from FileUtils, not from the
     * activity.
     */
    public static void run(Activity activity) {
        FileUtils.ensureDirectory(FileUtils.getRootDirectory());
        FileUtils.ensureDirectory(FileUtils.getDownloadDirectory());
        FileUtils.ensureDirectory(FileUtils.getPhotoDirectory());
    }
}
