/*
 * A Robolectric test of the comment draft list, run without a server. It stores two drafts through
 * CommentDraftDao, opens the screen through AppNavigator and expects two rows. It then runs the
 * toolbar's delete action and confirms the dialog, expecting both the database and the list to be
 * empty. The shared idle() helper comes from CommentSecondActivityTest, and the database is closed
 * after the test.
 */
package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.db.AppDatabase;
import app.db.dao.CommentDraftDao;
import app.db.entity.CommentDraft;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;

/** Saved drafts are listed, and all are deleted after the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class CommentDraftActivityTest {
    @After
    public void closeDatabase() {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void listsDraftsAndDeletesAllAfterConfirm() throws Exception {
        // The same DAO stores the drafts and later counts what is left after the delete.
        CommentDraftDao dao = new CommentDraftDao();
        for (String text : new String[]{"first", "second"}) {
            CommentDraft draft = new CommentDraft();
            draft.setContent(text);
            // Each draft is a new object, so the two calls store two separate rows.
            dao.insertOrUpdate(draft);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openCommentDraft(home);
        CommentDraftActivity activity = Robolectric.buildActivity(CommentDraftActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Gives the screen 500 ms of looper time to load the drafts into its list.
        idle(500);
        RecyclerView list = ((MultiTypeRecyclerView) activity.findViewById(R.id.multi_type_recycler_view)).getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());

        Toolbar bar = activity.findViewById(R.id.tool_bar);
        // Runs the delete action through the toolbar menu as a tap would; it opens a confirmation
        // dialog.
        bar.getMenu().performIdentifierAction(R.id.task_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        // Confirming clears the database, and the list's adapter is emptied as well.
        assertEquals(0, dao.queryAllSize());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
