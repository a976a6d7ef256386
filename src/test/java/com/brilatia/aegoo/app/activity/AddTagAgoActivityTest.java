package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilatia.aegoo.R;
import com.google.gson.JsonObject;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.devicestats.AppNavigator;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;
import server.ApiServer;
import server.TestServer;

/** The tag editor saves the app's tags, a newly added one included, through app/edit_app_tag. */
@RunWith(RobolectricTestRunner.class)
public class AddTagAgoActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void savesTheNewTag() throws Exception {
        AppTagInfo games = new AppTagInfo();
        games.id = games.tagId = "t2";
        games.name = "Games";
        games.selected = true;
        ContentRecord record = new ContentRecord();
        record.hint = "org.example.chess";
        record.attachments = new AppTagInfo[]{games};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAddTag(host, record);
        AddTagAgoActivity editor = Robolectric.buildActivity(AddTagAgoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();

        AppTagInfo offline = new AppTagInfo();
        offline.name = "Offline";
        offline.selected = true;
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(AddTagAgoActivity.KEY_RESULT_TAGS, MessageNano.toByteArray(offline)));
        editor.findViewById(R.id.tag_save).performClick();
        settle();

        JsonObject saved = server.data.list("app_tags").get(server.data.list("app_tags").size() - 1).getAsJsonObject();
        assertEquals("Offline", saved.get("name").getAsString());
        assertEquals("org.example.chess", saved.get("hint").getAsString());
    }
}
