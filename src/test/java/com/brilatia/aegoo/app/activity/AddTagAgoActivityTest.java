package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brilatia.aegoo.R;
import com.google.gson.JsonObject;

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

/** The tag editor saves the app's tags, a newly added (and checked) one included, through app/edit_app_tag. */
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

        // The add-tag row opens the picker, whose new tag comes back checked.
        editor.findViewById(R.id.add_app_tag).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddAppTagActivity picker = Robolectric.buildActivity(AddAppTagActivity.class, pick).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Offline");
        form.getChildAt(1).performClick();
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ViewGroup tags = editor.findViewById(R.id.app_ago_tag_fl);
        CompoundButton offline = null;
        for (int i = 0; i < tags.getChildCount(); i++) {
            View box = tags.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) tags.getChildAt(i)).getChildAt(0) : tags.getChildAt(i);
            if (box instanceof CompoundButton && "Offline".contentEquals(((CompoundButton) box).getText())) {
                offline = (CompoundButton) box;
            }
        }
        assertTrue(offline.isChecked());
        editor.findViewById(R.id.tag_save).performClick();
        settle();

        JsonObject saved = server.data.list("app_tags").get(server.data.list("app_tags").size() - 1).getAsJsonObject();
        assertEquals("Offline", saved.get("name").getAsString());
        assertEquals("org.example.chess", saved.get("hint").getAsString());
    }
}
