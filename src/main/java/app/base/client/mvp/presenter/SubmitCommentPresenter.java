/*
 * Backs the comment composer. It turns a YouTube link into a Review with a video id and cover,
 * saves and deletes drafts on a background thread, and posts a comment either directly through
 * FocusApi or by queuing it for the upload service. Results go to the attached SubmitCommentView.
 * Methods that report back return early when no view is attached, and each async callback checks
 * the view again because it may detach while a request runs. Saving or deleting a draft also
 * refreshes the badge count, and a deletion is broadcast with the draft id.
 */
package app.base.client.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brilatia.aegoo.db.table.CommentInfo;
import com.brilatia.aegoo.post.model.CommentDigest;
import com.brilatia.aegoo.post.model.CommentParamV2;

import app.api.FocusApi;
import app.base.client.mvp.contract.SubmitCommentView;
import app.db.dao.CommentDraftDao;
import app.db.dao.CommentInfoDao;
import app.db.entity.CommentDraft;
import app.devicestats.AppNavigator;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.mvp.base.BasePresenter;
import app.network.error.ApiError;
import d.g.c.a.BannerItem;
import d.g.c.a.CommentImage;
import d.g.c.a.ImageUrl;
import d.g.c.a.Review;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import lib.core.client.comment.broadcast.draft.DraftReceiver;
import app.core.client.content.badge.BadgeManager;

/** The composer's work: read a YouTube link, keep drafts, and post the comment (or queue it with its APK). */
public class SubmitCommentPresenter extends BasePresenter<SubmitCommentView> {

    /** A YouTube watch, share or shorts link becomes a video with its id and cover picture. */
    public void analyzeVideoInfo(Context context, String link) {
        // With no view there is nobody to report to, so the link is not even parsed.
        if (view == null) return;
        view.analyzeVideoInfoOnSubscribe();
        String id = youtubeId(link);
        // Every link that is not one of the recognised YouTube forms ends here and is reported as
        // INVALID_LINK.
        if (TextUtils.isEmpty(id)) {
            view.analyzeVideoInfoError(ApiError.create("INVALID_LINK", null));
            return;
        }
        Review review = new Review();
        review.videoId = id;
        review.cover = new CommentImage();
        review.cover.thumbnail = new ImageUrl();
        // No network call is made: the cover address is built from the id alone, so a well-formed
        // link with an unknown id still succeeds.
        review.cover.thumbnail.url = "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
        view.analyzeVideoInfoSuccess(review);
    }

    /**
     * Returns null for an empty link, a link with no host, or any host or path form it does not
     * recognise.
     */
    static String youtubeId(String link) {
        if (TextUtils.isEmpty(link)) return null;
        Uri uri = Uri.parse(link.trim());
        // A link without a scheme, such as youtu.be/abc, parses with no host. It falls back to the
        // empty string and returns null.
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (host.endsWith("youtu.be")) {
            return uri.getLastPathSegment();
        }
        if (host.endsWith("youtube.com")) {
            // The v query parameter is checked first, which covers watch links such as
            // youtube.com/watch?v=abc&t=10.
            String v = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(v)) return v;
            // Only exactly two segments count: /shorts/abc gives abc, while /shorts/abc/extra
            // gives null.
            if (uri.getPathSegments().size() == 2 && "shorts".equals(uri.getPathSegments().get(0))) {
                return uri.getPathSegments().get(1);
            }
        }
        return null;
    }

    /** Saves (or updates) the draft; the stored parameters carry the draft's id so it can be reopened and deleted. */
    public void saveDraft(Context context, CommentParamV2 param) {
        // The database work runs off the main thread through ioToMain. Errors are only printed,
        // and nothing is reported to the view.
        Observable.fromCallable(() -> {
            CommentDraftDao dao = new CommentDraftDao();
            CommentDraft draft = new CommentDraft();
            // A positive draft id means an existing row, so the row is updated; otherwise a new
            // draft is created.
            if (param.getDraftId() > 0) draft.setCacheId((int) param.getDraftId());
            draft.setTitle(param.getTitle());
            draft.setContent(param.getContent());
            draft.setRating(param.getRating());
            draft.setLastUpdateTime(System.currentTimeMillis());
            draft.setComment(param);
            // The first write is what gives a new draft its cache id, which the next line reads.
            dao.insertOrUpdate(draft);
            // The parameters are rebuilt to carry the cache id and stored again. Reopening the
            // draft and later calling deleteDraft with its id then refer to the same row. For
            // example, if the first write gives id 7, the saved parameters carry draftId 7.
            draft.setComment(param.newBuilder().setDraftId(draft.getCacheId()).build());
            int saved = dao.insertOrUpdate(draft);
            // The badge shows the total number of drafts, recounted after every save.
            BadgeManager.getInstance().setBadgeCount(dao.queryAllSize());
            return saved;
        }).compose(RxSchedulers.<Integer>ioToMain()).subscribe(n -> { }, Throwable::printStackTrace);
    }

    public void deleteDraft(Context context, long draftId) {
        // A zero or negative id is ignored, matching saveDraft, which treats only positive ids as
        // existing rows.
        if (draftId <= 0) return;
        Observable.fromCallable(() -> BadgeManager.deleteDraft((int) draftId))
                .compose(RxSchedulers.<Integer>ioToMain())
                .subscribe(n -> DraftReceiver.send(context, (int) draftId), Throwable::printStackTrace);
    }

    public void submitNormalComment(Context context, CommentDigest digest, CommentParamV2 param) {
        if (view == null) return;
        FocusApi.submitComment(context, digest, param)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<BannerItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The view may be gone by the time any callback runs, so each callback
                        // checks it again.
                        if (view != null) view.submitNormalCommentOnSubscribe();
                    }

                    @Override
                    public void onSuccess(BannerItem bannerItem) {
                        if (view != null) view.submitNormalCommentOnSuccess(bannerItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override takes the raw Throwable, so it converts non-ApiError
                        // failures itself: empty code, the exception's message.
                        if (view != null) view.submitNormalCommentOnError(e instanceof ApiError ? (ApiError) e : ApiError.create("", e.getMessage()));
                    }
                });
    }

    /** The comment waits in the upload queue; the upload service sends its APK in parts, then the comment. */
    public void submitApkComment(Context context, CommentInfo commentInfo) {
        if (view == null) return;
        // A null result from the DAO is treated as not stored, so the upload service is not
        // started and DB_ERROR is reported.
        if (CommentInfoDao.createOrUpdateCommentInfo(commentInfo) == null) {
            view.submitApkCommentOnError(ApiError.create("DB_ERROR", null));
            return;
        }
        // Success is reported as soon as the service is started and the row is written. Nothing
        // here waits for the upload itself.
        AppNavigator.startUploadService(context);
        view.submitApkCommentOnSuccess();
    }
}
