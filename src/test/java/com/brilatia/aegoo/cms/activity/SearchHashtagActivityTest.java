/*
 * Runs the hashtag picker against a local test server, with one tag row already in the local
 * cache. The picker is started the app's way, through AppNavigator from a blank host activity. The
 * test then polls the picker's two lists until each holds the expected rows. Each test gets its
 * own server, and afterwards the server is stopped and the AppDatabase instance is closed.
 */
package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.cms.activity.SearchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.comment.CommentItem;
import app.core.main.db.type.HashtagType;
import app.db.AppDatabase;
import app.db.dao.HashtagCacheDao;
import app.db.entity.HashtagCache;
import app.devicestats.AppNavigator;
import server.ApiServer;
import server.TestServer;

/** The hashtag picker (HashtagPresenter): the hot list, then the typed name's tags, cached ones first and not twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class SearchHashtagActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // The cached tag row that the test inserts lives in this database, so the database is
        // closed together with stopping the server.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * Fetches the adapter behind a MultiTypeRecyclerView by view id. A missing id gives a
     * NullPointerException on getRecyclerView, and any other adapter type gives a
     * ClassCastException.
     */
    private static MultipleItemCMSAdapter list(Activity activity, int id) {
        return (MultipleItemCMSAdapter) ((MultiTypeRecyclerView) activity.findViewById(id)).getRecyclerView().getAdapter();
    }

    @Test
    public void hotListThenTypedTagsWithoutRepeats() throws Exception {
        // Seeds the cache with tag h2, named boardgames and marked FOLLOW, so that typing "board"
        // has a local match.
        new HashtagCacheDao().insertOrUpdate(Collections.singletonList(
                new HashtagCache("h2", "boardgames", HashtagType.FOLLOW, "", "", "", "", "")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSearchHashtag(host, SearchHashtagActivity.WHT_PARENT_COMMENT_SUBJECT_COMMENT);
        // The intent that AppNavigator fired is read from the host's shadow and used to build the
        // real picker.
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchHashtagActivity activity = Robolectric.buildActivity(SearchHashtagActivity.class, intent).setup().get();
        // The launch mode handed to AppNavigator must come back unchanged from getResultWht, so it
        // is carried by the started intent.
        assertEquals(SearchHashtagActivity.WHT_PARENT_COMMENT_SUBJECT_COMMENT, activity.getResultWht());
        waitFor("hot list", () -> list(activity, R.id.hot_subject_list_rv).getData().size() == 2);

        ((EditText) activity.findViewById(R.id.search_topic_comment_edit_text)).setText("board");
        MultipleItemCMSAdapter found = list(activity, R.id.search_topic_comment_rv);
        // the cached row comes first; the server's row of the same tag is dropped
        waitFor("server reply", () -> found.isLoadMoreEnable() && !found.getData().isEmpty());
        assertEquals(1, found.getData().size());
        // The row is a CommentItem; the first cmsItems entry of its banner holds the hashtag,
        // whose id must be the cached h2.
        assertEquals("h2", ((CommentItem) found.getData().get(0)).getBanner().cmsItems[0].hashtag.id);
    }
}
