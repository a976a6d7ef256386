/*
 * Lists saved comment drafts and lets the user open one, delete one, or delete them all. The
 * activity is the CommentDraftView of a CommentDraftPresenter: it asks the presenter to load or
 * delete, and the presenter's callbacks switch the MultiTypeRecyclerView between loading, empty,
 * error and content and update the adapter. A DraftReceiver also removes a draft from the list by
 * id when it fires. initDate relies on initViews having found the toolbar and list, and onDestroy
 * unregisters the receiver and detaches the view.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.CommentDraftAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.synetix.components.dialog.AlertDialogBuilder;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;

import lib.core.client.comment.broadcast.draft.DraftReceiver;
import app.comment.model.CommentIntentFactory;
import app.hashtag.search.CommentDraftPresenter;
import app.db.entity.CommentDraft;
import lib.core.client.mvp.view.CommentDraftView;
import app.network.error.ApiError;
import app.devicestats.AppNavigator;
import app.devicestats.StringUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDraftActivity extends BaseActivity implements CommentDraftView {

    private MultiTypeRecyclerView multiTypeRecyclerView;
    private CommentDraftAdapter commentDraftAdapter;
    private Toolbar toolBar;

    /**
     * Created with the activity, attached in initDate and detached in onDestroy, so that callbacks
     * stop reaching a destroyed view.
     */
    private CommentDraftPresenter commentDraftPresenter = new CommentDraftPresenter();
    /**
     * Stays null until initDate registers it.
     */
    private DraftReceiver commentDraftReceiver;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_comment_draft;
    }

    @Override
    public void initDate() {
        // toolBar and multiTypeRecyclerView must already be set by initViews; otherwise these
        // calls throw NullPointerException.
        toolBar.setTitle(R.string.activity_comment_draft);
        toolBar.setNavigationIcon(ViewUtils.getVectorDrawable(context, R.drawable.ic_toolbar_back));
        toolBar.setNavigationOnClickListener(v -> onBackPressed());
        toolBar.inflateMenu(R.menu.menu_comment_draft);
        toolBar.setOnMenuItemClickListener(this::onMenuItemClick);

        multiTypeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tapping the error view, tapping the no-data view and pull-to-refresh all reload the full
        // list.
        multiTypeRecyclerView.setErrorClickLister(view -> commentDraftPresenter.loadAllDrafts(context));
        multiTypeRecyclerView.setNoDataClickLister(view -> commentDraftPresenter.loadAllDrafts(context));
        multiTypeRecyclerView.setOnRefreshListener(() -> commentDraftPresenter.loadAllDrafts(context));
        // The adapter starts empty, and loadAllDraftOnSuccess fills it.
        commentDraftAdapter = new CommentDraftAdapter(new ArrayList<>());
        multiTypeRecyclerView.setAdapter(commentDraftAdapter);
        // The view is attached before loading so the load callbacks reach this activity.
        commentDraftPresenter.attachView(this);
        commentDraftPresenter.loadAllDrafts(context);

        commentDraftAdapter.setCommentDraftLister(new CommentDraftAdapter.CommentDraftListener() {
            @Override
            public void onLongClick(CommentDraft commentDraft) {
                String[] ss = StringUtils.getStringArray(context, R.array.draft_mode);
                new AlertDialog.Builder(context)
                        .setItems(ss, (dialogInterface, i) -> {
                            if (i == 0) {
                                onClick(commentDraft);
                            } else if (i == 1) {
                                commentDraftPresenter.deleteDraft(context, commentDraft);
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onClick(CommentDraft commentDraft) {
                // A draft whose comment is null is not opened.
                if (commentDraft.getComment() != null) {
                    AppNavigator.openSubmitComment(context, CommentIntentFactory.createIntent(context, commentDraft));
                }
            }
        });

        // The null check keeps a repeated initDate call from registering a second receiver.
        if (commentDraftReceiver == null) {
            commentDraftReceiver = new DraftReceiver(context, this::removeDraftById);
            commentDraftReceiver.register();
        }
    }

    @Override
    public void initViews() {
        toolBar = findViewById(R.id.tool_bar);
        multiTypeRecyclerView = findViewById(R.id.multi_type_recycler_view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        if (commentDraftReceiver != null) {
            commentDraftReceiver.unregister();
        }

        commentDraftPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Only the delete menu item is handled here. Returning false leaves all other items to default
     * handling.
     */
    private boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.task_delete) {
            deleteAllDraft();
            return true;
        }
        return false;
    }

    /**
     * Removes the first listed draft whose comment has the given draft id; when nothing matches,
     * the list is unchanged.
     */
    private void removeDraftById(int id) {
        List<CommentDraft> objects = commentDraftAdapter.getData();
        int removeIndex = -1;
        for (int i = 0; i < objects.size(); i++) {
            CommentDraft object = objects.get(i);
            if (object.getComment() != null && id == object.getComment().getDraftId()) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            commentDraftAdapter.remove(removeIndex);
        }
    }


    private void deleteAllDraft() {
        // Nothing is deleted unless the user confirms, and cancelling only dismisses the dialog.
        new AlertDialogBuilder(context).setMessage(R.string.delete_all_comment_draft_message)
                .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeleteAllConfirmed(dialog, which))
                .show();
    }

    /**
     * The dialog and button index are not used. The presenter deletes every draft and reports back
     * through deleteDraftAllOnSuccess or deleteDraftAllOnError.
     */
    private void onDeleteAllConfirmed(DialogInterface dialog, int which) {
        commentDraftPresenter.deleteAllDrafts(context);
    }

    @Override
    public void loadAllDraftOnSubscribe() {
        multiTypeRecyclerView.showLoading();
    }

    @Override
    public void loadAllDraftOnSuccess(@NonNull List<CommentDraft> list) {
        // An empty result shows the no-draft message, but the adapter receives the list in both
        // cases.
        if (list.isEmpty()) {
            multiTypeRecyclerView.showEmpty(R.string.no_draft_data_comment);
        } else {
            multiTypeRecyclerView.showContent();
        }
        commentDraftAdapter.setNewData(list);
    }

    @Override
    public void loadAllDraftOnError(@NonNull ApiError e) {
        multiTypeRecyclerView.showError();
    }

    @Override
    public void deleteDraftAllOnSuccess() {
        // Clears the adapter to a new empty list, matching the empty state just shown.
        multiTypeRecyclerView.showEmpty(R.string.no_draft_data_comment);
        commentDraftAdapter.replaceData(new ArrayList<>());
    }

    @Override
    public void deleteDraftAllOnError(@NonNull ApiError e) {
        // On failure the list is left as it was and only a toast is shown.
        ToastUtils.showToast(context, R.string.tip_error_delete_comment_draft);
    }

    @Override
    public void deleteSingleDraftOnSuccess(CommentDraft CommentDraftVo) {
        // indexOf matches with CommentDraft.equals, so a draft that is no longer listed gives -1
        // and nothing is removed.
        int deleteIndex = commentDraftAdapter.getData().indexOf(CommentDraftVo);
        if (deleteIndex != -1 && deleteIndex < commentDraftAdapter.getData().size()) {
            commentDraftAdapter.remove(deleteIndex);
        }
        // Removing the last draft switches the view to the empty state.
        if (commentDraftAdapter.getData().isEmpty()) {
            multiTypeRecyclerView.showEmpty(R.string.no_draft_data_comment);
        }
    }

    @Override
    public void deleteSingleDraftOnError(@NonNull ApiError e) {
        // On failure the list is left unchanged and only a toast is shown.
        ToastUtils.showToast(context, R.string.tip_error_delete_comment_draft);
    }

    /**
     * Builds an explicit intent for this screen with no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, CommentDraftActivity.class);
    }
}
