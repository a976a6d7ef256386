/*
 * Opens the topic feed screen for topic "1" through AppNavigator and checks what the test server's
 * comments become. Without changes, the feed shows one comment row. Once a copy of that comment
 * with a tube attachment is added, the feed starts with a video card, and the test checks the
 * card's duration, its title and where tapping it leads. Each test starts its own server.
 */
package com.brilatia.aegoo.cms.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import d.g.c.a.CmsTopic;
import server.ApiServer;
import server.TestServer;

/** A topic opens its feed, from comment/comment_list. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCommentActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Builds a minimal CmsTopic with both id and topicId set to "1" and starts the feed from a
     * blank host. The screen is built from the resulting intent, and idle(1000) runs before
     * returning so callers can read the adapter straight away.
     */
    private MultiTypeRecyclerView open() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CmsTopic topic = new CmsTopic();
        topic.id = topic.topicId = "1";
        topic.name = "Note apps";
        AppNavigator.openTopic(home, topic);
        SpecialCommentActivity activity = Robolectric.buildActivity(SpecialCommentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(1000);
        return activity.findViewById(R.id.multi_type_recycler_view);
    }

    @Test
    public void showsTheTopicsComments() throws Exception {
        MultiTypeRecyclerView list = open();
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) list.getRecyclerView().getAdapter();
        assertEquals(1, adapter.getData().size());
        // The only row's first cmsItems entry carries comment 4, the same comment the video test
        // copies.
        assertEquals(4, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
    }

    @Test
    public void aVideoPostIsAVideoCardThatOpensTheComment() throws Exception {
        // deepCopy leaves the stored comment 4 untouched. The copy is renumbered 10 and given a
        // single tube attachment with a duration of "95", and it is added before the screen opens.
        JsonObject post = server.data.find("comments", "id", "4").deepCopy();
        post.addProperty("id", 10);
        post.add("attachments", JsonParser.parseString("[{\"type\": \"tube\", \"tube\": {\"videoId\": \"v1\", \"duration\": \"95\"}}]"));
        server.data.add("comments", post);
        RecyclerView list = open().getRecyclerView();
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) list.getAdapter();
        // Row 0 is the tube copy, so it appears in the feed ahead of comment 4.
        assertEquals(MultipleItemCMSAdapter.TYPE_TUBE, adapter.getData().get(0).getItemType());
        // Adapter positions count header views, so the first data row's view sits at
        // getHeaderLayoutCount() rather than 0.
        View card = list.getLayoutManager().findViewByPosition(adapter.getHeaderLayoutCount());
        // A duration of 95 seconds shows as 1:35, since 95 = 1 × 60 + 35.
        assertEquals("1:35", ((TextView) card.findViewById(R.id.cms_youtube_video_time_view_1)).getText().toString());
        assertEquals("Which note app do you use?", ((TextView) card.findViewById(R.id.cms_youtube_comment_title_tv_1)).getText().toString());
        // Tapping the detail layout must start CommentSecondActivity. The started intent is read
        // from the shadow of the feed activity, which is the RecyclerView's context.
        card.findViewById(R.id.app_comment_detail_layout_1).performClick();
        assertEquals(CommentSecondActivity.class.getName(),
                shadowOf((Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
    }
}
