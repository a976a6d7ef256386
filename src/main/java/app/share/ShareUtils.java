/*
 * Static helpers that find installed share targets and start shares of text or images.
 * queryShareTargets asks the package manager for every activity accepting a send intent of a
 * ShareType's MIME type and turns each into a ShareItemInfo. The other methods open the system
 * chooser, send straight to a named activity, or show a ShareBottomDialog given a ShareConfig
 * built with the matching channel. File arguments are turned into Uris through
 * FileUtils.getUriForFile before use.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.share.ShareBottomDialog;

import core.shared.client.data.config.ConfigManager;
import app.storage.file.FileUtils;
import app.share.model.ShareItemInfo;
import app.share.model.ShareType;

import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Serializes queryShareTargets, so the text and image loads started together query the package
     * manager one at a time.
     */
    public static final Object LOCK = new Object();

    /**
     * The context is not used; the result comes from ConfigManager.getShareLink for the record.
     */
    public static String getTypeLabel(Context context, ContentRecord record) {
        return ConfigManager.getShareLink(record);
    }

    @WorkerThread
    public static List<ShareItemInfo> queryShareTargets(Context context, ShareType api) {
        synchronized (LOCK) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType(api.mimeType);
            List<ShareItemInfo> shareItemInfos = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            // No flags are passed; a null result is treated like no matches and yields an empty
            // list.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    ShareItemInfo shareItemInfo = new ShareItemInfo();
                    // Each result is type 1 and carries the activity name that loadTargets
                    // compares with a preferred target class.
                    shareItemInfo.setType(1);
                    shareItemInfo.setActivityName(resolveInfo.activityInfo.name);
                    shareItemInfo.setPackageName(resolveInfo.activityInfo.packageName);
                    // Label and icon are loaded here, under the lock, so callers receive
                    // display-ready items.
                    shareItemInfo.setLabel(resolveInfo.loadLabel(pm).toString());
                    shareItemInfo.setShareType(api);
                    shareItemInfo.setIcon(resolveInfo.loadIcon(pm));
                    shareItemInfos.add(shareItemInfo);
                }
            }
            return shareItemInfos;
        }
    }

    public static String formatSourceLabel(Context context, String contentId, CommentInfo2 commentInfo) {
        // A null commentInfo throws here; the id is passed in its string form.
        return ConfigManager.formatSourceLabel(contentId, String.valueOf(commentInfo.id));
    }

    public static String getShareTitle(Context context, String packageName) {
        Resources resources = context.getResources();
        // Fills the share_title string resource with the label ConfigManager formats for the
        // package name.
        return resources.getString(
                R.string.share_title,
                ConfigManager.formatPackageLabel(packageName)
        );
    }

    public static void shareImages(@NonNull Activity activity, @NonNull Uri... images) {
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity)
                .setType(ShareType.Image.mimeType);
        for (Uri image : images) {
            // Each Uri becomes a stream on the intent; with two or more, ShareCompat switches the
            // intent to a multiple send.
            intentBuilder.addStream(image);
        }
        intentBuilder.setChooserTitle(activity.getString(R.string.share_dialog_title));
        intentBuilder.startChooser();
    }

    public static void shareImageFiles(@NonNull Activity activity, @NonNull File... files) {
        // Converts every file first so shareImages gets one Uri per file in the same order.
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            uris[i] = FileUtils.getUriForFile(activity, files[i]);
        }
        shareImages(activity, uris);
    }

    public static void sendImageToApp(Context context, Uri image, String packageName, String className) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // An explicit component sends the image straight to that activity without a chooser;
            // if it is missing or refuses the intent, the exception is printed and nothing else
            // happens.
            share.setClassName(packageName, className);
            share.setType(ShareType.Image.mimeType);
            share.addCategory(Intent.CATEGORY_DEFAULT);
            share.putExtra(Intent.EXTRA_STREAM, image);
            context.startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendImageFileToApp(Context context, File file, String packageName, String className) {
        sendImageToApp(
                context,
                FileUtils.getUriForFile(context, file),
                packageName,
                className
        );
    }

    public static void showImageShareDialog(FragmentActivity activityContext, File file) {
        showImageDialog(
                activityContext.getSupportFragmentManager(),
                null,
                file
        );
    }

    public static void showImageDialog(FragmentManager fragmentManager, Uri uri, File file) {
        // A non-null uri wins over file; when both are null no dialog is shown.
        if (uri != null) {
            ShareBottomDialog shareBottomDialog = new ShareBottomDialog();

            ShareConfig shareConfig = new ShareConfig.Builder()
                    .setChannel(ShareType.Image)
                    .setUri(uri)
                    .build();

            shareBottomDialog.setShareConfig(shareConfig);
            shareBottomDialog.show(fragmentManager);

        } else if (file != null){
            ShareBottomDialog shareBottomDialog = new ShareBottomDialog();

            ShareConfig shareConfig = new ShareConfig.Builder()
                    .setChannel(ShareType.Image)
                    .setFile(file)
                    .build();

            shareBottomDialog.setShareConfig(shareConfig);
            shareBottomDialog.show(fragmentManager);
        }
    }

    /**
     * Unlike sendTextToApp, this lets the user pick the target in the system chooser.
     */
    public static void shareText(@NonNull Activity activity, String text) {
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity)
                .setType(ShareType.Text.mimeType)
                .setText(text)
                .setChooserTitle(activity.getString(R.string.share_dialog_title));
        intentBuilder.startChooser();
    }

    public static void sendTextToApp(Context context, String text, String packageName, String className) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setClassName(packageName, className);
            share.setType(ShareType.Text.mimeType);
            share.addCategory(Intent.CATEGORY_DEFAULT);
            // Mirrors sendImageToApp, with the text as EXTRA_TEXT in place of a stream; failures
            // are printed and swallowed.
            share.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTextDialogFromFragment(Fragment fragment, String text) {
        // Uses the child fragment manager so the dialog belongs to the fragment rather than its
        // activity.
        showTextDialog(
                fragment.getChildFragmentManager(),
                text
        );
    }

    public static void showTextDialogFromActivity(FragmentActivity activityContext, String text) {
        showTextDialog(
                activityContext.getSupportFragmentManager(),
                text
        );
    }

    /**
     * The config carries only the text channel and the text; subject, uri and file stay null.
     */
    public static void showTextDialog(FragmentManager fragmentManager, String text) {
        ShareBottomDialog shareBottomDialog = new ShareBottomDialog();

        ShareConfig shareConfig = new ShareConfig.Builder()
                .setChannel(ShareType.Text)
                .setText(text)
                .build();

        shareBottomDialog.setShareConfig(shareConfig);
        shareBottomDialog.show(fragmentManager);
    }
}
