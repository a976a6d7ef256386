/*
 * Receives a success and an error callback for each of three operations on comment drafts (loading
 * all of them, deleting all, deleting one), plus one more callback for the load.
 */
package lib.core.client.mvp.view;

import androidx.annotation.NonNull;

import java.util.List;

import app.db.entity.CommentDraft;
import app.network.error.ApiError;

/** The draft list as CommentDraftPresenter reports to it. */
public interface CommentDraftView {
    void loadAllDraftOnSubscribe();

    void loadAllDraftOnSuccess(@NonNull List<CommentDraft> list);

    void loadAllDraftOnError(@NonNull ApiError e);

    void deleteDraftAllOnSuccess();

    void deleteDraftAllOnError(@NonNull ApiError e);

    void deleteSingleDraftOnSuccess(CommentDraft commentDraft);

    void deleteSingleDraftOnError(@NonNull ApiError e);
}
