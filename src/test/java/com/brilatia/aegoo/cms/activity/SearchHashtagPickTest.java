/*
 * Runs the hashtag picker round trip from the comment composer. The composer's tag button starts
 * the picker, typed text is searched, and tapping a result finishes the picker and puts #name into
 * the composer's rich editor. The picker is then reopened from the same composer after the
 * server's hashtag list was trimmed, and a shorter prefix is searched. Every check polls, because
 * the lists and the editor are filled asynchronously.
 */
package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.post.activity.SubmitCommentV2ActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.post.activity.SubmitChildCommentActivity;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.widgets.NewRichEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.comment.model.CommentIntentFactory;
import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import server.ApiServer;
import server.TestServer;

/** The hashtag picker: hot tags, a search (kept tags first, then the server's), the pick back by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SearchHashtagPickTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    private static MultipleItemCMSAdapter list(Activity search, int id) {
        return (MultipleItemCMSAdapter) ((MultiTypeRecyclerView) search.findViewById(id)).getRecyclerView().getAdapter();
    }

    /**
     * Opens the picker the way a user would, by clicking subject_iv, then builds it from the
     * intent the composer started. Each call gives a separate picker activity.
     */
    private static SearchHashtagActivity openFrom(Activity composer) {
        composer.findViewById(R.id.subject_iv).performClick();
        return Robolectric.buildActivity(SearchHashtagActivity.class, shadowOf(composer).getNextStartedActivity()).setup().get();
    }

    /**
     * In Robolectric a RecyclerView that was never measured and laid out has bound no view
     * holders. Without the fixed 1000 by 2000 layout, findViewHolderForAdapterPosition would
     * return null and the click would throw.
     */
    private static void tap(MultipleItemCMSAdapter adapter, RecyclerView view, int position) {
        view.measure(1000, 2000);
        view.layout(0, 0, 1000, 2000);
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void searchedTagGoesBackToTheComposerAndIsFoundLocallyNextTime() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSubmitComment(home, CommentIntentFactory.createForMedia(home, new ArrayList<>()));
        SubmitCommentV2Activity composer = Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SearchHashtagActivity search = openFrom(composer);
        MultipleItemCMSAdapter hot = list(search, 2131296995);
        // The list at this id must reach two rows before any text is typed.
        waitFor(() -> hot.getData().size() == 2);

        ((EditText) search.findViewById(2131297588)).setText("board");
        MultipleItemCMSAdapter found = list(search, 2131297589);
        waitFor(() -> found.getData().size() == 1);
        assertEquals("boardgames", found.getData().get(0).getBanner().cmsItems[0].hashtag.name);
        // Tapping row 0 hands the tag back to the composer. The test then waits for "#boardgames"
        // in the editor's HTML and requires the picker to be finishing.
        tap(found, ((MultiTypeRecyclerView) search.findViewById(2131297589)).getRecyclerView(), 0);
        waitFor(() -> ((NewRichEditor) composer.findViewById(R.id.rich_editor)).getHtml().contains("#boardgames"));
        assertTrue(search.isFinishing());

        // Searched again, the kept tag comes first from the local cache and the server's copy is not repeated.
        server.data.list("hashtags").remove(1);
        // The second picker comes from the same composer, and the shorter prefix "bo" must still
        // match boardgames.
        SearchHashtagActivity again = openFrom(composer);
        ((EditText) again.findViewById(2131297588)).setText("bo");
        MultipleItemCMSAdapter local = list(again, 2131297589);
        // The size is polled rather than asserted once. A boardgames row arriving from both the
        // cache and the server would leave two rows, so the wait would time out.
        waitFor(() -> local.getData().size() == 1);
        assertEquals("boardgames", local.getData().get(0).getBanner().cmsItems[0].hashtag.name);
    }
}
