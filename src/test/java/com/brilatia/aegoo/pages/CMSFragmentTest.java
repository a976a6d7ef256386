/*
 * Opens CMS-driven pages against the TestServer's ApiServer, whose cmsPages data some tests
 * rewrite first. Pages are opened either as a CommonActivity through AppNavigator.openCommonPage
 * or as the Community tab of MainTabActivity. settle() advances the main looper with real sleeps
 * in between, so work on other threads has time to post back; find and shows walk the view tree by
 * type or by exact text. Headline pages store data in the HeadlineCache singleton, which holds
 * DAOs of AppDatabase. Setup and teardown therefore null the singleton and close the database, so
 * no test inherits one bound to a closed database. sentScores reads the scores from the last
 * headline request the server recorded.
 */
package com.brilatia.aegoo.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.CommentSecondActivity;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.mainfragment.CommunityFragment;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.db.AppDatabase;
import app.devicestats.AppNavigator;
import app.comment.CommentItem;
import app.comment.secondary.SecondCommentViewHolder;
import app.headline.cache.HeadlineCache;
import core.shared.client.data.config.ConfigManager;
import d.g.c.a.AppDetail;
import d.g.c.a.OpenConfig;
import server.ApiServer;
import server.TestServer;

/** A CMS page as AppNavigator opens it: the stand-in's rows, paged by pager.nextUrl, refreshed on pull. */
@RunWith(RobolectricTestRunner.class)
public class CMSFragmentTest {
    private ApiServer server;
    /**
     * The root URL from TestServer.start(server); page URLs in open() are built on it.
     */
    private String base;

    @Before
    public void startServer() throws Exception {
        HeadlineCache.instance = null; // other screens' tests leave one bound to their closed AppDatabase
        server = TestServer.create();
        base = TestServer.start(server);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // Resetting the cache and closing the database here means the next test's first
        // getInstance opens them afresh.
        HeadlineCache.instance = null;
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * Twenty rounds of 100 ms of looper time plus 50 ms of real sleep: about 2 s of looper time
     * and 1 s of wall time. A page slower than that will look empty.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first and pre-order: the view itself, then each child in order. The first match wins,
     * and null is returned when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk, matching only a TextView whose characters equal text exactly; contentEquals
     * compares characters, so spans in the text do not matter.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A pull on the list under root, as the SwipeRefreshLayout hands it on. */
    private static void pull(View root) throws Exception {
        // mListener is SwipeRefreshLayout's private field holding the page's refresh listener.
        // Calling it directly skips the drag gesture, and it acts on the first SwipeRefreshLayout
        // that find meets.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(root, SwipeRefreshLayout.class))).onRefresh();
        settle();
    }

    /**
     * User 2 with a local registration type, signed in on the server.
     */
    private static void signInLin(ApiServer server) {
        AppDetail lin = new AppDetail();
        lin.userId = "2";
        lin.nickName = "lin";
        lin.regType = LoginUser.LOGIN_LOCAL;
        TestServer.signIn(server, "2", lin);
    }

    /**
     * type selects the page kind CommonActivity shows (CMS or HeadLine in these tests). page
     * serves both as the title and as the name= query of cms/page, so the page's rows come from
     * cmsPages.<page>. The activity is built from the intent openCommonPage starts, then settled.
     */
    private Activity open(String type, String page) throws Exception {
        OpenConfig config = new OpenConfig();
        config.type = type;
        config.title = page;
        config.rootUrl = base + "cms/page?name=" + page;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openCommonPage(host, config);
        Activity page1 = Robolectric.buildActivity(CommonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        return page1;
    }

    @Test
    public void loadsMoreThroughNextUrlAndRefreshesOnPull() throws Exception {
        Activity page = open("CMS", "init");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) find(page.getWindow().getDecorView(), RecyclerView.class).getAdapter();
        int first = adapter.getData().size();
        ((CMSFragment) ((CommonActivity) page).getSupportFragmentManager().getFragments().get(0)).onLoadMoreRequested();
        settle();
        int all = adapter.getData().size();
        // The message shows both counts if the list did not grow.
        assertTrue(first + " then " + all, all > first);

        // A new row on the server, then a pull on the list.
        server.data.get("cmsPages").getAsJsonObject().getAsJsonArray("init").set(0, JsonParser.parseString(
                "{\"style\":\"title\",\"cmsItems\":[{\"config\":{\"title\":\"Fresh today\"}}]}"));
        pull(page.getWindow().getDecorView());
        // A pull reloads from the start, so the count returns to one page (first) rather than
        // first plus the extra page.
        assertEquals(first, adapter.getData().size());
        // Row 0 now carries the server's new title.
        assertTrue(shows(page.getWindow().getDecorView(), "Fresh today"));
    }

    @Test
    public void aHeadlinePageIsPostedCachedAndShown() throws Exception {
        Activity page = open("HeadLine", "headline");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) find(page.getWindow().getDecorView(), RecyclerView.class).getAdapter();
        assertTrue(adapter.getData().size() > 0);
        // Headline 4 from the served page is among the ids the cache stored.
        assertTrue(HeadlineCache.getInstance().queryCachedIds().contains(4L));
    }

