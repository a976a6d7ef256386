/*
 * Static helpers for files under the app's folders: locating and creating its directories on
 * external storage and in the cache, copying, sizing and deleting files and trees, writing temp
 * files, and turning content URIs into file paths or MediaStore images. Most lookups go through
 * getRootDirectory, which needs mounted external storage, and ensureDirectory, which yields null
 * when a folder can't be made, so callers must handle null. Copy and delete walk directory trees
 * recursively, and failures are logged or ignored rather than thrown.
 */
package app.storage.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.FileProvider;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.utils.io.StorageBean;

import app.client.core.config.prefs.AppPreferences;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtils {
    public static final String logTag = "c";

    /**
     * Only a regular-file source is copied; a directory source, or a destination parent that could
     * not be created, leaves nothing written. Exceptions are printed, not thrown.
     */
    public static void copyFile(File destination, File source) {
        if (exists(source)) {
            ensureDirectory(destination.getParentFile());
            if (exists(destination.getParentFile()) && source.isFile()) {
                try {
                    StreamFileWriter.writeStream(destination, new FileInputStream(source), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File getPhotoDirectory() {
        return getRootSubDirectory("photo");
    }

    @Nullable
    public static File getExternalStorageDirectory() {
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : null;
    }

    /**
     * MediaStore.insertImage stores the bitmap as a new image row and returns its content URI as a
     * string, which is parsed back into a Uri here.
     */
    public static Uri insertBitmapToMediaStore(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    // Cache size: 2% of the volume, clamped between 5 MB and 200 MB.
    public static long calculateCacheSize(File file) {
        // The 5 MiB floor is also the fallback when StatFs rejects the path. On a 4 GiB volume,
        // 4294967296 / 50 = 85899345 bytes (about 82 MiB), which sits inside the bounds and is
        // kept.
        long cacheSize = 5242880;
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // The cast to long comes before the multiply, so large volumes don't overflow int
            // arithmetic.
            cacheSize = ((long) statFs.getBlockCount() * statFs.getBlockSize()) / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(cacheSize, 209715200), 5242880);
    }

    @WorkerThread
    public static void copyToDirectory(File destinationDir, File source) {
        File copyDir;
        if (exists(source)) {
            ensureDirectory(destinationDir);
            if (!exists(destinationDir)) {
                return;
            }
            if (source.isDirectory()) {
                copyDir = new File(destinationDir, source.getName());
                // If this folder can't be created, each child's recursive call fails its own
                // existence check and returns, so nothing below is copied.
                ensureDirectory(copyDir);
                File[] listFiles = source.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        copyToDirectory(copyDir, child);
                    }
                }
                return;
            }
            if (source.isFile()) {
                try {
                    StreamFileWriter.writeStream(new File(destinationDir, source.getName()), new FileInputStream(source), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when external storage is unmounted or the folder can't be created; photo, crash
     * and temp folders are all made this way.
     */
    public static File getRootSubDirectory(String name) {
        File root = getRootDirectory();
        if (root != null) {
            return ensureDirectory(new File(root, name));
        }
        return null;
    }

    public static File getCacheSubDirectory(Context context, String name) {
        // Prefers the external cache and falls back to internal cache; mkdir suffices because the
        // parent cache folder already exists.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }
        if (externalCacheDir == null) {
            return null;
        }
        File file = new File(externalCacheDir, name);
        if (!file.exists() && !file.mkdir()) {
            return null;
        }
        return file;
    }

    /**
     * The result of mkdirs is not trusted; existence is re-checked, so a folder made by another
     * caller in the meantime still counts. A plain file already at the path is returned too.
     */
    public static File ensureDirectory(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.exists() ? file : null;
    }

    /**
     * Data is written only when non-empty, so null or empty data yields an empty temp file. On any
     * failure the stream is closed and the partial file deleted before returning null.
     */
    public static File createTempFile(String prefix, String suffix, byte[] data) {
        File file = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            file = File.createTempFile(prefix, suffix);
            // Marks the file for removal when the JVM exits, in addition to the explicit delete on
            // failure.
            file.deleteOnExit();
            if (data != null && data.length > 0) {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                bufferedOutputStream.write(data);
                bufferedOutputStream.close();
            }
            return file;
        } catch (Exception ignored) {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (file != null) {
                if (!file.delete()) {
                    Log.d(logTag, "Failed to delete temp file: " + file.getAbsolutePath());
                }
            }
            return null;
        }
    }

    /**
     * Children are deleted depth-first and their results ignored; the return value reflects only
     * the final delete of file itself, which fails if any child remained. A null or missing path
     * returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.isDirectory()) {
            return (file == null || !file.exists()) ? false : file.delete();
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static File getCrashDirectory() {
        return getRootSubDirectory("crash");
    }

    /**
     * A stored index of 0 selects the public Downloads folder; any other index picks a volume from
     * the storage list and uses a fixed app subfolder under its Android/data path.
     */
    public static File getDownloadDirectory() {
        File file;
        AppPreferences preferences = new AppPreferences(AegonApplication.getContext());
        if (preferences.getDownloadStorageIndex() == 0) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (file == null) {
                return null;
            }
        } else {
            ArrayList<StorageBean> storageList = StorageVolumes.getStorageList(AegonApplication.getContext());
            if (storageList == null) {
                return null;
            }
            int index = preferences.getDownloadStorageIndex();
            // Guards a stale index: with two volumes listed, index 2 gives null instead of an
            // out-of-bounds error.
            if (storageList.size() <= index) {
                return null;
            }
            String storagePath = storageList.get(index).getPath();
            if (TextUtils.isEmpty(storagePath)) {
                return null;
            }
            File volumeDownloadDir = new File(new StringBuilder().append(storagePath).append("/Android/data/com.example.storeapp/download").toString());
            if (!volumeDownloadDir.exists()) {
                // Only the last path element is created here, so the call fails and returns null
                // if its parent folders are absent.
                if (!volumeDownloadDir.mkdir()) {
                    return null;
                }
            }
            file = volumeDownloadDir;
        }
        return file;
    }

    /**
     * Only the path is built; the file itself is not created.
     */
    public static File getDownloadFile(String fileName) {
        File downloadDirectory = getDownloadDirectory();
        return downloadDirectory == null ? null : new File(downloadDirectory, fileName);
    }

    public static String getDownloadFilePath(String fileName) {
        File file = getDownloadFile(fileName);
        return file == null ? null : file.getAbsolutePath();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean existsPath(String path) {
        return TextUtils.isEmpty(path) ? false : exists(new File(path));
    }

    /**
     * The text after the last dot is lowercased, so "photo.JPG" gives "jpg" and "a.tar.gz" gives
     * "gz"; a trailing dot gives an empty string and no dot gives null.
     */
    public static String getExtension(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return null;
        }
        try {
            return path.substring(lastIndexOf + 1).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ensures a fixed app folder at the external storage root, or returns null when storage is
     * unmounted or the folder can't be made.
     */
    public static File getRootDirectory() {
        return !isExternalStorageMounted() ? null : ensureDirectory(new File(Environment.getExternalStorageDirectory(), "StoreApp"));
    }

    /** A new temp file holding data, or null when it can't be written. */
    public static File createTempFileWithData(String prefix, String suffix, byte[] data) {
        try {
            // A dot is prepended to suffix, so "jpg" yields a name such as prefix12345.jpg.
            File file = File.createTempFile(prefix, "." + suffix);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static File getTempDirectory() {
        return getRootSubDirectory("temp");
    }

    /**
     * The authority is the package name plus ".fileprovider", which must match a provider declared
     * by the app. FileProvider throws when the file is outside its configured paths, and then a
     * plain file URI is returned instead.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                return Uri.fromFile(file);
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Sums file lengths over the whole tree recursively; a null or missing file, or an unreadable
     * directory listing, counts as 0.
     */
    public static long getSize(File file) {
        long size = 0;
        if (exists(file)) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File child : listFiles) {
                        size += getSize(child);
                    }
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    /**
     * Decodes the URI's content as a bitmap and inserts it into MediaStore, returning the new
     * content URI string. A URI without authority returns null without opening a stream; an
     * undecodable stream makes decodeStream return null, and the resulting exception is caught and
     * reported as null.
     */
    public static String saveUriAsImage(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if (authority == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            return insertBitmapToMediaStore(context, BitmapFactory.decodeStream(inputStream)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static boolean deleteIfExists(File file) {
        return exists(file) && file.delete();
    }

    public static long getSizeOfPath(String path) {
        return existsPath(path) ? getSize(new File(path)) : 0;
    }

    /**
     * The state string is compared with "mounted", the value of Environment.MEDIA_MOUNTED.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    @Nullable
    public static String getFilePathFromUri(Context context, Uri uri) {
        // UriPathResolver is tried first; the fallbacks below run only when it yields an empty
        // path, and any exception in them leaves whatever filePath holds.
        String filePath = UriPathResolver.getPath(context, uri);
        if (TextUtils.isEmpty(filePath)) {
            try {
                if (Build.VERSION.SDK_INT >= 19 && UriPathResolver.isDocumentUri(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    if (!TextUtils.isEmpty(documentId)) {
                        // Rebuild the path from the "storage" segment of the document id onwards.
                        Uri.Builder builder = new Uri.Builder();
                        boolean storageSeen = false;
                        // Segments before the first "storage" are dropped: segments a, storage,
                        // emulated, 0, x.jpg become /storage/emulated/0/x.jpg. An id without a
                        // "storage" segment yields an empty builder.
                        for (String segment : Uri.parse(documentId).getPathSegments()) {
                            if (!storageSeen) {
                                storageSeen = TextUtils.equals(segment, "storage");
                            }
                            if (storageSeen) {
                                builder.appendPath(segment);
                            }
                        }
                        filePath = builder.build().getPath();
                    }
                } else if (isGooglePhotosUri(uri)) {
                    filePath = saveUriAsImage(context, uri);
                    // The copy's content URI string is resolved once more through this method to
                    // reach a file path.
                    if (filePath != null && filePath.startsWith("content")) {
                        filePath = getFilePathFromUri(context, Uri.parse(filePath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers always get a string: an unresolvable URI returns "" rather than null.
        return filePath == null ? "" : filePath;
    }

    /**
     * Matches the authority exactly; a null authority never matches.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return TextUtils.equals("com.google.android.apps.photos.contentprovider", uri.getAuthority());
    }
}
