/*
 * Robolectric test of the @ user picker, opened from the comment composer against a local server.
 * It waits for the recommended users, searches "ad" and picks the result, then feeds the picker's
 * result back into the composer and checks that the editor's HTML holds @ada. A second picker must
 * list ada under the search history title, and picking her there finishes it too. openFrom peeks
 * at the composer's for-result intent without taking it, so the later
 * getNextStartedActivityForResult still finds it for receiveResult.
 */
package com.brilatia.aegoo.person.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static com.brilatia.aegoo.post.activity.SubmitCommentV2ActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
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
import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The @ picker: followed users and history, a search, and the pick back in the composer. */
@RunWith(RobolectricTestRunner.class)
public class AtUserActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /**
     * peekNextStartedActivityForResult leaves the intent queued; the test consumes it later when
     * delivering the result.
     */
    private static AtUserActivity openFrom(Activity composer) {
        composer.findViewById(R.id.at_iv).performClick();
        return Robolectric.buildActivity(AtUserActivity.class, shadowOf(composer).peekNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void pickedUserGoesBackToTheComposerAndIntoHistory() throws Exception {
        AppDetail me = new AppDetail();
        me.userId = "1";
        // The session user (userId 1) is saved directly, without signing in on the server.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(me).getUser());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The composer is opened for media with an empty list, through the same navigator the app
        // uses.
        AppNavigator.openSubmitComment(home, CommentIntentFactory.createForMedia(home, new ArrayList<>()));
        SubmitCommentV2Activity composer = Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AtUserActivity picker = openFrom(composer);
        RecyclerView recommended = picker.findViewById(R.id.recommend_user_rv);
        AtUserActivity.UserListAdapter users = (AtUserActivity.UserListAdapter) recommended.getAdapter();
        // The recommended list must reach two items, with lin expected at position 1.
        waitFor(() -> users.getData().size() == 2);
        assertEquals("lin", AtUserActivity.UserListItem.getUser(users.getItem(1)).nickName);

        // Typing searches the server after a pause.
        ((EditText) picker.findViewById(R.id.search_et)).setText("ad");
        RecyclerView found = picker.findViewById(R.id.search_user_rv);
        // waitFor covers the pause before the search runs and the server's reply.
        waitFor(() -> ((MultipleItemCMSAdapter) found.getAdapter()).getData().size() == 1);
        // The found user's nickname sits under the first CMS item's appDetail in row 0's banner.
        assertEquals("ada", ((MultipleItemCMSAdapter) found.getAdapter()).getData().get(0).getBanner().cmsItems[0].appDetail.nickName);

        // A found user is the pick, as a recommended one is.
        found.getLayoutManager().findViewByPosition(0).performClick();
        // The pick finishes the picker at once, with no waiting.
        assertTrue(picker.isFinishing());
        // This takes the intent peeked in openFrom, and receiveResult hands the picker's code and
        // data to the composer.
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(((NewRichEditor) composer.findViewById(R.id.rich_editor)).getHtml().contains("@ada"));

        // The next picker shows ada under the search history first; a recommended user is picked too.
        AtUserActivity again = openFrom(composer);
        AtUserActivity.UserListAdapter history = (AtUserActivity.UserListAdapter) ((RecyclerView) again.findViewById(R.id.recommend_user_rv)).getAdapter();
        // Position 0 is the search history title and position 1 is ada, the last pick.
        assertEquals(again.getString(R.string.search_history), AtUserActivity.UserListItem.getTitle(history.getItem(0)));
        assertEquals("ada", AtUserActivity.UserListItem.getUser(history.getItem(1)).nickName);
        // The listener is called directly with a null view, which is enough to pick the user at
        // position 1.
        history.getOnItemClickListener().onItemClick(history, null, 1);
        assertTrue(again.isFinishing());
        // Lets pending main-looper work run before the server is stopped.
        idle(100);
    }
}
