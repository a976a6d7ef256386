/*
 * Robolectric tests of SubmitCommentV2Activity. Each test opens the composer through AppNavigator,
 * from a bare host or a topic page, and drives it through its views: the rich editor, rating bar,
 * toolbar done action, picture picker, emoji panel and image strip. start runs a server and signs
 * in user "2", lin; stop shuts the server down, clears HttpHelper.captchaCode and closes the
 * AppDatabase singleton. A post is checked as the last JSON object under "comments" in the
 * server's data, and every wait is a bounded poll through waitFor or the shared idle helper.
 */
package com.brilatia.aegoo.post.activity;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.SpecialCommentActivity;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.main.activity.CaptchaDialogFragment;
import com.brilatia.aegoo.person.activity.FavouriteActivityTest;
import com.brilatia.aegoo.person.model.SpecialDisplayInfo;
import com.brilatia.aegoo.post.adapter.SubmitCommentImageAdapter;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.api.HttpHelper;
import app.comment.model.CommentIntentFactory;
import app.config.account.UserSession;
import app.db.AppDatabase;
import app.db.dao.CommentDraftDao;
import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import d.g.c.a.ContentRecord;
import io.techery.properratingbar.ProperRatingBar;
import server.ApiServer;
import server.TestServer;

/** The comment composer: opened from a feed, checked, posted to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitCommentV2ActivityTest {
    /**
     * Server for the current test; lastComment reads posted comments from it and tests put flags
     * such as captcha and auditNew into its data.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        AppDetail lin = new AppDetail();
        lin.userId = "2";
        lin.nickName = "lin";
        // lin, user "2", is the signed-in author; postFromTopicMenuShowsInItsFeed looks for this
        // nickname on the topic feed.
        TestServer.signIn(server, "2", lin);
    }

    @After
    public void stop() {
        TestServer.stop(server);
        // captchaCode is a static field, so the code entered in
        // captchaErrorAsksForTheCodeAndRetries is cleared here to keep it from reaching later
        // tests.
        HttpHelper.captchaCode = null;
        // The database singleton, where backSavesADraft stores its draft, is closed after every
        // test.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * Builds the composer from the last intent started by from, so it must be called right after a
     * navigation from that activity.
     */
    private static SubmitCommentV2Activity started(Activity from) {
        return Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens a review of the app with hint org.example.notes, default extras and 0 as the last
     * argument; such a review needs a rating before it is sent.
     */
    private static SubmitCommentV2Activity openReview() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ContentRecord app = new ContentRecord();
        app.hint = "org.example.notes";
        AppNavigator.openSubmitComment(home, CommentIntentFactory.createReviewsParam(home, app, new CommentParamV2Extra(), 0));
        return started(home);
    }

    private static void write(SubmitCommentV2Activity composer, String text) {
        ((NewRichEditor) composer.findViewById(R.id.rich_editor)).setHtml(text);
    }

    /**
     * Triggers the toolbar's done item the way a menu tap does, then idles for 200 so a validation
     * toast or the request can run.
     */
    private static void send(SubmitCommentV2Activity composer) throws Exception {
        ((Toolbar) composer.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        idle(200);
    }

    /** Sends and waits for the screen to close. */
    private static void post(SubmitCommentV2Activity composer) throws Exception {
        send(composer);
        waitFor(composer::isFinishing);
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of idle(50), about 5 s; when the condition never holds it returns
        // without failing, so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) idle(50);
    }

    private JsonObject lastComment() {
        // Last entry of the "comments" list, the post most recently received by the server.
        return server.data.list("comments").get(server.data.list("comments").size() - 1).getAsJsonObject();
    }

    @Test
    public void postFromTopicMenuShowsInItsFeed() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the topic "Note apps" with id "1".
        AppNavigator.openSpecialComment(home, SpecialDisplayInfo.create("Note apps", "1"));
        SpecialCommentActivity topic = Robolectric.buildActivity(SpecialCommentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(500);
        // The view with this raw id on the topic page starts the composer for a post in the topic.
        topic.findViewById(2131296910).performClick();
        SubmitCommentV2Activity composer = started(topic);
        write(composer, "Plain text files, synced by hand.");
        post(composer);
        assertTrue(composer.isFinishing());
        // The post is filed under the topic's category, topic-1 for topic id "1".
        assertEquals("topic-1", lastComment().get("categoryId").getAsString());
        MultipleItemCMSAdapter feed = (MultipleItemCMSAdapter) ((MultiTypeRecyclerView) topic.findViewById(R.id.multi_type_recycler_view)).getRecyclerView().getAdapter();
        // The feed reloads after the post; the wait ends once it holds two items.
        waitFor(() -> feed.getData().size() == 2);
        assertEquals(2, feed.getData().size());
        // The feed's first item holds, in its banner, the comment with the id the server gave the
        // new post.
        assertEquals(lastComment().get("id").getAsLong(), feed.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        // Under its author, the signed-in lin.
        assertTrue(FavouriteActivityTest.shows(topic.getWindow().getDecorView(), "lin"));
    }

    @Test
    public void reviewNeedsRatingThenPostsToTheApp() throws Exception {
        SubmitCommentV2Activity composer = openReview();
        int before = server.data.list("comments").size();
        write(composer, "Works offline too.");
        // This send has text but no rating, so it only shows the rating toast and adds no comment.
        send(composer);
        assertTrue(ShadowToast.showedToast(composer.getString(R.string.submit_need_rating)));
        assertEquals(before, server.data.list("comments").size());
        ((ProperRatingBar) composer.findViewById(R.id.rating_bar)).setRating(4);
        // With rating 4 set, the same text is posted as a REVIEW for the app's hint.
        post(composer);
        assertEquals("REVIEW", lastComment().get("type").getAsString());
        assertEquals("org.example.notes", lastComment().get("hint").getAsString());
        assertEquals(4, lastComment().get("rating").getAsInt());
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        SubmitCommentV2Activity composer = openReview();
        int before = server.data.list("comments").size();
        ((ProperRatingBar) composer.findViewById(R.id.rating_bar)).setRating(5);
        // Rating set but editor empty: the content toast shows and the comment count stays the
        // same.
        send(composer);
        assertTrue(ShadowToast.showedToast(composer.getString(R.string.submit_need_content)));
        assertEquals(before, server.data.list("comments").size());
    }

    @Test
    public void moreThanNineImagesAreCut() throws Exception {
        AppDetail user = new AppDetail();
        user.userId = "1";
        user.regType = "LOCAL";
        // A LOCAL user is saved to UserSession first, so startLoginOrPost opens the composer that
        // started reads below.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(user).getUser());
        List<LocalMedia> media = new ArrayList<>();
        // Twelve media entries whose paths are not written to disk; the composer keeps 9 in its
        // strip and toasts that the rest were cut.
        for (int i = 0; i < 12; i++) media.add(new LocalMedia("/pictures/" + i + ".png", 0, 1, "image/png"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.startLoginOrPost(home, media);
        SubmitCommentV2Activity composer = started(home);
        RecyclerView strip = composer.findViewById(R.id.submit_comment_img_rv);
        assertEquals(9, ((SubmitCommentImageAdapter) strip.getAdapter()).getData().size());
        assertTrue(ShadowToast.showedToast(composer.getString(R.string.submit_images_cut)));
    }

    @Test
    public void picturesFromThePickerArePosted() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Writes two 8 by 6 PNGs, a.png and b.png, for the picker to list.
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens with an empty media list, so every image in the strip comes from the picker.
        AppNavigator.openSubmitComment(home, CommentIntentFactory.createForMedia(home, new ArrayList<>()));
        SubmitCommentV2Activity composer = started(home);
        composer.findViewById(R.id.camera_iv).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's rows are, in order, a CheckBox for each picture and then the confirm
        // button.
        LinearLayout rows = (LinearLayout) scroll.getChildAt(0);
        ((CheckBox) rows.getChildAt(0)).setChecked(true);
        ((CheckBox) rows.getChildAt(1)).setChecked(true);
        ((Button) rows.getChildAt(2)).performClick();
        // Hands the picker's result code and data back to the composer as if the picker had
        // finished.
        shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView strip = composer.findViewById(R.id.submit_comment_img_rv);
        // Both picked files are in the composer's image strip.
        assertEquals(2, ((SubmitCommentImageAdapter) strip.getAdapter()).getData().size());
        write(composer, "Two screenshots.");
        post(composer);
        String text = lastComment().get("text").getAsString();
        // Both file names appear in the posted text.
        assertTrue(text, text.contains("a.png") && text.contains("b.png"));
    }

    @Test
    public void storyFromTopicMenuCarriesItsCroppedTitleImage() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.png"))) {
            // A 40 by 40 PNG, square, so the crop to the title shape changes its height.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSpecialComment(home, SpecialDisplayInfo.create("Note apps", "1"));
        SpecialCommentActivity topic = Robolectric.buildActivity(SpecialCommentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // A different raw id on the topic page, which opens the composer for a story with a title
        // image.
        topic.findViewById(2131296912).performClick();
        SubmitCommentV2Activity composer = started(topic);
        composer.findViewById(R.id.title_image_rl).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((CheckBox) ((LinearLayout) scroll.getChildAt(0)).getChildAt(0)).setChecked(true);
        shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the pick, the title image view is shown.
        assertEquals(android.view.View.VISIBLE, composer.findViewById(R.id.title_image_iv).getVisibility());
        ((EditText) composer.findViewById(R.id.edit_title_et)).setText("My setup");
        write(composer, "Notes on a tablet.");
        post(composer);
        assertEquals("My setup", lastComment().get("title").getAsString());
        // The crop below: 40 wide at 13:6 is 40 × 6 / 13 ≈ 18.46, which the posted img tag carries
        // as height 18.
        assertEquals("STORY", lastComment().get("type").getAsString());
        // The 40x40 picture was cut to the 13:6 title shape.
        assertTrue(lastComment().get("text").getAsString().contains("width=\"40\" height=\"18\""));
    }

    @Test
    public void youTubeLinkGoesIntoTheText() throws Exception {
        SubmitCommentV2Activity composer = openReview();
        composer.findViewById(R.id.video_iv).performClick();
        idle(50);
        // Tapping the video icon opens an AlertDialog, taken as the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input field is found by searching its view tree.
        EditText link = firstEditText(dialog.getWindow().getDecorView());
        link.setText("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String html = ((NewRichEditor) composer.findViewById(R.id.rich_editor)).getHtml();
        // The editor's HTML carries the link's video id in a data-video-id attribute.
        assertTrue(html, html.contains("data-video-id='dQw4w9WgXcQ'"));
    }

    /**
     * Depth-first search that returns the first EditText in tree order, or null when there is
     * none.
     */
    private static EditText firstEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void captchaErrorAsksForTheCodeAndRetries() throws Exception {
        // With a captcha value in the server's data, the first send is expected to fail and make
        // the composer show CaptchaDialogFragment.
        server.data.put("captcha", new JsonPrimitive("k3p9"));
        SubmitCommentV2Activity composer = openReview();
        ((ProperRatingBar) composer.findViewById(R.id.rating_bar)).setRating(3);
        write(composer, "Fine.");
        send(composer);
        // Waits until the composer has added a fragment, the captcha dialog.
        waitFor(() -> !composer.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = (DialogFragment) composer.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof CaptchaDialogFragment);
        ((EditText) dialog.getDialog().findViewById(R.id.edt_captcha_code)).setText("k3p9");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(composer::isFinishing);
        // After the code is entered, the retry posts the same text and the composer closes.
        assertEquals("Fine.", lastComment().get("text").getAsString());
        assertTrue(composer.isFinishing());
    }

    @Test
    public void commentSentToAuditClosesTheScreen() throws Exception {
        // With auditNew set, the post lands in the server's "audit" list.
        server.data.put("auditNew", new JsonPrimitive(true));
        SubmitCommentV2Activity composer = openReview();
        ((ProperRatingBar) composer.findViewById(R.id.rating_bar)).setRating(2);
        write(composer, "Needs a dark theme.");
        post(composer);
        assertTrue(composer.isFinishing());
        // One audit entry was added, and the composer still closes.
        assertEquals(1, server.data.list("audit").size());
    }

    @Test
    public void backSavesADraft() throws Exception {
        SubmitCommentV2Activity composer = openReview();
        write(composer, "Half a thought");
        // Back with unsent text opens a confirm dialog; its positive button saves the draft and
        // closes the screen.
        composer.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CommentDraftDao drafts = new CommentDraftDao();
        // The draft is written asynchronously, so this waits until the table holds an entry.
        waitFor(() -> drafts.queryAllSize() > 0);
        assertTrue(composer.isFinishing());
        assertEquals("Half a thought", drafts.queryAll().get(0).getContent());
    }

    @Test
    public void emojiTappedInThePanelIsPosted() throws Exception {
        SubmitCommentV2Activity composer = openReview();
        ((ProperRatingBar) composer.findViewById(R.id.rating_bar)).setRating(5);
        NewRichEditor editor = composer.findViewById(R.id.rich_editor);
        // A down event at 1,1 on the editor, as a tap would send before focus moves to it.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Robolectric's WebView hands requestFocus to an engine proxy that answers false; a device's
        // engine ends in View's own focus gain, which is taken here.
        ReflectionHelpers.callInstanceMethod(View.class, editor, "handleFocusGainInternal",
                ReflectionHelpers.ClassParameter.from(int.class, View.FOCUS_DOWN),
                ReflectionHelpers.ClassParameter.from(Rect.class, null));
        // Opens the emoji panel, then idles so its list is laid out.
        composer.findViewById(R.id.emoji_cb).performClick();
        idle(50);
        RecyclerView panel = composer.findViewById(R.id.emoji_panel);
        // Taps the first emoji in the panel into the focused editor.
        panel.findViewHolderForAdapterPosition(0).itemView.performClick();
        post(composer);
        // Nothing else was typed, so the posted text is exactly that emoji.
        assertEquals("\uD83D\uDE00", lastComment().get("text").getAsString());
    }

    @Test
    public void imagesDraggedIntoAnotherOrderArePostedSo() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        List<LocalMedia> media = new ArrayList<>();
        for (String name : new String[]{"first.png", "second.png"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Unlike the twelve fake paths above, these media entries point to files that exist.
            media.add(new LocalMedia(file.getPath(), 0, 1, "image/png"));
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSubmitComment(home, CommentIntentFactory.createForMedia(home, media));
        SubmitCommentV2Activity composer = started(home);
        RecyclerView strip = composer.findViewById(R.id.submit_comment_img_rv);
        // Idles so the strip lays out holders for both images.
        idle(50);
        // The callback of the ItemTouchHelper on the strip, as a long-press drag drives it.
        ItemTouchHelper.Callback drag = null;
        for (int i = 0; i < strip.getItemDecorationCount(); i++) {
            // The helper's callback is read from its private mCallback field, since
            // ItemTouchHelper does not expose it.
            if (strip.getItemDecorationAt(i) instanceof ItemTouchHelper) drag = ReflectionHelpers.getField(strip.getItemDecorationAt(i), "mCallback");
        }
        RecyclerView.ViewHolder held = strip.findViewHolderForAdapterPosition(0);
        // Selecting, moving the holder at position 0 onto position 1 and then clearing it follows
        // the calls of a real long-press drag.
        drag.onSelectedChanged(held, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(strip, held, strip.findViewHolderForAdapterPosition(1));
        drag.clearView(strip, held);
        write(composer, "Second first.");
        post(composer);
        String text = lastComment().get("text").getAsString();
        // second.png must appear in the text, and before first.png, matching the new order in the
        // strip.
        assertTrue(text, text.indexOf("second.png") >= 0 && text.indexOf("second.png") < text.indexOf("first.png"));
    }
}
