/*
 * Opens UserInfoEditActivity for user "1", signed in as a LOCAL account, and changes one profile
 * field per test through the same dialogs, pickers and screens a user would. Each test waits for
 * the change to reach the UserSession and then checks the matching record in the TestServer's
 * users, avatars or social_accounts data. The nickname test follows the new name from the edit
 * screen, through a topic's composer, into the topic's feed. SocialSignIn is reset after each test
 * so a preset account never carries over.
 */
package com.brilatia.aegoo.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.SpecialCommentActivity;
import com.brilatia.aegoo.person.model.SpecialDisplayInfo;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.widgets.NewRichEditor;

import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;
import social.SocialSignIn;

/** A field picked in the profile editor is saved on the server and in the session. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        info.regType = "LOCAL";
        // The LOCAL reg type matters for the social test: binding Google then adds a provider link
        // to this account.
        TestServer.signIn(server, "1", info);
    }

    @After
    public void stopServer() {
        SocialSignIn.reset();
        TestServer.stop(server);
    }

    private static UserInfoEditActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The editor is built from the intent AppNavigator.openUserInfoEdit starts from a bare
        // caller, so it gets the extras the app passes.
        AppNavigator.openUserInfoEdit(caller);
        return Robolectric.buildActivity(UserInfoEditActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void genderIsSaved() throws Exception {
        UserInfoEditActivity edit = open();
        edit.findViewById(R.id.user_info_edit_gender_rl).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the gender dialog is the choice this test expects to save as "female". The
        // loop waits up to about 3 s for the session to change before the server record is
        // checked.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        for (int i = 0; i < 100 && !"female".equals(UserSession.getLoginUser(edit).getGender()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("female", server.data.find("users", "userId", "1").get("gender").getAsString());
        assertEquals("female", UserSession.getLoginUser(edit).getGender());
    }

    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        UserInfoEditActivity edit = open();
        // A 40x20 PNG is written into the app's external pictures folder so the picker has an
        // image to list.
        File pictures = edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.user_info_edit_head_rl).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the avatar dialog starts the picture selector for a result; that intent builds
        // PictureSelectorActivity.
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        // The image rows are the first child of the first child of the content view; the first row
        // is clicked to pick me.png.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        rows.getChildAt(0).performClick();
        // The picker's result code and intent are handed back to the editor as if the picker had
        // returned, which starts the upload.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> UserSession.getLoginUser(edit).getAvatarUrl().endsWith("/avatars/1"));
        assertTrue(UserSession.getLoginUser(edit).getAvatarUrl().endsWith("/avatars/1"));
        // The avatar URL must end in /avatars/1, and the server must hold non-empty bytes for user
        // "1".
        assertFalse(server.data.find("avatars", "userId", "1").get("bytes").getAsString().isEmpty());
    }

    @Test
    public void anEditedNicknameShowsWhenTheProfileIsOpenedAgainAndOnTheNextComment() throws Exception {
        UserInfoEditActivity edit = open();
        edit.findViewById(R.id.user_info_edit_nickname_rl).performClick();
        Activity frame = Robolectric.buildActivity(com.brilatia.aegoo.main.activity.FrameActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) frame.findViewById(R.id.update_nick_name_et)).setText("Ada L");
        // Saving the nickname finishes the FrameActivity; a fresh editor opened afterwards must
        // read "Ada L", so the name was stored and not just shown.
        frame.findViewById(R.id.update_nick_save_bt).performClick();
        await(frame::isFinishing);
        assertEquals("Ada L", ((TextView) open().findViewById(R.id.user_info_edit_nickname_iv)).getText().toString());
        // A post from a topic's page then shows in its feed under the new name.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A post made from topic "1"'s composer must appear in that topic's feed under the new
        // name; FavouriteActivityTest.shows searches the topic's view tree.
        AppNavigator.openSpecialComment(home, SpecialDisplayInfo.create("Note apps", "1"));
        Activity topic = Robolectric.buildActivity(SpecialCommentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        topic.findViewById(R.id.floating_action_button_post).performClick();
        Activity composer = Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        ((NewRichEditor) composer.findViewById(R.id.rich_editor)).setHtml("Renamed.");
        ((Toolbar) composer.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        await(() -> FavouriteActivityTest.shows(topic.getWindow().getDecorView(), "Ada L"));
        assertTrue(FavouriteActivityTest.shows(topic.getWindow().getDecorView(), "Ada L"));
    }

    @Test
    public void privacySwitchIsSaved() throws Exception {
        UserInfoEditActivity edit = open();
        CompoundButton privacy = edit.findViewById(R.id.user_info_switch);
        privacy.performClick();
        await(() -> UserSession.getLoginUser(edit).getPrivacySetting().length > 0);
        // Switching privacy on stores the array ["PROFILE"]. Switching it off stores a one-element
        // array holding an empty string, not an empty array, which is why the session check reads
        // element 0.
        assertEquals("[\"PROFILE\"]", server.data.find("users", "userId", "1").get("privacy").toString());
        privacy.performClick();
        await(() -> UserSession.getLoginUser(edit).getPrivacySetting()[0].isEmpty());
        assertEquals("[\"\"]", server.data.find("users", "userId", "1").get("privacy").toString());
        await(() -> !privacy.isChecked());
        assertFalse(privacy.isChecked());
    }

    @Test
    public void socialAccountIsBoundUnlessTheSignInIsCancelled() throws Exception {
        UserInfoEditActivity edit = open();
        // With no preset account, Twitter sign-in ends with a "cancelled" toast and nothing is
        // bound.
        edit.findViewById(R.id.rl_twitter).performClick();
        await(() -> "cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
        // The preset Google account binds: its row is disabled, the provider nickname is shown,
        // Twitter stays available, and the server links g-42 to user "1".
        SocialSignIn.setResult(new SocialSignIn.Account("google", "g-42", "Ada G"));
        edit.findViewById(R.id.rl_google).performClick();
        await(() -> !edit.findViewById(R.id.rl_google).isEnabled());
        assertEquals("Ada G", ((TextView) edit.findViewById(R.id.tv_google_nick_name)).getText().toString());
        assertTrue(edit.findViewById(R.id.rl_twitter).isEnabled());
        assertEquals("1", server.data.find("social_accounts", "socialId", "g-42").get("userId").getAsString());
    }

    @Test
    public void logoutEndsTheSession() {
        UserInfoEditActivity edit = open();
        edit.findViewById(R.id.user_info_logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive dialog button confirms logout; one looper idle is enough for the screen to
        // finish and the session to end.
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertFalse(UserSession.isLoggedIn(edit));
    }

    @Test
    public void aCancelledBirthdayIsNotSavedWithTheNextGender() throws Exception {
        UserInfoEditActivity edit = open();
        edit.findViewById(R.id.user_info_edit_birthday_rl).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2000, 0, 1);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.user_info_edit_gender_rl).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        await(() -> "female".equals(UserSession.getLoginUser(edit).getGender()));
        assertEquals("female", server.data.find("users", "userId", "1").get("gender").getAsString());
        assertFalse(server.data.find("users", "userId", "1").has("birthday"));
    }
}
