package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The favourites (as the My tab opens them): the collection tab lists the apps the user kept, an archived one with its tag chips. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "2";
        info.nickName = "lin";
        // Both tests start signed in as lin, user "2".
        TestServer.signIn(server, "2", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void collectionTabListsTheKeptApps() throws Exception {
        // lin keeps Open Chess beside the seeded Pocket Notes, which is archived: its row shows its tag chips.
        keep("org.example.chess", "2");
        // Set on the server before the list opens, so the first load already sees Pocket Notes as
        // archived.
        server.data.find("apps", "hint", "org.example.notes").addProperty("archived", true);
        View root = favourites("Pocket Notes");
        assertTrue(shows(root, "Open Chess"));
        assertTrue(shows(root, "Pocket Notes"));
        // A chip's tap opens the page of the apps with that tag.
        find(root, "Productivity").performClick();
        // Read from the application's shadow: only the favourites' root view is held here, not its
        // activity.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View tagged = awaitText(Robolectric.buildActivity(CommonActivity.class, page).setup().get().getWindow().getDecorView(), "Pocket Notes");
        assertTrue(shows(tagged, "Pocket Notes"));
        // The tag page lists only apps with that tag, so Open Chess must be absent.
        assertFalse(shows(tagged, "Open Chess"));
    }

    /**
     * lin signs out and ada in: ada's favourites are her own, not lin's seen before. On Pocket Notes'
     * page her keep box starts unchecked (lin's keep is not hers), and a fresh page shows her keep,
     * whose tap unkeeps it and leaves lin's.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void anotherUsersKeepsAreTheirOwn() throws Exception {
        // A first load as lin, so any list kept from it would show up in ada's.
        assertTrue(shows(favourites("Pocket Notes"), "Pocket Notes"));
        UserSession.logout(RuntimeEnvironment.getApplication());
        AppDetail ada = new AppDetail();
        ada.userId = "1";
        ada.nickName = "ada";
        TestServer.signIn(server, "1", ada);
        // ada keeps Open Chess only. lin's seeded keep of Pocket Notes stays under userId "2".
        keep("org.example.chess", "1");
        CheckBox box = keepBox();
        assertFalse(box.isChecked());
        box.performClick();
        // The keep goes to the server asynchronously, so this waits for the box to turn checked.
        TestServer.await(box::isChecked);
        // A freshly built page reads her keep back from the server, not from the first box's
        // state.
        CheckBox again = keepBox();
        assertTrue(again.isChecked());
        again.performClick();
        TestServer.await(() -> !again.isChecked());
        // lin's keep survives ada's unkeep.
        assertNotNull(server.data.find("app_keeps", "userId", "2"));
        // Two keeps remain: lin's Pocket Notes and ada's Open Chess. Her Pocket Notes keep was
        // added and then removed.
        assertEquals(2, server.data.list("app_keeps").size());
        View root = favourites("Open Chess");
        assertTrue(shows(root, "Open Chess"));
        assertFalse(shows(root, "Pocket Notes"));
    }

    /** Pocket Notes' page, opened as the app opens it, once its keep box is bound. */
    private static CheckBox keepBox() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAppDetail(host, SimpleDisplayInfo.create("", null, "org.example.notes"));
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        CheckBox box = detail.findViewById(R.id.keep_checkbox);
        // A click before the listener is set would do nothing, so this waits for it.
        TestServer.await(box::hasOnClickListeners);
        return box;
    }

    private void keep(String packageName, String userId) {
        JsonObject kept = new JsonObject();
        kept.addProperty("package_name", packageName);
        kept.addProperty("userId", userId);
        server.data.add("app_keeps", kept);
    }

    /** The favourites' root once it shows text. */
    private static View favourites(String text) throws InterruptedException {
        Activity favourites = Robolectric.buildActivity(FavouriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavouriteActivity.class)).setup().get();
        return awaitText(favourites.getWindow().getDecorView(), text);
    }

    /** root once it shows text. */
    private static View awaitText(View root, String text) throws InterruptedException {
        // Up to 100 rounds of a 30 ms sleep and a 100 ms looper run. It returns root even if text
        // never shows, so callers must assert.
        for (int i = 0; i < 100 && !shows(root, text); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return root;
    }

    private static View find(View view, String text) {
        // Only visible text views count. contentEquals matches styled text as well as plain
        // strings.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Public because UserInfoEditActivityTest uses it too.
     */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
