/*
 * Both actions copy an image from Glide's download cache into the photo folder on an io thread and
 * report back on the main thread. A download gives the view the saved file's path, and a share
 * passes the file to ShareUtils. A type 1 picture is shared instead as a link built from its video
 * id, with no file work.
 */
package app.hashtag.search;

import android.app.Activity;
import android.content.Context;

import com.brilatia.aegoo.bean.PictureBean;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.client.feature.contract.PictureBrowseView;
import app.mvp.base.BasePresenter;
import app.network.error.ApiError;
import app.share.ShareUtils;
import app.storage.file.FileUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Saves a browsed image to the photo folder and shares an image or a video link. */
public class PictureBrowsePresenter extends BasePresenter<PictureBrowseView> {
    private static final String VIDEO_URL = "https://www.youtube.com/watch?v=";

    public void downloadImage(Context context, String url) {
        // The background work keeps the application context, not the activity.
        Context app = context.getApplicationContext();
        Observable.fromCallable(() -> saveImage(app, url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (view != null) view.downloadImageSuccess(file.getAbsolutePath());
                }, e -> {
                    if (view != null) view.downloadImageError(ApiError.create("download", e.getMessage()));
                });
    }

    public void shareImageOrVideo(Activity activity, PictureBean pictureBean) {
        if (pictureBean.type == 1) {
            ShareUtils.shareText(activity, VIDEO_URL + pictureBean.videoId);
            return;
        }
        Context app = activity.getApplicationContext();
        Observable.fromCallable(() -> saveImage(app, pictureBean.originalUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> ShareUtils.shareImageFiles(activity, file), e -> {
                    if (view != null) view.shareImageOrVideoError(ApiError.create("share", e.getMessage()), pictureBean);
                });
    }

    /** Fetches the image through Glide's cache and copies it into the photo folder. */
    private static File saveImage(Context context, String url) throws Exception {
        // get() blocks until Glide has the file, so this must stay off the main thread;
        // subscribeOn(Schedulers.io()) keeps it there.
        File cached = Glide.with(context).downloadOnly().load(url).submit().get();
        File dir = FileUtils.ensureDirectory(FileUtils.getPhotoDirectory());
        // Each address maps to one file name, so saving it again overwrites the copy: a hashCode
        // of -1 gives "ffffffff.jpg". Only an address ending in ".gif", in any case, keeps .gif;
        // every other image is named .jpg whatever its format.
        String name = Integer.toHexString(url.hashCode()) + (url.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg");
        File target = new File(dir, name);
        try (InputStream in = new FileInputStream(cached); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return target;
    }
}
