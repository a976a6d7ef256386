/*
 * Drives AppDetailActivity under Robolectric against the ApiServer from TestServer, whose
 * server.data rows each test edits before the page opens. The tab helper opens the page through
 * AppNavigator and switches its ViewPager to the score tab (1) or the comment tab (2). It also
 * sets the detail and fragment fields, so it must run before anything reads them, including
 * tapMoreMenu. comment clones comment 1 into a new row, and signIn writes user 7 into UserSession
 * so that author-only menu actions and the nickname check apply. Assertions read the
 * MultipleItemCMSAdapter's header, footer and rows, or build the next started activity from its
 * intent.
 */
package com.brilatia.aegoo.pages;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.config.account.UserSession;
import androidx.appcompat.widget.Toolbar;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.brilatia.aegoo.main.activity.FrameActivity;
import d.g.c.a.AppDetail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.devicestats.AppNavigator;
import app.menu.option.SortOption;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.cms.activity.CommentSecondActivity;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import server.ApiServer;
import server.TestServer;

/** An app's score and comment tabs, as AppDetailActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailCommentFragmentTest {
    /**
     * Started before each test and stopped after it; every test seeds its data through
     * server.data.
     */
    private ApiServer server;
    /**
     * Set by tab() and read by the assertions and helpers that follow it; null until tab() has
     * run.
     */
    private AppDetailActivity detail;
    private AppDetailCommentFragment fragment;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /**
     * Opens the app page for packageName the way a tap would: openAppDetail starts an intent from
     * a plain host Activity, and AppDetailActivity is built from that recorded intent. The idle
     * after setup lets the first loads return, and the idle after setCurrentItem lets the chosen
     * page build its view. Without them, getView() can be null or the list empty.
     */
    private RecyclerView tab(String packageName, int position) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openAppDetail(home, SimpleDisplayInfo.create("", null, packageName));
        detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(1500);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        idle(1500);
        // AppDetailActivity's private fragments array is read by reflection and indexed like the
        // ViewPager pages, so position must be valid for both.
        Fragment[] fragments = ReflectionHelpers.getField(detail, "fragments");
        fragment = (AppDetailCommentFragment) fragments[position];
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Adds a comment row cloned from comment 1 with a new id, type and hint (the app's package
     * name, as the apps rows use). The new row keeps every other field of comment 1. deepCopy
     * keeps these edits off comment 1 itself. Callers can add further fields to the returned row,
     * as the createDate and folded cases do.
     */
    private JsonObject comment(int id, String type, String hint) {
        JsonObject c = server.data.find("comments", "id", "1").deepCopy();
        c.addProperty("id", id);
        c.addProperty("type", type);
        c.addProperty("hint", hint);
        server.data.add("comments", c);
        return c;
    }

    @Test
    public void theScoreTabShowsTheRatingAndTheReviews() throws Exception {
        // The header is expected to show this value as the text "4.5".
        server.data.find("apps", "hint", "org.example.notes").addProperty("latitude", 4.5);
        // Three hours back. The expected label is built with the same PrettyTime and default
        // locale, so the check does not depend on the exact wording.
        Date written = new Date(System.currentTimeMillis() - 3 * 3600_000L);
        // The createDate is written as a yyyy-MM-dd HH:mm:ss string, with Locale.US keeping the
        // digits ASCII.
        comment(8, "REVIEW", "org.example.notes").addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(written));
        RecyclerView list = tab("org.example.notes", 1);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) list.getAdapter();
        // The rating header, then the sort menu (hot first on the score page), then the three reviews, best rated first.
        assertEquals("4.5", ((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_average_score)).getText().toString());
        assertEquals(detail.getString(R.string.app_comment_sort_hot),
                ((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(3, adapter.getData().size());
        // Adapter position 1 is the first card, just below the single header view at position 0.
        View card = list.getLayoutManager().findViewByPosition(1);
        assertEquals(new PrettyTime(Locale.getDefault()).format(written),
                ((TextView) card.findViewById(R.id.cms_comment_time)).getText().toString());
        // A tap on the card opens the comment with its replies.
        card.performClick();
        assertEquals(CommentSecondActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foldedCommentsComeOnTap() throws Exception {
        // Comment 9 is folded, so the first load of the chess comment tab leaves it out.
        comment(9, "POST", "org.example.chess").addProperty("folded", true);
        RecyclerView list = tab("org.example.chess", 2);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        // The footer's first child is the control that fetches the folded comments.
        adapter.getFooterLayout().getChildAt(0).performClick();
        idle(1000);
        // After the tap, the folded comment 9 follows the one visible comment, at row 1.
        assertEquals(9, adapter.getData().get(1).getBanner().cmsItems[0].commentInfo.id);
        // The footer is removed once the folded comments are shown.
        assertEquals(0, adapter.getFooterLayoutCount());
    }

    @Test
    public void aVideoPostShowsItsAppWithTheAppsIcon() throws Exception {
        // A single video attachment. A card for a post that carries one is expected to show the
        // app it was posted under, with that app's icon.
        comment(9, "POST", "org.example.chess").add("attachments",
                JsonParser.parseString("[{\"type\": \"tube\", \"tube\": {\"videoId\": \"v1\", \"duration\": \"95\"}}]"));
        RecyclerView list = tab("org.example.chess", 2);
        // The first card's position equals the header count, because header views come first in
        // the adapter.
        View card = list.getLayoutManager().findViewByPosition(((MultipleItemCMSAdapter) list.getAdapter()).getHeaderLayoutCount());
        assertEquals("Open Chess", ((TextView) card.findViewById(R.id.app_game_title_tv_1)).getText().toString());
        assertTrue(TestServer.showsServerImage(card.findViewById(R.id.app_game_icon_riv_1)));
    }

    @Test
    public void theSortMenuReordersTheReviews() throws Exception {
        // Review 1 leads under the default order.
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) tab("org.example.notes", 1).getAdapter();
        // Hot first: the five-star review above the three-star one, newer as it is.
        assertEquals(1, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        // checkLeftMenu with a SortOption of id 2 reloads the list; the text and the last argument
        // are left empty and zero here.
        fragment.checkLeftMenu(new SortOption(2, "", 0));
        idle(1000);
        assertEquals(2, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
    }

    /** Signs in app user 7, with the nickname given or none. */
    private static void signIn(String nickName) {
        AppDetail user = new AppDetail();
        user.userId = "7";
        user.nickName = nickName;
        // Only the local UserSession changes: toLoginUser wraps the AppDetail and getUser gives
        // the stored form. Nothing is sent to the server, unlike TestServer.signIn.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(user).getUser());
    }

    /** Opens the "more" menu of the comment tab's first card and taps the row of that action. */
    private RecyclerView tapMoreMenu(int action) throws Exception {
        RecyclerView list = tab("org.example.chess", 2);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) list.getAdapter();
        // The first card's cms_option_rl opens a popup menu; the card sits at the header count.
        list.getLayoutManager().findViewByPosition(adapter.getHeaderLayoutCount()).findViewById(R.id.cms_option_rl).performClick();
        // Idling the main looper lets the popup show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
        ListView menu = (ListView) content;
        int row = 0;
        while (((MenuItem) menu.getAdapter().getItem(row)).getItemId() != action) row++;
        // performItemClick needs a row view, so one is built from the adapter; row serves as both
        // the position and the id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        return list;
    }

    @Test
    public void theAuthorDeletesACommentFromItsMenu() throws Exception {
        // Makes user 7 the author of comment 3, the chess tab's first card, so the delete action
        // appears in its menu once signIn makes user 7 current.
        server.data.find("comments", "id", "3").getAsJsonObject("user").addProperty("userId", "7");
        signIn("ada");
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) tapMoreMenu(R.id.action_delete).getAdapter();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this comment? This cannot be undone.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously; TestServer.await waits until the row has left the
        // list.
        TestServer.await(() -> adapter.getData().isEmpty());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter.getData().size());
    }

    @Test
    public void shareFromTheMenuOpensTheShareSheet() throws Exception {
        tapMoreMenu(R.id.action_share);
        // Idling lets the share sheet's DialogFragment be added to the activity's fragment
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void ratingWithoutANicknameOpensTheNicknamePage() throws Exception {
        // An empty nickname, so the star tap leads to the nickname page rather than the composer.
        signIn("");
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) tab("org.example.notes", 1).getAdapter();
        ((ViewGroup) adapter.getHeaderLayout().findViewById(R.id.stars_rating_bar)).getChildAt(4).performClick();
        // The started FrameActivity is built from its intent so its fragment and error text can be
        // checked.
        Activity frame = Robolectric.buildActivity(FrameActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(((FrameActivity) frame).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EditMeFragment));
        assertEquals("Set a nickname before you review", ((TextView) frame.findViewById(R.id.update_nick_name_mistake_tv)).getText().toString());
    }

    @Test
    public void aReviewWrittenOnTheAppsPageShowsInItsReviewsTab() throws Exception {
        AppDetail ada = new AppDetail();
        ada.userId = "1";
        ada.nickName = "ada";
        // Signed in on the server as well as locally, with a nickname, so the star tap opens the
        // composer.
        TestServer.signIn(server, "1", ada);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) tab("org.example.notes", 1).getAdapter();
        ((ViewGroup) adapter.getHeaderLayout().findViewById(R.id.stars_rating_bar)).getChildAt(4).performClick();
        // The composer is built from the intent the star tap started.
        SubmitCommentV2Activity composer = Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((NewRichEditor) composer.findViewById(R.id.rich_editor)).setHtml("Syncs in a blink now.");
        ((Toolbar) composer.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        // The notes tab holds two reviews before this one, so three rows means the submitted
        // review has been loaded.
        TestServer.await(() -> adapter.getData().size() == 3);
        assertTrue(adapter.getData().stream().anyMatch(row -> "Syncs in a blink now.".equals(row.getBanner().cmsItems[0].commentInfo.content)));
    }
}
