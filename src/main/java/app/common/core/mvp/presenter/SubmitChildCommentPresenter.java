/*
 * Posts a reply through FocusApi.submitComment with only its digest and reports the start, result
 * or failure to the reply composer on the main thread. Each callback checks that a view is still
 * attached, since it may detach while the request runs.
 */
package app.common.core.mvp.presenter;

import android.content.Context;

import com.brilatia.aegoo.post.model.CommentDigest;

import app.api.FocusApi;
import app.common.core.mvp.contract.SubmitCommentContract;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.mvp.base.BasePresenter;
import app.network.error.ApiError;
import d.g.c.a.BannerItem;
import io.reactivex.disposables.Disposable;

/** Posts a reply and reports the answer to the reply composer. */
public class SubmitChildCommentPresenter extends BasePresenter<SubmitCommentContract> {

    public void submitComment(Context context, CommentDigest commentDigest) {
        if (view == null) {
            return;
        }
        // No parameters are sent with a reply, so the body's param entry is null.
        FocusApi.submitComment(context, commentDigest, null)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<BannerItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (view != null) view.submitCommentOnSubscribe();
                    }

                    @Override
                    public void onSuccess(BannerItem bannerItem) {
                        if (view != null) view.submitCommentOnSuccess(bannerItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.submitCommentOnError(SubmitChildCommentPresenter.toApiError(e));
                    }
                });
    }

    /** The failure as the composer shows it. */
    public static ApiError toApiError(Throwable e) {
        // A non-ApiError failure, such as a network exception, gets an empty code and its own
        // message.
        return e instanceof ApiError ? (ApiError) e : ApiError.create("", e.getMessage());
    }
}
