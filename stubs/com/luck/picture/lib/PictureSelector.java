// Stand-in for PictureSelector 2.x (com.luck.picture.lib): starts the picker (PictureSelectorActivity) and
// reads the files it returns.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final String EXTRA_RESULT = "extra_result_media";
    private final Activity activity;
    private int theme;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        theme = themeStyleId;
        return this;
    }

    /** Shows the given files, starting at position, without picking. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.PREVIEW_POSITION, position)
                .putExtra(PictureSelectorActivity.THEME, theme)
                .putParcelableArrayListExtra(PictureSelectorActivity.PREVIEW, new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    /** The files a picker result carries; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<>() : result;
    }
}
