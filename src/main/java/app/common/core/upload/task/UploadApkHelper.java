/*
 * Turns an asset file or an installed app into an UploadApkParam, and asks the comment API for an
 * upload slot for that file. requestUploadPrepare picks the XAPK path when the param is marked as
 * XAPK and has one, otherwise the APK path, then sends the file's size, MD5 and SHA-1 hex digests
 * with the package name and version code. The file is read when the Observable is subscribed, on
 * the subscription's thread, and the slot arrives as one item followed by completion.
 */
package app.common.core.upload.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.ArrayMap;

import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.app.model.AssetInfo;
import com.brilatia.aegoo.download.model.UploadApkParam;

import app.network.ApiClient;
import app.storage.file.FileUtils;
import d.g.c.a.ApiResponse;
import d.g.c.a.UploadPrepareInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import io.reactivex.Observable;

/** Prepares an app or APK file for upload with a comment: its parameters, checksums, the server's upload slot. */
public class UploadApkHelper {

    public static UploadApkParam fromAssetInfo(AssetInfo assetInfo) {
        // The size is read from the asset's file when the param is built.
        return new UploadApkParam(assetInfo.file.getAbsolutePath(), null, assetInfo.packageName,
                assetInfo.label, assetInfo.versionName, assetInfo.versionCode, assetInfo.file.length(), false);
    }

    /** An installed app: its base APK, or with expand the XAPK that the extractor packs. */
    public static UploadApkParam fromAppInfo(AppInfo appInfo, boolean expand) {
        // Without expand no XAPK path is set; with expand the path names the archive ApkExtractor
        // writes in the temp directory, which may not exist yet, while the size stays that of the
        // base APK.
        String xApkPath = expand ? new File(FileUtils.getTempDirectory(), appInfo.xApkFileName).getAbsolutePath() : null;
        return new UploadApkParam(appInfo.sourceDir, xApkPath, appInfo.packageName, appInfo.label,
                appInfo.versionName, appInfo.versionCode, getFileSize(appInfo.sourceDir), expand);
    }

    /** Asks the server for an upload slot for the file ("comment/get_s3_config"). */
    public static Observable<UploadPrepareInfo> requestUploadPrepare(Context context, UploadApkParam param, boolean isXapk) {
        return Observable.create(emitter -> {
            // E.g. an XAPK param with a null XAPK path falls back to the APK path.
            String path = param.isXApk() && param.getXApkPath() != null ? param.getXApkPath() : param.getApkPath();
            ArrayMap<String, String> query = new ArrayMap<>();
            // The declared file type comes from isXapk, separately from the param's own XAPK flag.
            query.put("file_type", isXapk ? "xapk" : "apk");
            query.put("file_size", String.valueOf(getFileSize(path)));
            query.put("file_md5", getMd5(path));
            query.put("file_sha1", getSha1(path));
            query.put("package_name", param.getPackageName());
            query.put("version_code", String.valueOf(param.getVersionCode()));
            ApiClient.request(context, ApiClient.buildUrl("comment/get_s3_config", query), new ApiClient.ApiCallback2() {
                @Override
                public void onSuccess(ApiResponse response) {
                    emitter.onNext(response.data.prepareInfo);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(String code, String message) {
                    // tryOnError drops the error when the subscriber is already disposed instead
                    // of passing it to RxJava's global error handler.
                    emitter.tryOnError(new Exception(message));
                }
            });
        });
    }

    public static boolean isValidApk(Context context, String path) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
        // makes the check false.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null;
    }

    public static long getFileSize(String path) {
        // A null path gives 0, and File.length also gives 0 for a file that does not exist.
        return path == null ? 0 : new File(path).length();
    }

    public static String getMd5(String path) {
        return digest(path, "MD5");
    }

    public static String getSha1(String path) {
        return digest(path, "SHA-1");
    }

    private static String digest(String path, String algorithm) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lowercase hex digits per byte, e.g. byte 0x0a becomes "0a", so MD5 gives 32
                // characters and SHA-1 gives 40.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file, yields an empty string, which is then sent in
            // the query unchanged.
            return "";
        }
    }
}