    /** Following a headline card's author (its comment's event data) changes the interest scores of the next headline request. */
    @Test
    public void followingFromAHeadlineCardChangesTheScoresOfTheNextRequest() throws Exception {
        signInLin(server);
        Activity page = open("HeadLine", "headline");
        // The first headline request carries an empty scores string, since nothing has been tapped
        // yet.
        assertEquals("", sentScores());
        RecyclerView list = find(page.getWindow().getDecorView(), RecyclerView.class);
        int card = 0;
        while (!"comment".equals(((CommentItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(card)).getBanner().style)) card++;
        list.findViewHolderForAdapterPosition(card).itemView.performClick();
        CommentSecondActivity comment = Robolectric.buildActivity(CommentSecondActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        // headView is CommentSecondActivity's private header holder, read by reflection to reach
        // its follow button.
        SecondCommentViewHolder head = ReflectionHelpers.getField(comment, "headView");
        head.followButton.performClick();
        // Polls up to 100 times at 20 ms, about 2 s, until the cache holds scores from the follow.
        for (int i = 0; i < 100 && HeadlineCache.getInstance().getHeadlineScores() == null; i++) Thread.sleep(20);
        // Opening the page again sends a new headline request carrying the stored scores.
        open("HeadLine", "headline");
        // The card's tap (detail, weight 1) raised its app's interest (Open Chess: Games); card 4 is a post of
        // topic 1, whose interest the follow event (weight 3) raised.
        assertEquals("Games:1.0,topic-1:3.0", sentScores());
    }

    /** The Community tab's feed (cms/page name community) lists a post written from that tab, on top, after a pull. */
    @Test
    public void aPostFromTheCommunityTabTopsItsFeedAfterAPull() throws Exception {
        signInLin(server);
        CountDownLatch synced = new CountDownLatch(1);
        // The config sync must complete before the main screen opens; the latch waits at most 10 s
        // and the test then goes on regardless.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).syncConfig((ok, message) -> synced.countDown());
        synced.await(10, TimeUnit.SECONDS);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0)).getChildAt(2).performClick();
        settle();
        main.findViewById(R.id.community_fab).performClick();
        ((ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Activity composer = Robolectric.buildActivity(SubmitCommentV2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((NewRichEditor) composer.findViewById(R.id.rich_editor)).setHtml("Anyone for a game?");
        ((Toolbar) composer.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        // The composer finishes once the post has been accepted.
        TestServer.await(composer::isFinishing);
        CommunityFragment community = (CommunityFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        // The page the Community tab's ViewPager is showing now.
        View feed = community.getCurrentPageFragment(community.getViewPager()).getView();
        pull(feed);
        List<?> rows = ((BaseQuickAdapter<?, ?>) find(feed, RecyclerView.class).getAdapter()).getData();
        // The new post (7), then the older posts 4 and 3.
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((CommentItem) rows.get(i)).getBanner().cmsItems[0].commentInfo.id;
        assertArrayEquals(new long[]{7, 4, 3}, ids);
    }

    private String sentScores() {
        // get(sent.size() - 1) throws if no headline request has been recorded.
        com.google.gson.JsonArray sent = server.data.list("headline_requests");
        return sent.get(sent.size() - 1).getAsJsonObject().get("scores").getAsString();
    }

    @Test
    public void theHomeListsShowEachAppsIconFromTheServer() throws Exception {
        // A pre-register row of the server's own app record, above the ranking row.
        com.google.gson.JsonObject app = server.data.find("apps", "hint", "org.example.chess").deepCopy();
        app.add("price", JsonParser.parseString("{\"text\": \"Soon\"}"));
        server.data.get("cmsPages").getAsJsonObject().getAsJsonArray("init").set(0,
                JsonParser.parseString("{\"style\": \"pre_register_box\", \"cmsItems\": [{\"content\": " + app + "}]}"));
        View root = open("CMS", "init").getWindow().getDecorView();
        // findViewById returns the first view with each id, so one of each kind is checked.
        assertTrue(TestServer.showsServerImage(root.findViewById(R.id.item_img)));
        assertTrue(TestServer.showsServerImage(root.findViewById(R.id.app_icon)));
    }
}
