package app.core.client.feature.contract;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.bean.PictureBean;

import app.network.error.ApiError;

/** The picture browser as its presenter sees it: results of saving and sharing a page. */
public interface PictureBrowseView {
    void downloadImageSuccess(String path);

    void downloadImageError(@NonNull ApiError error);

    /**
     * Also gets the page whose sharing failed.
     */
    void shareImageOrVideoError(@NonNull ApiError error, PictureBean pictureBean);
}
