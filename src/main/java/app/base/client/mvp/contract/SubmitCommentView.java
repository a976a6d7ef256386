package app.base.client.mvp.contract;

import androidx.annotation.NonNull;

import app.network.error.ApiError;
import d.g.c.a.BannerItem;
import d.g.c.a.Review;

/** The composer as SubmitCommentPresenter reports to it. */
public interface SubmitCommentView {
    /**
     * Called before the link is checked, so the composer can show progress.
     */
    void analyzeVideoInfoOnSubscribe();

    void analyzeVideoInfoSuccess(Review review);

    void analyzeVideoInfoError(ApiError apiError);

    /**
     * Called when the post request is subscribed, before any reply.
     */
    void submitNormalCommentOnSubscribe();

    /** The server's banner showing the new comment. */
    void submitNormalCommentOnSuccess(@NonNull BannerItem bannerItem);

    void submitNormalCommentOnError(ApiError apiError);

    /** The comment with an APK was handed to the upload service. */
    void submitApkCommentOnSuccess();

    /**
     * Also used when the comment could not be stored in the queue.
     */
    void submitApkCommentOnError(ApiError apiError);
}
