/*
 * Runs the draft database calls through RxJava and reports each outcome to the view on the thread
 * RxSchedulers.ioToMain delivers to. Loading announces its start first; the two deletes go through
 * BadgeManager.deleteDraft and report only success or failure, ignoring the count it returns.
 */
package app.hashtag.search;

import android.content.Context;

import java.util.List;

import app.core.client.content.badge.BadgeManager;
import app.db.dao.CommentDraftDao;
import app.db.entity.CommentDraft;
import app.devicestats.rx.RxSchedulers;
import app.mvp.base.BasePresenter;
import app.network.error.ApiError;
import io.reactivex.Observable;
import lib.core.client.mvp.view.CommentDraftView;

/** Lists and deletes the saved comment drafts; the database work runs off the main thread. */
public class CommentDraftPresenter extends BasePresenter<CommentDraftView> {

    public void loadAllDrafts(Context context) {
        if (view == null) return;
        view.loadAllDraftOnSubscribe();
        Observable.fromCallable(() -> new CommentDraftDao().queryAll())
                .compose(RxSchedulers.<List<CommentDraft>>ioToMain())
                .subscribe(list -> {
                    if (view != null) view.loadAllDraftOnSuccess(list);
                }, e -> {
                    // Failures carry an empty code and the exception's message.
                    if (view != null) view.loadAllDraftOnError(ApiError.create("", e.getMessage()));
                });
    }

    public void deleteAllDrafts(Context context) {
        // -1 goes where a single delete passes a draft's cache id, and success is reported to the
        // view as all drafts deleted.
        Observable.fromCallable(() -> BadgeManager.deleteDraft(-1))
                .compose(RxSchedulers.<Integer>ioToMain())
                .subscribe(n -> {
                    if (view != null) view.deleteDraftAllOnSuccess();
                }, e -> {
                    if (view != null) view.deleteDraftAllOnError(ApiError.create("", e.getMessage()));
                });
    }

    public void deleteDraft(Context context, CommentDraft draft) {
        Observable.fromCallable(() -> BadgeManager.deleteDraft(draft.getCacheId()))
                .compose(RxSchedulers.<Integer>ioToMain())
                .subscribe(n -> {
                    // The view gets back the same draft object it asked to delete.
                    if (view != null) view.deleteSingleDraftOnSuccess(draft);
                }, e -> {
                    if (view != null) view.deleteSingleDraftOnError(ApiError.create("", e.getMessage()));
                });
    }
}
