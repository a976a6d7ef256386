/*
 * Robolectric test of the my-tag page in MessageActivity: the server is given a session for user
 * "1", the activity starts with its group-type extra set to "my_tag", and the test polls until the
 * tag heads render. It then counts the list's adapter items and checks that each app row's icon
 * has a drawable, using FavouriteActivityTest.shows for the text search.
 */
package com.brilatia.aegoo.person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.activity.FavouriteActivityTest;
import com.brilatia.aegoo.person.activity.MessageActivity;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;
import server.TestServer;

/** The user's tags (the messages screen's my-tag page): a head per tag, then its apps. */
@RunWith(RobolectricTestRunner.class)
public class MyTagsFragmentTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        // The server is created first and only started after the session value is put, so it is
        // already running with the signed-in session.
        server = TestServer.create();
        server.data.put("session", new JsonPrimitive("1"));
        TestServer.start(server);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void tagsAreListedWithTheirApps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.person_message_activity_group_type), "my_tag");
        Activity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        View root = messages.getWindow().getDecorView();
        // Waits for the Games head, at most 100 rounds of a 30 ms sleep plus 100 ms of main-looper
        // time.
        for (int i = 0; i < 100 && !FavouriteActivityTest.shows(root, "Games"); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(FavouriteActivityTest.shows(root, "Productivity"));
        assertTrue(FavouriteActivityTest.shows(root, "Games"));
        // Each tag's head and its one app.
        RecyclerView list = ((MultiTypeRecyclerView) messages.findViewById(R.id.my_tags_recycler_view)).getRecyclerView();
        // Four adapter items: two heads, each followed by its single app, in the order head, app,
        // head, app.
        assertEquals(4, list.getAdapter().getItemCount());
        // An app's row shows its icon (the placeholder while the stand-in's icon URL is empty).
        for (int row = 1; row < 4; row += 2) {
            assertNotNull(((ImageView) list.getChildAt(row).findViewById(R.id.my_tag_app_iv)).getDrawable());
        }
    }
}
