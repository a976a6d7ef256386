package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.devicestats.AppNavigator;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;
import server.ApiServer;
import server.TestServer;

/** The app's tag list puts the user's tags first and reports one through app/report_tag. */
@RunWith(RobolectricTestRunner.class)
public class AppTagListActivityTest {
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
     * With user set to true the tag is a user tag that is in use; with false it is a system tag
     * that is neither.
     */
    private static AppTagInfo tag(String name, boolean user) {
        AppTagInfo tag = new AppTagInfo();
        tag.name = name;
        tag.isSystemTag = !user;
        tag.isUserTag = tag.isUserUse = user;
        return tag;
    }

    @Test
    public void listsUserTagsFirstAndReportsOne() throws Exception {
        ContentRecord record = new ContentRecord();
        record.hint = "org.example.chess";
        // The unnamed AppTagInfo is not shown, so three tags give two rows: "Offline" (the user
        // tag) and then "Games".
        record.attachments = new AppTagInfo[]{tag("Games", false), new AppTagInfo(), tag("Offline", true)};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAppTagList(host, record);
        AppTagListActivity list = Robolectric.buildActivity(AppTagListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((MultiTypeRecyclerView) list.findViewById(R.id.multi_type_recycler_view)).getRecyclerView();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Offline", ((TextView) rows.getChildAt(0).findViewById(R.id.txt)).getText().toString());

        shadowOf(list).clickMenuItem(R.id.menu_report);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup tags = dialog.findViewById(R.id.tag_flow_layout);
        long now = SystemClock.uptimeMillis();
        // Selects the first chip in the report dialog by sending a bare ACTION_UP at (0, 0),
        // stamped with the current uptime, instead of calling performClick.
        tags.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The report finishes on another thread, so this polls for up to 50 × 50 ms for a report
        // named "Offline". The assertion that follows checks that the report carries the app's
        // hint.
        for (int i = 0; i < 50 && server.data.find("tag_reports", "tag_name", "Offline") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(server.data.find("tag_reports", "hint", "org.example.chess"));
    }
}
