/*
 * Shows CommentV2Fragment alone in a bare FragmentActivity, set by setRequestParams to a page type
 * (5 for collected comments, 6 for the user's own posts). Rows, cards and taps are checked against
 * the TestServer's ApiServer. collected signs in user 7 and adds one collections row per id before
 * showing type 5. shown commits the fragment synchronously and idles, then returns the
 * RecyclerView inside its MultiTypeRecyclerView. The last test has a web page report a deletion
 * through its JavaScript interface and checks that the already-shown list drops the card.
 */
package com.brilatia.aegoo.pages;

import static com.brilatia.aegoo.cms.activity.CommentSecondActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devicestats.AppNavigator;
import app.headline.cache.HeadlineCache;
import app.web.UriPathResolver;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.UserDetailActivity;
import com.brilatia.aegoo.cms.activity.PictureBrowseActivity;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** The favourites' comment tab (page type 5) lists the comments the user collected. */
@RunWith(RobolectricTestRunner.class)
public class CommentV2FragmentTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /** The collected comments' list, with the comments of ids collected. */
    private RecyclerView collected(String... ids) throws Exception {
        AppDetail user = new AppDetail();
        user.userId = "7";
        user.nickName = "ada";
        // Signed in on the server so its collections rows for user 7 apply.
        TestServer.signIn(server, "7", user);
        for (String id : ids) {
            JsonObject row = new JsonObject();
            row.addProperty("commentId", id);
            row.addProperty("userId", "7");
            server.data.add("collections", row);
        }

        // As FavouriteActivity sets up its comment tab (its tab titles need i11's colour pins).
        return shown(5);
    }

    /**
     * commitNow attaches the fragment before returning, so its view exists once idle has let the
     * first load come back.
     */
    private static RecyclerView shown(int pageType) throws Exception {
        CommentV2Fragment fragment = CommentV2Fragment.newInstance();
        fragment.setRequestParams(pageType);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(1000);
        return ((MultiTypeRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
    }

    @Test
    public void listsTheCollectedComments() throws Exception {
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) collected("3").getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals(3, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
    }

    /** The My tab's "My posts" (page type 6) lists the signed-in user's posts only: lin's 3 and 2. */
    @Test
    public void myPostsListsTheUsersOwn() throws Exception {
        AppDetail lin = new AppDetail();
        lin.userId = "2";
        lin.nickName = "lin";
        // Signed in on the server as user 2, so page type 6 lists that user's own posts.
        TestServer.signIn(server, "2", lin);
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) shown(6).getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals(3, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
        assertEquals(2, adapter.getData().get(1).getBanner().cmsItems[0].commentInfo.id);
    }

    @Test
    public void aCardShowsItsImagesAndATapOpensTheBrowserThere() throws Exception {
        JsonArray attachments = new JsonArray();
        for (String name : new String[]{"a", "b"}) {
            // Each of the two images points all four of its URL fields at the same file URL.
            String url = "{\"url\": \"file:///" + name + ".png\"}";
            attachments.add(JsonParser.parseString("{\"type\": \"image\", \"image\": {\"original\": " + url + ", \"thumbnail\": " + url
                    + ", \"staticImage\": " + url + ", \"gifImage\": " + url + "}}"));
        }
        server.data.find("comments", "id", "3").add("attachments", attachments);
        // Position 1 is the card of the first comment; the adapter has one view ahead of it.
        View card = collected("3").getLayoutManager().findViewByPosition(1);
        RecyclerView grid = card.findViewById(R.id.comment_iamge_recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        View second = grid.getLayoutManager().findViewByPosition(1);
        // Tapping the second image should open the browser on index 1 of its ViewPager.
        second.performClick();
        // The card's context is the FragmentActivity from shown, which records the started intent.
        Intent intent = shadowOf((Activity) card.getContext()).getNextStartedActivity();
        PictureBrowseActivity browser = Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void aCardsAvatarOpensItsAuthorsPage() throws Exception {
        View card = collected("3").getLayoutManager().findViewByPosition(1);
        card.findViewById(R.id.cms_user_head_iv).performClick();
        Intent intent = shadowOf((Activity) card.getContext()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aWebPagesDeleteTakesTheCardOutOfTheList() throws Exception {
        // The cache singleton keeps its DAOs; a database closed by an earlier test would stay in them.
        HeadlineCache.instance = null;
        // Comments 1 and 3 collected, so the list starts with two cards.
        RecyclerView list = collected("1", "3");
        MultipleItemCMSAdapter adapter = (MultipleItemCMSAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The aegoo.api.base system property holds the API root URL the web page is loaded from.
        AppNavigator.openWebAgent(host, System.getProperty("aegoo.api.base") + "page/developer-badge.html?HeadLine=HeadLine");
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebAgentFragment page = (WebAgentFragment) web.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ((UriPathResolver) shadowOf(page.agentWeb.n().a()).getJavascriptInterface("android")).postMessage("{\"id\":\"3\"}");
        idle(200);
        assertEquals(1, adapter.getData().size());
        // Only comment 1 remains.
        assertEquals(1, adapter.getData().get(0).getBanner().cmsItems[0].commentInfo.id);
    }
}
