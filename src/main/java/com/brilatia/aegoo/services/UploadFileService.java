/*
 * Runs queued comment uploads in the background, handling each intent as a pause, cancel or
 * (re)start of pending CommentInfo records read through CommentInfoDao. A record with an upload
 * param follows a fixed chain. startUploadRequest fetches upload settings from
 * comment/get_s3_config. checkUploadParts asks listUrl which parts already exist. uploadApkParts
 * hands the missing chunks to the shared UploadManager. sendUploadInfo posts to completeUrl.
 * submitComment finally sends the comment through FocusApi. A record without an upload param goes
 * straight to submitComment. Notifications keyed by the comment id show each stage, and their
 * buttons send intents back to this same service. The ProgressManager.Receiver turns pause and
 * remove events into notification updates, task stops and record deletions.
 */
package com.brilatia.aegoo.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.cms.activity.MyCommentActivity;
import com.brilatia.aegoo.db.table.CommentInfo;
import com.brilatia.aegoo.download.model.UploadApkParam;
import com.brilatia.aegoo.post.model.CommentDigest;
import com.brilatia.aegoo.post.model.CommentParamV2;
import com.brilatia.aegoo.post.upload.UploadInfo;

import app.network.ApiClient;
import app.network.error.ApiError;
import app.api.FocusApi;
import app.db.dao.CommentInfoDao;
import app.devicestats.AppNavigator;
import app.devicestats.LocaleHelper;
import app.devicestats.LogUtil2;
import app.devicestats.RequestCodeStore;
import app.devicestats.StringUtils;
import app.storage.file.FileUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.download.button.AppListProvider;
import app.common.core.download.extract.ApkExtractor;
import app.common.core.download.extract.ExtractState;
import app.common.core.upload.progress.ProgressManager;
import app.common.core.upload.task.UploadApkHelper;
import app.common.core.upload.task.UploadManager;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import app.common.proto.CheckPartsRequest;
import d.g.c.a.CmsItem;
import app.common.proto.CompleteUploadRequest;
import app.common.proto.UploadPart;
import app.common.proto.UploadPartsResult;
import d.g.c.a.UploadPrepareInfo;
import app.common.proto.UploadResultInfo;
import d.p.d.a.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As an IntentService, intents are queued and handled one at a time on a single worker thread, and
 * the service stops itself once the queue is empty; the receiver and fields set up in onCreate
 * live for that whole run.
 */
public class UploadFileService extends IntentService {

    /**
     * Used both as the worker thread name passed to the IntentService constructor and as the log
     * tag.
     */
    private static final String TAG = UploadFileService.class.getSimpleName();

    public UploadFileService() {
        super(TAG);
    }

    // intentService接收Intent传递的对象及参数
    private String uploadAction;
    /**
     * -1 means "every pending record" in uploadPendingComments; any other value limits the work to
     * that comment id. These two fields are overwritten only when an intent carries extras, so an
     * intent without extras reuses the previous intent's values.
     */
    private int uploadId = -1;

    /**
     * Set to the service itself in onCreate; ApiClient, ProgressManager and the notification
     * builders all take it as their Context.
     */
    private Context context;
    /**
     * One shared instance: uploadApkParts stops it before starting a new list, and pause or remove
     * also stop it, so at most one comment's chunks are in flight at a time.
     */
    private UploadManager uploadManager;
    private NotificationManager notificationManager;
    /**
     * Holds the records found by the latest uploadPendingComments call; it is replaced on every
     * call.
     */
    private List<CommentInfo> commentInfos;
    /**
     * Decoded once in onCreate from the launcher icon and reused by every notification this
     * service posts.
     */
    private Bitmap largeIcon;

    /**
     * Created and started in onCreate and released in onDestroy; its listener is where pause and
     * remove requests for a comment take effect.
     */
    private ProgressManager.Receiver progressManager;

