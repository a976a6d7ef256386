package com.brilatia.aegoo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.pages.AppDetailCommentFragment;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.services.TestDownloads;

import app.config.account.UserSession;
import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.store.core.settings.SettingsManager;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The app detail screen as AppNavigator opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    /**
     * Replaced for each test by startServer, so data edits never carry over between tests.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // The download test's task is kept in the process-wide database; the next test gets a fresh one.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * 40 rounds give 4 s of looper time and about 2 s of real time. The sleep lets server threads
     * reply, and idleFor runs the callbacks they post and moves the looper clock forward for
     * delayed work.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Stores a local-login user ("1", "ada") in UserSession. The record is built as an AppDetail
     * and converted by UserSession.toLoginUser.
     */
    private static void signIn() {
        AppDetail user = new AppDetail();
        user.userId = "1";
        user.username = "ada";
        user.nickName = "ada";
        user.regType = LoginUser.LOGIN_LOCAL;
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(user).getUser());
    }

    /**
     * Adds or replaces one field on the app whose "hint" is packageName in the server's "apps"
     * data. It must run before open(), because the screen loads the app when it opens.
     */
    private void setApp(String packageName, String field, JsonElement value) {
        server.data.find("apps", "hint", packageName).add(field, value);
    }

    private AppDetailActivity open(String packageName) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the package name is given; the display name is empty and the middle argument is
        // null.
        AppNavigator.openAppDetail(host, SimpleDisplayInfo.create("", null, packageName));
        Intent intent = shadowOf(host).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    @Test
    public void showsTheServersApp() throws Exception {
        Activity detail = open("org.example.chess");
        // Collapsing the header shows the app's name in the toolbar.
        ((AppBarLayout) detail.findViewById(R.id.my_tab)).setExpanded(false, false);
        // Runs the app bar's posted updates so the toolbar title reflects the collapsed state
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // "Open Chess" is the name the server data holds for org.example.chess.
        assertEquals("Open Chess", ((TextView) detail.findViewById(R.id.toolbar_title_tv)).getText().toString());
    }

    @Test
    public void eachCommentButtonOpensItsScreen() throws Exception {
        signIn();
        AppDetailActivity detail = open("org.example.chess");
        // Switches the pager, without smooth scrolling, to whichever page holds the comment
        // fragment, so the comment buttons are the ones clicked.
        for (int i = 0; i < detail.fragments.length; i++) {
            if (detail.fragments[i] instanceof AppDetailCommentFragment) detail.viewPager.setCurrentItem(i, false);
        }
        // Evaluate, post and story write a comment; review picks the apk first.
        int[] buttons = {R.id.action_evaluation_btn, R.id.action_post_btn, R.id.action_review_btn, R.id.action_story_btn};
        // Index-matched to buttons: the expected screen for the button at the same position.
        Class<?>[] screens = {SubmitCommentV2Activity.class, SubmitCommentV2Activity.class, ApkListActivity.class, SubmitCommentV2Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // activity started by that click.
            assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTagChipOpensTheAppsTagListWhoseTagsOpenTheirPageAndEditor() throws Exception {
        Activity detail = open("org.example.chess");
        // The flow layout of tag chips; the first chip opens the tag list.
        ViewGroup tags = detail.findViewById(R.id.app_flag_tfl);
        tags.getChildAt(0).performClick();
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppTagListActivity.class.getName(), list.getComponent().getClassName());
        AppTagListActivity tagList = Robolectric.buildActivity(AppTagListActivity.class, list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((MultiTypeRecyclerView) tagList.findViewById(R.id.multi_type_recycler_view)).getRecyclerView();
        // The tag list shows one row for the app's tags in the server data.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        assertEquals(CommonActivity.class.getName(), shadowOf(tagList).getNextStartedActivity().getComponent().getClassName());
        tagList.findViewById(R.id.edit_tag_ll).performClick();
        assertEquals(AddTagAgoActivity.class.getName(), shadowOf(tagList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingAppHidesRetryAndInstall() throws Exception {
        // A package that has no entry in the server's apps data.
        Activity detail = open("org.example.none");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.load_failed_view).getVisibility());
        // Only "not visible" is asserted, so either GONE or INVISIBLE passes, for both the retry
        // button and the install area.
        assertTrue(detail.findViewById(R.id.load_failed_refresh_btn).getVisibility() != View.VISIBLE);
        assertTrue(detail.findViewById(R.id.install_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void followAndUnfollowReachTheServer() throws Exception {
        signIn();
        AppDetailActivity detail = open("org.example.chess");
        // Following adds a row keyed by "hint" to the server's app_follows list.
        shadowOf(detail).clickMenuItem(R.id.app_detail_add_favorite);
        settle();
        assertNotNull(server.data.find("app_follows", "hint", "org.example.chess"));
        // The screen records a followed app by setting the deleted field of its AppDetail.
        assertTrue(detail.getAppDetail().deleted);
        // The unfollow menu item removes the same row, checked by the null result below.
        shadowOf(detail).clickMenuItem(R.id.app_detail_remote_favorite);
        settle();
        assertNull(server.data.find("app_follows", "hint", "org.example.chess"));
    }

    @Test
    public void keepReachesTheServer() throws Exception {
        signIn();
        AppDetailActivity detail = open("org.example.chess");
        // Keep is stored on the server under package_name rather than hint.
        detail.findViewById(R.id.keep_checkbox).performClick();
        settle();
        assertNotNull(server.data.find("app_keeps", "package_name", "org.example.chess"));
        assertTrue(((CheckBox) detail.findViewById(R.id.keep_checkbox)).isChecked());
    }

    @Test
    public void copyLinkAndShare() throws Exception {
        AppDetailActivity detail = open("org.example.chess");
        shadowOf(detail).clickMenuItem(R.id.app_detail_copy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the API base from the aegoo.api.base system property, followed by
        // "app/" and the package name.
        assertEquals(System.getProperty("aegoo.api.base") + "app/org.example.chess", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        // Share shows a dialog fragment instead of starting an activity, so the fragment manager
        // is checked.
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void preRegisterReachesTheServer() throws Exception {
        // A price object carrying a url turns the install button into a pre-register button.
        JsonObject extra = new JsonObject();
        extra.addProperty("url", "https://example.org/chess");
        setApp("org.example.chess", "price", extra);
        AppDetailActivity detail = open("org.example.chess");
        detail.findViewById(R.id.install_btn).performClick();
        settle();
        assertNotNull(server.data.find("pre_registers", "package_name", "org.example.chess"));
        // The screen marks a pre-registered app through the sponsored field of its AppDetail.
        assertTrue(detail.getAppDetail().sponsored);
        TextView button = detail.findViewById(R.id.install_btn);
        assertEquals(detail.getString(R.string.pre_registered), button.getText().toString());
        // The second tap cancels the registration.
        button.performClick();
        settle();
        assertNull(server.data.find("pre_registers", "package_name", "org.example.chess"));
        // After the cancel, the label returns to the pre-register text.
        assertEquals(detail.getString(R.string.pre_register), button.getText().toString());
    }

    @Test
    public void requestUpdateReachesTheServer() throws Exception {
        // apkAvailable alone, without downloadable, makes the install button request an update.
        setApp("org.example.chess", "apkAvailable", new JsonPrimitive(true));
        AppDetailActivity detail = open("org.example.chess");
        detail.findViewById(R.id.install_btn).performClick();
        settle();
        assertNotNull(server.data.find("update_requests", "package_name", "org.example.chess"));
        // The notice names the app.
        assertEquals(detail.getString(R.string.request_update_message, "Open Chess"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void installButtonFollowsTheDownloadAndItsPause() throws Exception {
        // The server holds the file back until the download has been paused.
        CountDownLatch paused = new CountDownLatch(1);
        // Any request for a path under "files/" blocks until the latch opens or 10 s pass. It
        // answers "apk" bytes only if the latch opened in time.
        server.on("files/", call -> paused.await(10, TimeUnit.SECONDS) ? "apk".getBytes() : null);
        TestDownloads downloads = new TestDownloads(RuntimeEnvironment.getApplication());
        setApp("org.example.chess", "apkAvailable", new JsonPrimitive(true));
        setApp("org.example.chess", "downloadable", new JsonPrimitive(true));
        AppDetailActivity detail = open("org.example.chess");
        Button install = detail.findViewById(R.id.install_btn);
        install.performClick();
        // Delivers the started download before the label is read, so the button shows the 0
        // percent cancel text.
        downloads.deliver();
        assertEquals(detail.getString(R.string.download_cancel_percent, 0), install.getText().toString());
        // The second tap, made while the percent label shows, pauses the download; the task then
        // reads as canceled.
        install.performClick();
        settle();
        // Opened only after the pause, so the held file cannot complete the download before the
        // pause is checked.
        paused.countDown();
        assertTrue(SettingsManager.getInstance(detail).findTaskByPackage("org.example.chess").isCanceled());
        assertEquals(detail.getString(R.string.download), install.getText().toString());
    }
}
