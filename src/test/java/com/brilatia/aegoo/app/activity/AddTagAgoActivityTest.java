/*
 * Drives the tag editor the way a user reaches it, from the app's page for org.example.chess.
 * openEditor opens that page, hands its record to AppNavigator, and builds the activity from the
 * intent the host tried to start. addNewTag does the same for the tag picker and feeds its result
 * back to the editor. settle lets the main looper and background work catch up after each step.
 * The tests read the checked boxes in the editor and, after saving, the tag chips of a freshly
 * opened page.
 */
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
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.devicestats.AppNavigator;
import d.g.c.a.ContentRecord;
import server.ApiServer;
import server.TestServer;

/** The tag editor saves the app's tags, a newly added (and checked) one included, through app/edit_app_tag; the app's page then shows exactly those. */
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
        // Runs 30 rounds of 100 ms looper time plus a 50 ms real sleep: 3 s of posted and delayed
        // main-thread work, and about 1.5 s for background threads to post their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Opens the tag editor on Open Chess's record as its page has it: its tag Games, picked. */
    private static AddTagAgoActivity openEditor() throws Exception {
        // The record comes from the page, so the editor gets the same data the page shows.
        ContentRecord record = openPage().getAppDetail();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAddTag(host, record);
        // The host only captures the launch intent. The editor is then built from that intent and
        // settled so its own loading finishes.
        AddTagAgoActivity editor = Robolectric.buildActivity(AddTagAgoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        return editor;
    }

    /** The add-tag row opens the picker, whose new tag (with no id yet) comes back to the editor. */
    private static void addNewTag(AddTagAgoActivity editor, String name) {
        editor.findViewById(R.id.add_app_tag).performClick();
        // The click must start the picker for a result; otherwise there is no started activity to
        // read and the test fails.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddAppTagActivity picker = Robolectric.buildActivity(AddAppTagActivity.class, pick).setup().get();
        // Relies on the picker's layout: the text field is the first child of its root and the
        // confirm button the second.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        // Hands the picker's result code and intent to the editor as its activity result, matched
        // to the same request intent.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static List<String> checkedTags(AddTagAgoActivity editor) {
        ViewGroup tags = editor.findViewById(R.id.app_ago_tag_fl);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // A tag may be the check box itself or a container whose first child is the box. Only
            // checked boxes count, in display order.
            View box = tags.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) tags.getChildAt(i)).getChildAt(0) : tags.getChildAt(i);
            if (box instanceof CompoundButton && ((CompoundButton) box).isChecked()) {
                checked.add(((CompoundButton) box).getText().toString());
            }
        }
        return checked;
    }

    @Test
    public void savesTheNewTag() throws Exception {
        AddTagAgoActivity editor = openEditor();
        addNewTag(editor, "Offline");
        // The returned tag is added checked, so saving includes it.
        assertTrue(checkedTags(editor).contains("Offline"));
        editor.findViewById(R.id.tag_save).performClick();
        settle();

        // The app's page, opened afresh, shows exactly the saved tags.
        ViewGroup chips = openPage().findViewById(R.id.app_flag_tfl);
        // A new page reloads from the server, so the chips show what was saved, not what the
        // editor held.
        assertEquals(2, chips.getChildCount());
        assertEquals("Games", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("Offline", ((TextView) chips.getChildAt(1)).getText().toString());
    }

    @Test
    public void twoNewTagsBothStayInTheList() throws Exception {
        AddTagAgoActivity editor = openEditor();
        addNewTag(editor, "Offline");
        addNewTag(editor, "Chess clubs");
        // The second add keeps the first, and tags stay in order: the existing one, then the new
        // ones as added.
        assertEquals(Arrays.asList("Games", "Offline", "Chess clubs"), checkedTags(editor));
    }

    private static AppDetailActivity openPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAppDetail(host, SimpleDisplayInfo.create("", null, "org.example.chess"));
        // The page is built from the intent AppNavigator started, then settled so its data loads.
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        return page;
    }
}