    /**
     * Posts the "uploading" notification for one comment. It is ongoing and not auto-cancelled, so
     * the user cannot swipe it away. It shows an indeterminate progress bar (max 0, progress 0,
     * indeterminate true) and offers pause and cancel buttons. If the record has no upload param,
     * the app name falls back to an empty string in the title.
     */
    private void notificationUploading(CommentInfo commentInfo) {
        int commentId = commentInfo.get__id();
        CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
        String appName = "";
        if (commentParamV2 != null) {
            UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
            if (uploadApkParam != null) {
                appName = uploadApkParam.getAppName();
            }
        }

        // The same key and comment id give the same notification id in every show method, so each
        // new state replaces the previous notification for that comment. onRemove relies on the
        // same id to cancel it.
        int notificationId = RequestCodeStore.generateRequestCode("REQUEST_APK_UPLOAD", commentId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0x1001");
        builder.setContentTitle(String.format(getString(R.string.notification_running), appName))
                .setContentText(getString(R.string.notification_running_progress))
                .setSmallIcon(R.drawable.bg_upload_uploading)
                .setLargeIcon(largeIcon)
                .setOngoing(true)
                .setAutoCancel(false)
                .setProgress(0, 0, true)
                .addAction(R.drawable.bg_upload_pause, getString(R.string.notification_btn_pause), buildPauseIntent(commentId))
                .addAction(R.drawable.bg_upload_cancel, getString(R.string.notification_btn_cancel), buildCancelIntent(commentId));

        // The channel id passed here matches the "0x1001" used by the builder; every show method
        // makes this call just before notify, so the channel is in place whichever notification is
        // posted first.
        LocaleHelper.createChannel("0x1001", "push", notificationManager, false);
        notificationManager.notify(notificationId, builder.build());
        LogUtil2.log(TAG, "notificationUploading " + notificationId);
    }

    /**
     * Looks the record up again by id, because the pause event only carries the id; if the record
     * was already deleted, no notification is shown.
     */
    private void showPauseNotificationById(int commentId) {
        List<CommentInfo> commentInfos = CommentInfoDao.queryCommentById(String.valueOf(commentId));
        if (commentInfos != null && commentInfos.size() > 0) {
            CommentInfo commentInfo = commentInfos.get(0);
            showPauseNotification(commentInfo);
        }
    }

    /**
     * Unlike the uploading notification, this one is not ongoing, so it can be dismissed. Its
     * start button sends "upload_action_start" for this comment, which runs uploadPendingComments
     * for that id.
     */
    private void showPauseNotification(CommentInfo commentInfo) {

        int commentId = commentInfo.get__id();
        CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
        String appName = "";
        if (commentParamV2 != null) {
            UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
            if (uploadApkParam != null) {
                appName = uploadApkParam.getAppName();
            }
        }

        int notificationId = RequestCodeStore.generateRequestCode("REQUEST_APK_UPLOAD", commentId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0x1001");
        builder.setContentTitle(String.format(getString(R.string.notification_running), appName))
                .setContentText(getString(R.string.notification_pausing_progress))
                .setSmallIcon(R.drawable.bg_upload_uploading)
                .setLargeIcon(largeIcon)
                .addAction(R.drawable.bg_upload_start, getString(R.string.notification_btn_start), buildStartIntent(commentId))
                .addAction(R.drawable.bg_upload_cancel, getString(R.string.notification_btn_cancel), buildCancelIntent(commentId));

        LocaleHelper.createChannel("0x1001", "push", notificationManager, false);
        notificationManager.notify(notificationId, builder.build());
        LogUtil2.log(TAG, "notificationPause " + notificationId);
    }

    /**
     * Tapping the body sends the start intent, so a failed upload is retried from the
     * notification. Auto-cancel removes it on tap, and the cancel button still lets the user drop
     * the record.
     */
    private void showErrorNotification(CommentInfo commentInfo) {

        int commentId = commentInfo.get__id();
        CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
        String appName = "";
        if (commentParamV2 != null) {
            UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
            if (uploadApkParam != null) {
                appName = uploadApkParam.getAppName();
            }
        }

        int notificationId = RequestCodeStore.generateRequestCode("REQUEST_APK_UPLOAD", commentId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0x1001");

        builder.setContentTitle(String.format(getString(R.string.notification_error), appName))
                .setContentText(getString(R.string.notification_error_progress))
                .setSmallIcon(R.drawable.ic_apkpure_small)
                .setLargeIcon(largeIcon)
                .setContentIntent(buildStartIntent(commentId))
                .setAutoCancel(true)
                .addAction(R.drawable.bg_upload_cancel, getString(R.string.notification_btn_cancel), buildCancelIntent(commentId));
        LocaleHelper.createChannel("0x1001", "push", notificationManager, false);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Tapping opens MyCommentActivity and dismisses the notification; no action buttons are added,
     * because the comment has already been submitted.
     */
    private void showCompleteNotification(CommentInfo commentInfo) {

        LogUtil2.log(TAG, "notificationComplete ");

        int commentId = commentInfo.get__id();
        CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
        String appName = "";
        if (commentParamV2 != null) {
            UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
            if (uploadApkParam != null) {
                appName = uploadApkParam.getAppName();
            }
        }

        int notificationId = RequestCodeStore.generateRequestCode("REQUEST_APK_UPLOAD", commentId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0x1001");

        builder.setContentTitle(String.format(getString(R.string.notification_complete), appName))
                .setContentText(getString(R.string.notification_complete_progress))
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentIntent(buildContentIntent())
                .setAutoCancel(true);
        LocaleHelper.createChannel("0x1001", "push", notificationManager, false);
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Used only by the extraction callback. isAutoCancel is true for the final success or failure
     * message and false while extracting, and setOngoing takes the opposite value, so a running
     * extraction cannot be swiped away. The title is the app name, a space and the message, for
     * example "Foo " followed by the progress text.
     */
    private void showProgressNotification(CommentInfo commentInfo, String msg, boolean isAutoCancel) {

        int commentId = commentInfo.get__id();
        int notificationId = RequestCodeStore.generateRequestCode("REQUEST_APK_UPLOAD", commentId);

        CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
        String appName = "";
        if (commentParamV2 != null) {
            UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
            if (uploadApkParam != null) {
                appName = uploadApkParam.getAppName();
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "0x1001");
        builder.setLargeIcon(largeIcon)
                .setAutoCancel(isAutoCancel)
                .setSmallIcon(R.drawable.bg_upload_uploading)
                .setOngoing(!isAutoCancel)
                .setContentTitle(String.format("%s %s", appName, msg));
        LocaleHelper.createChannel("0x1001", "push", notificationManager, false);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * context must be set before the receiver is built, because the receiver is created with it.
     * Of the listener callbacks, only onPause and onRemove act; the rest just log.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.log(TAG, "onCreate Service");
        context = this;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

        uploadManager = UploadManager.create();
        progressManager = new ProgressManager.Receiver(context, new ProgressManager.ProgressListener() {
            @Override
            public void onStart(Context context, int id) {
                LogUtil2.log(TAG, "onStart " + id);
            }

            @Override
            public void onChange(Context context, int id, int percent) {
                LogUtil2.log(TAG, "onChange " + id + "  percent：" + percent);
            }

            @Override
            public void onFinish(Context context, int id) {
                LogUtil2.log(TAG, "onFinish " + id);
            }

            @Override
            public void onPause(Context context, int id) {
                // The pause notification is posted first, then the shared UploadManager is
                // stopped, which halts whatever upload is currently running.
                showPauseNotificationById(id);
                stopUploadTasks();
                LogUtil2.log(TAG, "onPause " + id);
            }

            @Override
            public void onRemove(Context context, int id) {
                // deleteUploadById also stops the shared UploadManager before deleting the record;
                // the notification for that comment is then cancelled by the same derived id used
                // when it was posted.
                deleteUploadById(id);
                int notificationId = RequestCodeStore.generateRequestCode("REQUEST_APK_UPLOAD", id);
                notificationManager.cancel(notificationId);
                LogUtil2.log(TAG, "onRemove " + id);
            }

            @Override
            public void onError(Context context, int id) {
                LogUtil2.log(TAG, "onError " + id);
            }
        });

        // Without start() the listener above receives no events; onDestroy releases the receiver
        // again.
        progressManager.start();

    }

    /**
     * Releases the receiver when the intent queue is drained; the null check covers a destroy
     * without a completed onCreate.
     */
    @Override
    public void onDestroy() {
        LogUtil2.log(TAG, "onDestroy Service");
        super.onDestroy();
        if (progressManager != null)
            progressManager.release();
    }

    /**
     * Pause and cancel are forwarded to ProgressManager with the comment id; the receiver
     * callbacks onPause and onRemove are where this service shows the pause notification or
     * deletes the record. A start action, or an empty action, uploads pending comments.
     */
    @Override
    public void onHandleIntent(@Nullable Intent intent) {

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing "upload_id" extra gives -1, which makes uploadPendingComments take
                // every stored record.
                uploadId = bundle.getInt("upload_id", -1);
                uploadAction = bundle.getString("upload_action", "");
            }
        }
        LogUtil2.log(TAG, "onHandleIntent " + uploadAction);
        // An intent with no action, such as a plain start of the service, is treated the same as
        // "upload_action_start".
        if (!TextUtils.isEmpty(uploadAction)) {
            if ("upload_action_pause".equals(uploadAction)) {
                ProgressManager.pauseTask(context, uploadId);
            } else if ("upload_action_start".equals(uploadAction)) {
                uploadPendingComments();
            } else if ("upload_action_cancel".equals(uploadAction)) {
                ProgressManager.cancelTask(context, uploadId);
            }
        } else {
            uploadPendingComments();
        }
    }


    /**
     * Stops the running upload first, so no chunk keeps uploading for a record that is being
     * removed. It then deletes every record the id query returns, which may be more than one.
     */
    private void deleteUploadById(int commentId) {
        if (uploadManager != null) {
            uploadManager.stop();
        }
        List<CommentInfo> commentInfos = CommentInfoDao.queryCommentById(String.valueOf(commentId));
        if (commentInfos != null) {
            for (CommentInfo commentInfo : commentInfos) {
                CommentInfoDao.deleteCommentInfo(commentInfo);
            }
        }
    }

    /**
     * Only calls AppNavigator.startUploadService(context); submitComment invokes it after a
     * successful submission.
     */
    private void clearUploadCache() {
        AppNavigator.startUploadService(context);
    }

    /**
     * Stops the shared UploadManager, whichever comment it is uploading; the null check covers
     * calls before onCreate has set it.
     */
    private void stopUploadTasks() {
        if (uploadManager != null) {
            uploadManager.stop();
        }
    }

    /**
     * Loads either every stored record (uploadId -1) or the records for one id, and removes
     * expired ones from the database. Each remaining record with a param then takes one of three
     * paths: XAPK, which needs the extracted file to exist; plain APK, which uploads directly; and
     * no upload param, which submits the comment without a notification.
     */
    private void uploadPendingComments() {
        if (uploadId == -1) {
            commentInfos = CommentInfoDao.queryCommentInfos();
        } else {
            commentInfos = CommentInfoDao.queryCommentById(String.valueOf(uploadId));
        }
        if (commentInfos != null) {
            // 上传任务只保留一个小时
            for (CommentInfo commentInfo : commentInfos) {
                long createTime = commentInfo.get__createTime();
                long now = System.currentTimeMillis();
                // 60 * 60 * 1000 is 3,600,000 ms; a record created 61 minutes ago gives a
                // difference of 3,660,000 and is deleted.
                if (now - createTime > 60 * 60 * 1000) {
                    CommentInfoDao.deleteCommentInfo(commentInfo);
                }
            }
        }

        if (commentInfos != null && commentInfos.size() > 0) {

            for (CommentInfo commentInfo : commentInfos) {
                CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
                if (commentParamV2 != null) {
                    UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
                    if (uploadApkParam != null) {
                        // For an XAPK, the installed app's info must be found by package name; the
                        // expected file is appInfo.xApkFileName inside the temp directory.
                        if (uploadApkParam.isXApk()) {
                            AppInfo appInfo = AppListProvider.getAppInfo(context, uploadApkParam.getPackageName());
                            if (appInfo != null) {
                                File apkFile = new File(FileUtils.getTempDirectory(), appInfo.xApkFileName);

                                // 先检查文件有效性
                                if (FileUtils.exists(apkFile)) {
                                    // An existing but invalid file is deleted, so the existence
                                    // check below sends it to extraction again.
                                    if (!UploadApkHelper.isValidApk(context, apkFile.getAbsolutePath())) {
                                        FileUtils.deleteIfExists(apkFile);
                                    }
                                }

                                if (!FileUtils.exists(apkFile)) {
                                    // 提取xapk
                                    ApkExtractor.extractApk(context, appInfo, createUploadCallback(commentInfo));

                                }
                                // 再次检查文件是否存在
                                if (FileUtils.exists(apkFile)) {
                                    LogUtil2.log(TAG, "queryAndUpload uploadXApkParam！=null");
                                    commentInfo.set__uploadState("START");
                                    // Only the XAPK path resets the share info before requesting;
                                    // the plain APK path keeps whatever was stored on the record.
                                    commentInfo.set__shareInfo(null);
                                    startUploadRequest(commentInfo, commentParamV2);
                                } else {
                                    showErrorNotification(commentInfo);
                                    CommentInfoDao.deleteCommentInfo(commentInfo);
                                }
                            } else {
                                showErrorNotification(commentInfo);
                                CommentInfoDao.deleteCommentInfo(commentInfo);
                            }
                        } else {
                            LogUtil2.log(TAG, "queryAndUpload uploadApkParam！=null");
                            commentInfo.set__uploadState("START");
                            startUploadRequest(commentInfo, commentParamV2);
                        }

                    } else {
                        submitComment(commentInfo, false);
                    }
                    // Runs for every record that has a comment param, whichever path it took,
                    // using the record's own id.
                    ProgressManager.removeTask(context, commentInfo.get__id());
                }
            }

        }

    }

    // 请求上传
    private void startUploadRequest(CommentInfo commentInfo, final CommentParamV2 commentParamV2) {
        UploadPrepareInfo shareInfo = commentInfo.getShareInfoProtos();
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.token)) {
            final UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
            String apkFilePath;
            // XAPK records upload the file at the XAPK path, and all others upload the plain APK
            // path; uploadApkParts picks the path with the same rule.
            if (uploadApkParam.isXApk()) {
                apkFilePath = uploadApkParam.getXApkPath();
            } else {
                apkFilePath = uploadApkParam.getApkPath();
            }
            // A missing file only shows an error notification; the record stays in the database,
            // so a later start can retry it.
            if (!FileUtils.existsPath(apkFilePath)) {
                showErrorNotification(commentInfo);
                return;
            }
            final String extension = FileUtils.getExtension(apkFilePath);
            // Size, MD5 and SHA-1 are computed over the whole file and sent with the package name
            // and version code as query parameters of the config request.
            final long size = UploadApkHelper.getFileSize(apkFilePath);
            final String md5 = UploadApkHelper.getMd5(apkFilePath);
            final String sha1 = UploadApkHelper.getSha1(apkFilePath);

            ArrayMap<String, String> queryParams = new ArrayMap<>();
            queryParams.put("file_type", extension);
            queryParams.put("file_size", String.valueOf(size));
            queryParams.put("file_md5", md5);
            queryParams.put("file_sha1", sha1);
            queryParams.put("package_name", uploadApkParam.getPackageName());
            queryParams.put("version_code", String.valueOf(uploadApkParam.getVersionCode()));
            final CommentInfo finalCommentInfo = commentInfo;
            // On success, the prepare info is stored on the record, and the comment content and
            // digest message are replaced by the payload built from the original content, package,
            // version and prepare info. These changes are made on the in-memory record; nothing
            // here writes it to the database.
            ApiClient.request(context, ApiClient.buildUrl("comment/get_s3_config", queryParams), new ApiClient.ApiCallback2() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    UploadPrepareInfo shareInfo = apiResponse.data.prepareInfo;
                    finalCommentInfo.setShareInfoProtos(shareInfo);
                    final String payload = StringUtils.buildUploadParam(
                            commentParamV2.getContent(), uploadApkParam.getPackageName(),
                            uploadApkParam.getVersionCode(),
                            shareInfo
                    );
                    CommentParamV2.CommentParamBuilder builder = commentParamV2.newBuilder();
                    builder.setContent(payload);
                    CommentParamV2 newCommentParamV2 = builder.build();
                    finalCommentInfo.set__commentParam(newCommentParamV2);
                    finalCommentInfo.get__commentDigest().setMsg(payload);
                    String uploadId = shareInfo.uploadId;
                    LogUtil2.log(TAG, "reqUploadPrepare onSuccess uploadId " + uploadId);
                    // An empty uploadId means a single-request upload with no parts to check; a
                    // non-empty one means a multipart upload, so the server is asked first which
                    // parts it already holds.
                    if (TextUtils.isEmpty(uploadId)) {
                        uploadApkParts(finalCommentInfo, newCommentParamV2, null);
                    } else {
                        checkUploadParts(finalCommentInfo, newCommentParamV2);
                    }
                }

                @Override
                public void onError(String exceptionName, String errorMsg) {
                    showErrorNotification(finalCommentInfo);
                }
            });

        } else {
            // isRecord means the server already has this upload, so only the comment needs
            // submitting, with a completion or error notification.
            if (shareInfo.isRecord) {
                LogUtil2.log(TAG, "reqUploadPrepare shareInfo.isRecord " + uploadId);
                submitComment(commentInfo, true);
            } else {
                String uploadId = shareInfo.uploadId;
                LogUtil2.log(TAG, "reqUploadPrepare shareInfo!=null " + uploadId + " " + TextUtils.isEmpty(uploadId));
                if (TextUtils.isEmpty(uploadId)) {
                    uploadApkParts(commentInfo, commentParamV2, null);
                } else {
                    checkUploadParts(commentInfo, commentParamV2);
                }
            }
        }
    }

    // 发送确认上传成功指令
    private void sendUploadInfo(final CommentInfo commentInfo, UploadPartsResult uploadPartsResult) {

        UploadPrepareInfo uploadPrepareInfo = commentInfo.getShareInfoProtos();
        if (uploadPrepareInfo == null || uploadPartsResult == null)
            return;

        CompleteUploadRequest completeUpload = new CompleteUploadRequest();
        completeUpload.key = uploadPrepareInfo.key;
        completeUpload.uploadId = uploadPrepareInfo.uploadId;
        completeUpload.token = uploadPrepareInfo.token;
        completeUpload.parts = uploadPartsResult.parts;

        String url = uploadPrepareInfo.completeUrl;
        byte[] bytes = d_2.i(completeUpload);
        ApiClient.postBytes(context, bytes, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                UploadResultInfo uploadResultInfo = apiResponse.data.result;
                String action = uploadResultInfo.action;
                boolean completed = uploadResultInfo.completed;
                // completed and a "DELETE" action are checked independently, so both can apply. If
                // neither applies, the record is left as it is and no notification is shown.
                if (completed) {
                    submitComment(commentInfo, true);
                }
                if ("DELETE".equals(action)) {
                    CommentInfoDao.deleteCommentInfo(commentInfo);
                }
            }

            @Override
            public void onError(String exceptionName, String errorMsg) {
                showErrorNotification(commentInfo);
            }
        });
    }

    /**
     * Posts the stored key, uploadId, totalNum and token to listUrl. If the returned parts count
     * equals totalNum, every part is on the server and sendUploadInfo completes the upload. Any
     * other reply, including a null parts list, goes to uploadApkParts with the server's list. For
     * example, totalNum 5 with 3 parts returned re-queues only the 2 missing parts.
     */
    private void checkUploadParts(final CommentInfo commentInfo, final CommentParamV2 commentParamV2) {

        UploadPrepareInfo uploadPrepareInfo = commentInfo.getShareInfoProtos();
        if (uploadPrepareInfo == null) return;
        String url = uploadPrepareInfo.listUrl;

        CheckPartsRequest checkParts = new CheckPartsRequest();
        checkParts.uploadId = uploadPrepareInfo.uploadId;
        checkParts.key = uploadPrepareInfo.key;
        checkParts.totalNum = uploadPrepareInfo.totalNum;
        checkParts.token = uploadPrepareInfo.token;
        byte[] bytes = d_2.i(checkParts);
        LogUtil2.log(TAG, "checkPart initial uploadId " + uploadId);
        final int total = checkParts.totalNum;

        ApiClient.postBytes(context, bytes, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                LogUtil2.log(TAG, "checkPart onSuccess uploadId " + uploadId);
                UploadPartsResult uploadPartsResult = apiResponse.data.partsResult;
                if (uploadPartsResult != null && uploadPartsResult.parts != null) {
                    int responseTotal = uploadPartsResult.parts.length;
                    if (responseTotal == total) {
                        sendUploadInfo(commentInfo, uploadPartsResult);
                        LogUtil2.log(TAG, "checkPart uploadComplete uploadId " + uploadId);
                        return;
                    }
                }

                LogUtil2.log(TAG, "checkPart error newUpload uploadId " + uploadId);
                uploadApkParts(commentInfo, commentParamV2, uploadPartsResult);
            }

            @Override
            public void onError(String exceptionName, String errorMsg) {
                LogUtil2.log(TAG, "checkPart onError " + errorMsg);
                // An error name starting with "DELETE" clears the stored prepare info and saves
                // the record, so the next start finds no share info and requests fresh settings
                // from comment/get_s3_config.
                if (exceptionName != null && exceptionName.startsWith("DELETE")) {
                    commentInfo.setShareInfoProtos(null);
                    CommentInfoDao.createOrUpdateCommentInfo(commentInfo);
                }
                showErrorNotification(commentInfo);
            }
        });
    }

    // 分段上传
    private void uploadApkParts(final CommentInfo info, final CommentParamV2 commentParamV2, UploadPartsResult uploadPartsResult) {
        UploadPrepareInfo uploadPrepareInfo = info.getShareInfoProtos();
        LogUtil2.log(TAG, "checkPart void uploadApk（） uploadId " + uploadId + "  " + (uploadPrepareInfo == null));
        if (uploadPrepareInfo == null) return;

        final ArrayList<UploadInfo> uploadInfos = new ArrayList<>();

        UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
        String apkFilePath;
        if (uploadApkParam.isXApk()) {
            apkFilePath = uploadApkParam.getXApkPath();
        } else {
            apkFilePath = uploadApkParam.getApkPath();
        }
        if (!FileUtils.existsPath(apkFilePath)) {
            showErrorNotification(info);
            return;
        }

        final String uploadId = uploadPrepareInfo.uploadId;
        final int totalNum = uploadPrepareInfo.totalNum;
        String key = uploadPrepareInfo.key;
        String token = uploadPrepareInfo.token;
        int chunkSize = uploadPrepareInfo.chunkSize;
        String putPartUrl = uploadPrepareInfo.putPartUrl;
        String listUrl = uploadPrepareInfo.listUrl;
        String completeUrl = uploadPrepareInfo.completeUrl;


        UploadPart[] parts = null;
        if (uploadPartsResult != null) {
            parts = uploadPartsResult.parts;
        }

        int total = totalNum;
        // Holds the 1-based part numbers the server already reported, matched below against
        // position + 1.
        final Set<Long> finishSet = new HashSet<>();

        if (parts != null) {
            int size = parts.length;
            for (int i = 0; i < size; i++) {
                UploadPart uploadPart = parts[i];
                finishSet.add(uploadPart.partNum);
            }
        }

        // For a single-request upload, one UploadInfo covers the whole file from offset 0, and no
        // part number is set.
        if (TextUtils.isEmpty(uploadId)) {
            UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.setKey(key);
            uploadInfo.setToken(token);
            uploadInfo.setTotalNum(total);
            uploadInfo.setUploadId(uploadId);
            uploadInfo.setChunkSize(chunkSize);
            uploadInfo.setPutPartUrl(putPartUrl);
            uploadInfo.setListUrl(listUrl);
            uploadInfo.setCompleteUrl(completeUrl);

            String filePath = apkFilePath;
            uploadInfo.setFilePath(filePath);
            uploadInfo.setBlockSize(chunkSize);
            uploadInfo.setOffset(0L);

            uploadInfos.add(uploadInfo);
        } else {

            // For example, with total 4 and finishSet {1, 3}, only parts 2 and 4 are queued, at
            // positions 1 and 3. If every part is in finishSet, the list stays empty.
            for (int position = 0; position < total; position++) {
                UploadInfo uploadInfo = new UploadInfo();
                uploadInfo.setKey(key);
                uploadInfo.setToken(token);
                uploadInfo.setTotalNum(total);
                uploadInfo.setUploadId(uploadId);
                uploadInfo.setChunkSize(chunkSize);
                uploadInfo.setPutPartUrl(putPartUrl);
                uploadInfo.setListUrl(listUrl);
                uploadInfo.setCompleteUrl(completeUrl);

                long partNumber = position + 1;

                if (!finishSet.contains(partNumber)) {
                    uploadInfo.setPartNum(partNumber);

                    String filePath = apkFilePath;
                    uploadInfo.setFilePath(filePath);
                    uploadInfo.setBlockSize(chunkSize);
                    // The offset is the zero-based position times the chunk size. For example,
                    // part 3 with an 8 MiB chunk starts at 2 * 8388608 = 16777216. The
                    // multiplication is done in long, so offsets past Integer.MAX_VALUE, which is
                    // about 2 GiB, stay correct.
                    uploadInfo.setOffset((long) position * chunkSize);

                    uploadInfos.add(uploadInfo);
                }
            }
        }

        LogUtil2.log(TAG, "checkPart void uploadApk（）notificationUploading totalNum " + total + " chunkSize " + chunkSize);

        // The uploading notification is posted before the manager starts, so its pause and cancel
        // buttons are available as soon as chunks begin.
        notificationUploading(info);
        // Stops any upload still running on the shared manager, so only this comment's chunks are
        // in flight.
        if (!uploadManager.isIdle()) {
            uploadManager.stop();
        }
        uploadManager.start(context, uploadInfos);
        uploadManager.setListener(new UploadManager.UploadListener() {
            @Override
            public void onProgress(int position, int progress) {
                LogUtil2.log(TAG, "onThreadProgressChange percent: " + progress + " position: " + position);
            }

            @Override
            public void onInterrupted(int position, String status) {
                LogUtil2.log(TAG, "onThreadInterrupted status:" + status + " position: " + position);
                // Marking the record "ERROR" makes onAllSuccess skip submission if it is still
                // reported after an interruption. A "DELETE" status also removes the record from
                // the database.
                info.set__uploadState("ERROR");
                ProgressManager.markError(context, info.get__id());
                showErrorNotification(info);
                if ("DELETE".equals(status)) {
                    CommentInfoDao.deleteCommentInfo(info);
                }
            }

            @Override
            public void onThreadFinish(int position, byte[] bytes) {
                LogUtil2.log(TAG, "onThreadFinish  position: " + position);
            }

            @Override
            public void onAllSuccess() {
                // A single-request upload submits the comment directly. A multipart upload goes
                // back to checkUploadParts, which moves on to sendUploadInfo once the server lists
                // all totalNum parts.
                if (!"ERROR".equals(info.get__uploadState())) {
                    info.set__uploadState("FINISH");
                    if (TextUtils.isEmpty(uploadId)) {
                        submitComment(info, true);
                    } else {
                        checkUploadParts(info, commentParamV2);
                    }
                }
                LogUtil2.log(TAG, "onAllSuccess ");
            }

            @Override
            public void onAllFailed() {
                LogUtil2.log(TAG, "onAllFailed ");
            }
        });

    }

    // 提交评论
    private void submitComment(final CommentInfo commentInfo, final boolean isNeedNotification) {
        CommentParamV2 commentParamV2 = commentInfo.getCommentParamV2();
        CommentDigest commentDigest = commentInfo.get__commentDigest();
        if (commentParamV2 == null || commentDigest == null) return;
        FocusApi.submitComment(context, commentDigest, commentParamV2)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<BannerItem>() {

                    @Override
                    public void onError(@NonNull ApiError error) {
                        // ADD_TO_AUDIT means the server took the comment and holds it for review.
                        if (TextUtils.equals("ADD_TO_AUDIT", error.errorCode)) {
                            // The record is deleted and the task marked finished, just as on
                            // success, but clearUploadCache is not called on this path.
                            CommentInfoDao.deleteCommentInfo(commentInfo);
                            if (isNeedNotification) {
                                showCompleteNotification(commentInfo);
                            }
                            ProgressManager.markFinished(context, commentInfo.get__id());
                            return;
                        }
                        // Any other error keeps the record in the database and marks the
                        // ProgressManager task as failed.
                        if (isNeedNotification) {
                            showErrorNotification(commentInfo);
                        }
                        ProgressManager.markError(context, commentInfo.get__id());
                    }

                    @Override
                    public void onSuccess(@NonNull BannerItem result) {
                        CmsItem[] items = result.cmsItems;
                        // A reply only counts as accepted when its first CmsItem has content;
                        // otherwise nothing is deleted, marked or notified.
                        if (items != null && items.length > 0) {
                            if (items[0].content != null) {
                                CommentInfoDao.deleteCommentInfo(commentInfo);
                                if (isNeedNotification) {
                                    showCompleteNotification(commentInfo);
                                }
                                ProgressManager.markFinished(context, commentInfo.get__id());
                                // Runs only after the record is deleted and the task marked
                                // finished.
                                clearUploadCache();
                            }
                        }
                    }

                });
    }

    /**
     * Builds the cancel button's intent, which re-enters onHandleIntent with
     * "upload_action_cancel" and the comment id in the extras.
     */
    private PendingIntent buildCancelIntent(int commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("upload_id", commentId);
        bundle.putString("upload_action", "upload_action_cancel");
        Intent cancelIntent = new Intent(this, UploadFileService.class);
        cancelIntent.setAction("upload_action_cancel_" + commentId);
        cancelIntent.putExtras(bundle);
        // Each action uses its own request code (cancel 1, pause 0, start 2) so the three
        // PendingIntents stay distinct. Within one action, the intent action carries the comment
        // id, so FLAG_UPDATE_CURRENT only refreshes that comment's extras.
        return PendingIntent.getService(this, 1, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * Pause uses request code 0, and its action string includes the comment id, so each comment
     * gets its own pause intent.
     */
    private PendingIntent buildPauseIntent(int commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("upload_id", commentId);
        bundle.putString("upload_action", "upload_action_pause");
        Intent pauseIntent = new Intent(this, UploadFileService.class);
        pauseIntent.setAction("upload_action_pause_" + commentId);
        pauseIntent.putExtras(bundle);
        return PendingIntent.getService(this, 0, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * Used by the pause notification's start button and by the error notification's body. Both
     * lead to uploadPendingComments for this comment id.
     */
    private PendingIntent buildStartIntent(int commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("upload_id", commentId);
        bundle.putString("upload_action", "upload_action_start");
        Intent startIntent = new Intent(this, UploadFileService.class);
        startIntent.setAction("upload_action_start_" + commentId);
        startIntent.putExtras(bundle);
        return PendingIntent.getService(this, 2, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a notification rather
     * than from an activity. CLEAR_TOP reuses an existing MyCommentActivity in that task instead
     * of stacking a new copy.
     */
    private PendingIntent buildContentIntent() {
        Intent intent = new Intent(this, MyCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is added on API 23 and above, so the intent and its flags set here cannot
        // be changed by whoever fires it.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * Empty Binder subclass; nothing in this class creates or returns it.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Turns extraction events for one record into progress notifications under that record's
     * notification id. On success only the file argument is deleted and the folder is kept; on
     * failure both are deleted when non-null. The start and state-change events leave an ongoing
     * notification, and success or failure posts a dismissable one.
     */
    private ApkExtractor.Callback createUploadCallback(final CommentInfo commentInfo) {
        return new ApkExtractor.Callback() {
            @Override
            public void onExtractSuccess(@NonNull File file, @NonNull File folder) {
                showProgressNotification(commentInfo, context.getString(R.string.extract_success), true);
                FileUtils.deleteRecursively(file);
            }

            @Override
            public void onExtractFailed(@Nullable File file, @Nullable File folder) {
                showProgressNotification(commentInfo, context.getString(R.string.extract_failed), true);
                if (file != null) {
                    FileUtils.deleteRecursively(file);
                }
                if (folder != null) {
                    FileUtils.deleteRecursively(folder);
                }
            }

            @Override
            public void onStateChanged(ExtractState state) {
                String extractingMsg;
                // The ZipIng state shows the "prepare" text, and every other state shows the
                // "progressing" text, the same text onStart uses.
                if (state == ExtractState.ZipIng) {
                    extractingMsg = context.getString(R.string.extract_prepare);
                } else {
                    extractingMsg = context.getString(R.string.extract_progressing);
                }
                showProgressNotification(commentInfo, extractingMsg, false);
            }

            @Override
            public void onStart() {
                showProgressNotification(commentInfo, context.getString(R.string.extract_progressing), false);
            }
        };
    }

}
