/*
 * Extracts zip archives into a directory and builds zip archives from a file tree. unzip streams
 * entries with java.util.zip and skips any entry whose canonical path, checked by
 * isInsideDirectory, falls outside the target directory. zip uses Commons Compress: it makes sure
 * the output's parent directory exists, then addToZip walks the source recursively and names each
 * entry by its relative path joined with "/". unzip passes its errors to the caller, while zip
 * prints them and returns.
 */
package app.devicestats;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.storage.file.FileUtils;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    /**
     * Existing files are overwritten, and any I/O failure is thrown to the caller.
     */
    public static void unzip(String zipFile, String targetDir) throws Exception {
        String strEntry; //保存每个zip的条目名称

        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry entry; //每个zip条目的实例

        while ((entry = zis.getNextEntry()) != null) {
            strEntry = entry.getName();

            if (entry.isDirectory()) {
                // Directory entry names end in '/', so the last character is dropped before
                // building the path.
                strEntry = strEntry.substring(0, strEntry.length() - 1);
                File bexists = new File(targetDir + File.separator + strEntry);
                if (!isInsideDirectory(bexists, targetDir)) {
                    continue;
                }
                bexists.mkdirs();
            } else {
                Log.e("ZIP", targetDir + File.separator + strEntry);
                File entryFile = new File(targetDir + File.separator + strEntry);
                if (!isInsideDirectory(entryFile, targetDir)) {
                    continue;
                }
                // Parent directories are created first because entries may arrive without separate
                // directory entries.
                if (!entryFile.exists()) {
                    Log.e("ZIP", "Create the file:" + targetDir + File.separator + strEntry);
                    entryFile.getParentFile().mkdirs();
                    entryFile.createNewFile();
                }
                //读取zip内部的每个文件然后写入到指定的地址内
                FileOutputStream fos = new FileOutputStream(entryFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies exactly one entry.
                while ((length = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                    fos.flush();
                }
                fos.close();
            }
        }
        zis.close();
    }

    // 防止条目路径（如 "../"）解析到目标目录之外
    private static boolean isInsideDirectory(File file, String targetDir) throws IOException {
        // Canonical paths resolve ".." and symlinks, and the trailing separator keeps a sibling
        // such as /data/out2 from matching a target of /data/out.
        String targetPath = new File(targetDir).getCanonicalPath();
        if (!targetPath.endsWith(File.separator)) {
            targetPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(targetPath);
    }

    /**
     * 对指定的文件夹进行压缩
     *
     * @param zipFile   压缩文件输出的地址
     * @param sourceDir 需要压缩的文件夹(目录)
     */
    public static void zip(File zipFile, File sourceDir) {
        // A null parentDir gives the source's children bare names such as "a.txt" with no folder
        // prefix.
        zip(zipFile, sourceDir, null);
    }

    /**
     * 对指定的文件夹进行压缩
     *
     * @param zipFile   压缩文件输出的地址
     * @param sourceDir 需要压缩的文件夹(目录)
     */
    public static void zip(File zipFile, File sourceDir, @Nullable String parentDir) {
        ZipArchiveOutputStream zipArchiveOutputStream = null;
        try {
            // If the parent directory still does not exist after this call, the method returns
            // without writing anything.
            FileUtils.ensureDirectory(zipFile.getParentFile());
            if (!FileUtils.exists(zipFile.getParentFile())) {
                return;
            }
            zipArchiveOutputStream = new ZipArchiveOutputStream(zipFile);
            // Stores a fixed archive comment in the zip's central directory.
            zipArchiveOutputStream.setComment("appstore.example");
            addToZip(zipArchiveOutputStream, sourceDir, parentDir);
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (null != zipArchiveOutputStream) {
                try {
                    zipArchiveOutputStream.closeArchiveEntry();
                    zipArchiveOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * entryName is the path inside the archive. For example, a source directory holding a.txt with
     * parentDir "x" yields the entry "x/a.txt". Missing or unreadable files are skipped.
     */
    public static void addToZip(
            ZipArchiveOutputStream zipArchiveOutputStream, File file, @Nullable String entryName)
            throws Exception {
        if (FileUtils.exists(file) && file.canRead()) {
            if (file.isDirectory()) {
                // An empty or null entryName gives children no prefix, which keeps the archive
                // from having a leading "/".
                String directoryPath = TextUtils.isEmpty(entryName) ? "" : String.format("%s/", entryName);
                File[] files = file.listFiles();
                if (0 == file.length()) {
                    ZipArchiveEntry archiveEntry = new ZipArchiveEntry(directoryPath);
                    zipArchiveOutputStream.putArchiveEntry(archiveEntry);
                } else {
                    for (File file1 : files) {
                        addToZip(zipArchiveOutputStream, file1, String.format("%s%s", directoryPath, file1.getName()));
                    }
                }
            } else if (file.isFile()) {
                // A lone file with no name gets an empty entry name.
                if (entryName == null) {
                    entryName = "";
                }

                ZipArchiveEntry archiveEntry = new ZipArchiveEntry(entryName);
                zipArchiveOutputStream.putArchiveEntry(archiveEntry);
                BufferedInputStream bi = new BufferedInputStream(
                        new FileInputStream(file));
                int len = 0;
                // Files are copied in 16 KiB chunks (1 << 14 bytes).
                final int READBUFFER_LENGTH = 1 << 14;
                byte data[] = new byte[READBUFFER_LENGTH];
                while ((len = bi.read(data)) != -1) {
                    zipArchiveOutputStream.write(data, 0, len);
                }
                bi.close();
            }
        }
    }
}
