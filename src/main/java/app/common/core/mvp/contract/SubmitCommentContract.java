package app.common.core.mvp.contract;

import androidx.annotation.NonNull;

import app.network.error.ApiError;
import d.g.c.a.BannerItem;

/** The reply composer as SubmitChildCommentPresenter reports to it. */
public interface SubmitCommentContract {
    /**
     * Called when the request is subscribed, before any answer arrives.
     */
    void submitCommentOnSubscribe();

    void submitCommentOnSuccess(@NonNull BannerItem bannerItem);

    /**
     * Also gets failures that were not ApiError, as the presenter wraps them.
     */
    void submitCommentOnError(@NonNull ApiError error);
}
