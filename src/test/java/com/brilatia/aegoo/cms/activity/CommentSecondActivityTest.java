package com.brilatia.aegoo.cms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.comment.CommentActions;
import app.comment.secondary.SecondCommentViewHolder;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.person.share.ShareBottomDialog;
import com.brilatia.aegoo.post.activity.SubmitChildCommentActivity;
import d.g.c.a.BannerItem;
import app.comment.source.CommentSourceType;
import app.devicestats.AppNavigator;
import com.brilatia.aegoo.R;
import core.client.app.util.color.ColorUtils;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import d.g.c.a.AppDetail;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import server.ApiServer;
import server.TestServer;

/** The second-level comment screen, started as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentSecondActivityTest {
    /**
     * Replaced for each test, so rows added by one test never reach another.
     */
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
     * Builds a CmsItem whose commentInfo is also reachable through data.commentInfo, with an empty
     * AppDetail as its user.
     */
    public static CmsItem comment(long id, String type) {
        CmsItem item = new CmsItem();
        item.commentInfo = new CommentInfo2();
        item.commentInfo.id = id;
        item.commentInfo.type = type;
        item.commentInfo.user = new AppDetail();
        item.data = new CmsItem();
        item.data.commentInfo = item.commentInfo;
        return item;
    }

    /** Lets the server answer and the main looper run (its clock moving) for about ms. */
    public static void idle(long ms) throws InterruptedException {
        // Each round sleeps 20 ms of real time and then runs 50 ms of looper time. idle(1000)
        // therefore makes 20 rounds: 1000 ms on the looper clock and about 400 ms of real sleep.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private CommentSecondActivity open(String locate) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // locate names a reply to highlight; null opens the screen without one.
        AppNavigator.openCommentSecondFull(home, comment(1, "REVIEW"), CommentSourceType.NORMAL, "", locate, false, "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        CommentSecondActivity activity = Robolectric.buildActivity(CommentSecondActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    @Test
    public void showsTheCommentWithItsReplies() throws Exception {
        CommentSecondActivity activity = open(null);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) activity.recyclerView.getAdapter();
        // Comment 1 heads the list; its one reply (5) is the only row.
        assertEquals(1, adapter.getData().size());
        // Each row wraps its reply in a banner; the first CmsItem of the banner holds the reply.
        assertEquals(5, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        TextView title = adapter.getHeaderLayout().findViewById(R.id.title_etv);
        assertEquals("Fast and simple.", title.getText().toString());
    }

    @Test
    public void theAppCardUnderTheCommentOpensTheAppsPage() throws Exception {
        CommentSecondActivity activity = open(null);
        SecondCommentViewHolder head = ReflectionHelpers.getField(activity, "headView");
        // The app card's icon has been loaded from the server's image.
        assertTrue(TestServer.showsServerImage(head.linkIcon));
        head.linkLayout.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), page.getComponent().getClassName());
        // The detail screen gets the package through the simple_display_info extra, read back here
        // with SimpleDisplayInfo.fromJson.
        assertEquals("org.example.notes", SimpleDisplayInfo.fromJson(page.getStringExtra("simple_display_info")).getPackageName());
    }

    @Test
    public void eachSortLabelGetsItsOrder() throws Exception {
        // Replies 5, 7 and 8, oldest first; 7 has the one like.
        for (int id : new int[]{7, 8}) {
            // Copies reply 5 as replies 7 and 8, so all three share the same parent and differ
            // only in id.
            JsonObject reply = server.data.find("comments", "id", "5").deepCopy();
            reply.addProperty("id", id);
            server.data.add("comments", reply);
        }
        // A single vote on 7 makes it the "Best" reply.
        server.data.add("votes", JsonParser.parseString("{\"commentId\": \"7\", \"userId\": \"1\"}").getAsJsonObject());
        CommentSecondActivity activity = open(null);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) activity.recyclerView.getAdapter();
        // The default order puts the newest reply, 8, first.
        assertEquals(8, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        SecondCommentViewHolder head = ReflectionHelpers.getField(activity, "headView");
        String[][] picks = {{"Oldest", "5"}, {"Best", "7"}, {"Newest", "8"}};
        for (String[] pick : picks) {
            head.sortText.performClick();
            idle(100);
            View content = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
            // The popup's content is entered through first children until a ListView is reached,
            // whatever layout wraps the list.
            ListView list = (ListView) content;
            int row = 0;
            while (!pick[0].equals(list.getAdapter().getItem(row).toString())) row++;
            // The row whose item text equals the label is clicked, and the screen reloads the list
            // in that order.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            idle(1000);
            // The label is the failure message; for example "Best" expects reply 7 first.
            assertEquals(pick[0], Long.parseLong(pick[1]), adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        }
    }

    @Test
    public void theLocatedReplyIsFlashedThenRestored() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openCommentSecondFull(home, comment(1, "REVIEW"), CommentSourceType.NORMAL, "", "5", false, "");
        CommentSecondActivity activity = Robolectric.buildActivity(CommentSecondActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Opened with locate "5", so the row for reply 5 first takes the accent colour at 0.2
        // alpha; rowTurns waits up to 3 s for it.
        assertTrue(rowTurns(activity.recyclerView, 1, ColorUtils.applyAlpha(0.2f, activity.getColor(R.color.colorAccent))));
        // Then it fades to the card colour.
        assertTrue(rowTurns(activity.recyclerView, 1, 0x33FFFFFF));
    }

    /** Signs user id in, on the server (its session) and in the app. */
    private void login(String id) {
        AppDetail user = new AppDetail();
        user.userId = id;
        user.nickName = id;
        user.regType = LoginUser.LOGIN_LOCAL;
        // Signs in on both sides: TestServer.signIn registers the id with the server and saves the
        // user for the app.
        TestServer.signIn(server, id, user);
    }

    @Test
    public void aLikeFromTheBottomBarStaysOnTheServer() throws Exception {
        login("2");
        // The bottom bar's like is for the head comment, so the vote row carries commentId 1.
        open(null).findViewById(R.id.praise_parent_view_ll).performClick();
        idle(500);
        assertNotNull(server.data.find("votes", "commentId", "1"));
        // Opened again, the comment shows the like.
        SecondCommentViewHolder head = ReflectionHelpers.getField(open(null), "headView");
        assertTrue(head.likeButton.isChecked());
        // The count comes from the server's vote, and the button shows it as liked.
        assertEquals("1", head.likeCountText.getText().toString());
    }

    @Test
    public void followingTheAuthorReachesTheServer() throws Exception {
        login("2");
        SecondCommentViewHolder head = ReflectionHelpers.getField(open(null), "headView");
        head.followButton.performClick();
        idle(500);
        // The follow button's checked state follows the server's answer.
        assertTrue(head.followButton.isChecked());
        // After the follow, the server's follows list is expected to hold two rows.
        assertEquals(2, server.data.list("follows").size());
    }

    @Test
    public void aCollectedCommentShowsCollectedUntilUncollected() throws Exception {
        login("2");
        // A collection row for comment 1 by user 2, added before opening so the menu starts
        // checked.
        JsonObject row = new JsonObject();
        row.addProperty("commentId", "1");
        row.addProperty("userId", "2");
        server.data.add("collections", row);
        CommentSecondActivity activity = open(null);
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_collect).isChecked());
        menu.performIdentifierAction(R.id.action_collect, 0);
        idle(500);
        // Uncollecting deletes the only row, and the menu item loses its check.
        assertEquals(0, server.data.list("collections").size());
        assertFalse(menu.findItem(R.id.action_collect).isChecked());
    }

    @Test
    public void reportOpensTheReportPageForTheComment() throws Exception {
        CommentSecondActivity activity = open(null);
        ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_report, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Report opens an ACTION_VIEW intent whose data carries comment_id=1 in its query.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("1", page.getData().getQueryParameter("comment_id"));
    }

    @Test
    public void shareOffersTheCommentsLink() throws Exception {
        CommentSecondActivity activity = open(null);
        ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        idle(200);
        // Share shows a ShareBottomDialog fragment instead of starting an activity.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareBottomDialog));
    }

    @Test
    public void theReplyBarOpensTheReplyComposer() throws Exception {
        CommentSecondActivity activity = open(null);
        // The reply bar starts the child comment composer.
        activity.findViewById(R.id.bottom_reply_ll).performClick();
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitChildCommentActivity.class.getName(), composer.getComponent().getClassName());
    }

    @Test
    public void theListFollowsPostedAndDeletedReplies() throws Exception {
        CommentSecondActivity activity = open(null);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) activity.recyclerView.getAdapter();
        CmsItem reply = comment(9, "REPLY");
        // A parent id of 1 names comment 1 as the parent of reply 9.
        reply.commentInfo.parentIds = new long[]{1};
        BannerItem banner = new BannerItem();
        banner.cmsItems = new CmsItem[]{reply};
        // The submitted broadcast adds reply 9 to the list, taking it from 1 row to 2.
        CommentActions.sendCommentSubmitted(activity, banner);
        idle(200);
        assertEquals(2, adapter.getData().size());
        // Deleting 9 leaves the single row for reply 5.
        CommentActions.deleteComment(activity, reply);
        idle(200);
        assertEquals(1, adapter.getData().size());
        assertEquals(5, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
    }

    /** Gives comment 1 a text and two images; the screen opens on a comment of the type. */
    private SecondCommentViewHolder withImages(String type) throws Exception {
        // One text attachment, then images "a" and "b", each giving the same file URL for all four
        // image forms.
        JsonArray attachments = new JsonArray();
        attachments.add(JsonParser.parseString("{\"type\": \"text\", \"value\": \"Look:\"}"));
        for (String name : new String[]{"a", "b"}) {
            String url = "{\"url\": \"file:///" + name + ".png\"}";
            attachments.add(JsonParser.parseString("{\"type\": \"image\", \"image\": {\"original\": " + url
                    + ", \"thumbnail\": " + url + ", \"staticImage\": " + url + ", \"gifImage\": " + url + "}}"));
        }
        server.data.find("comments", "id", "1").add("attachments", attachments);
        // The comment's type decides whether images show in a grid (REVIEW) or inline with the
        // text (STORY).
        server.data.find("comments", "id", "1").addProperty("type", type);
        return ReflectionHelpers.getField(open(null), "headView");
    }

    /** The picture browser the tap started, and the page it shows. */
    private static int pageOpened(View tapped) {
        // The tapped view's context is the comment screen, whose started intent is taken here to
        // build the browser.
        Intent intent = shadowOf((Activity) tapped.getContext()).getNextStartedActivity();
        PictureBrowseActivity browser = Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
        // The current page is 0-based, so 1 means the second picture.
        return ((ViewPager) browser.findViewById(R.id.vp)).getCurrentItem();
    }

    @Test
    public void aReviewsImageGridOpensTheTappedPicture() throws Exception {
        SecondCommentViewHolder head = withImages("REVIEW");
        // Position 1 in the grid is the second image, "b".
        View second = head.imageList.getLayoutManager().findViewByPosition(1);
        second.performClick();
        assertEquals(1, pageOpened(second));
    }

    @Test
    public void aStorysInlineImageOpensThePictures() throws Exception {
        SecondCommentViewHolder head = withImages("STORY");
        // The text, then the two images in line.
        assertEquals(3, head.mediaList.getAdapter().getItemCount());
        // Position 0 holds the text, so position 2 is the second image.
        View second = head.mediaList.getLayoutManager().findViewByPosition(2).findViewById(R.id.content_image_view);
        second.performClick();
        assertEquals(1, pageOpened(second));
    }

    @Test
    public void aStorysHeaderImageOpensTheBrowser() throws Exception {
        server.data.find("comments", "id", "1").addProperty("type", "STORY");
        // A STORY with a header image; tapping it opens the browser at page 0.
        server.data.find("comments", "id", "1").add("image", JsonParser.parseString("{\"original\": {\"url\": \"file:///head.png\"}}"));
        View image = open(null).findViewById(R.id.iv_head_view_bg);
        image.performClick();
        assertEquals(0, pageOpened(image));
    }

    /** Whether the row's background takes the colour within 3 s. */
    static boolean rowTurns(RecyclerView list, int position, int color) throws Exception {
        // 60 rounds of idle(50) give 3 s of looper time. The row is looked up again on each round
        // because the recycler may rebind it, and only a ColorDrawable background is compared.
        for (int t = 0; t < 60; t++) {
            idle(50);
            View row = list.getLayoutManager().findViewByPosition(position);
            if (row != null && row.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.getBackground()).getColor() == color) {
                return true;
            }
        }
        return false;
    }
}
