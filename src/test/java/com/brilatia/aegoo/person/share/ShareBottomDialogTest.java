/*
 * Robolectric tests of the share sheet. setUp registers a fake activity that accepts a plain-text
 * ACTION_SEND with the shadow package manager, clears the ShareTargetManager singleton, and waits
 * until the new manager reports a text target. openSheet shows the sheet for a link and lays out
 * its list at a fixed size so view holders exist; each test then taps a row by adapter position
 * and checks the started intent or the clipboard.
 */
package com.brilatia.aegoo.person.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.application.AegonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import app.db.AppDatabase;
import app.share.ShareTargetManager;
import app.share.ShareUtils;
import app.share.model.ShareType;

/** The share sheet lists the installed share targets, sends the text to one, copies the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class ShareBottomDialogTest {
    /**
     * Component registered as an installed share target; the test for sending expects it as the
     * explicit component of the sent intent.
     */
    private static final ComponentName TWITTER = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(TWITTER);
        // The filter declares ACTION_SEND in the default category with type text/plain, so the
        // component resolves for a plain-text share intent.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(TWITTER, filter);
        // Clearing the static instance makes the getInstance call below build a new manager after
        // the component has been added.
        ShareTargetManager.instance = null;
        ShareTargetManager targets = ShareTargetManager.getInstance(context);
        // Targets may be filled in after getInstance returns, so this polls up to 100 rounds of a
        // 20 ms sleep plus a main-looper idle until a text target exists.
        for (int i = 0; i < 100 && targets.getTargets(ShareType.Text).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private RecyclerView openSheet() {
        ShareUtils.showTextDialogFromActivity(activity, "http://example.org/c/1");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is taken as the first fragment of the activity's support manager; nothing else
        // is added to it.
        ShareBottomDialog dialog = (ShareBottomDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = dialog.getDialog().findViewById(2131297621);
        // Measuring and laying the list out at a fixed 1080 by 1000 makes it bind its rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        return list;
    }

    @Test
    public void listsTargetsAndSendsTextToTheChosenOne() {
        RecyclerView list = openSheet();
        // The app itself (it takes shared text), then the installed target, then copy and save.
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The send is read from the application's shadow, so the intent is expected to be started
        // on the application context and not on the activity.
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TWITTER, sent.getComponent());
        assertEquals("http://example.org/c/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The AppDatabase singleton used during the test is closed before the test ends.
        AppDatabase.getInstance(activity).close();
    }

    @Test
    public void copyLinkPutsTheTextOnTheClipboard() {
        RecyclerView list = openSheet();
        // Position 2 is the copy entry; its label is captured before the tap and must still have
        // text afterwards.
        TextView label = list.findViewHolderForAdapterPosition(2).itemView.findViewById(2131297620);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org/c/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(label.getText().length() > 0);
        AppDatabase.getInstance(activity).close();
    }
}
