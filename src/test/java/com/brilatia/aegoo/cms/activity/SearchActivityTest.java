/*
 * Drives the search screen under Robolectric against a local ApiServer, from the hint panel
 * through typing, submitting, result tabs, history, hashtag pages and the scanner. openSearch
 * starts the screen through AppNavigator and waits until the hint panel shows; submit types and
 * fires the search action, then waits until the text heads the history. waitFor is the polling
 * loop every other wait here uses, advancing the main looper and real time together so debounced
 * messages and background replies both get to run. history and tabRows read adapters directly, and
 * scan walks a scan request through CaptureActivity and back.
 */
package com.brilatia.aegoo.cms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.acker.simplezxing.activity.CaptureActivity;
import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.activity.FavouriteActivityTest;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.search.SearchCache;
import app.devicestats.AppNavigator;
import app.hashtag.model.SearchSuggestion;
import app.hashtag.search.SearchPresenter;
import com.brilatia.aegoo.cms.adapter.SearchAutoCompleteRecyclerAdapter;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import app.comment.CommentItem;
import server.ApiServer;
import server.TestServer;

/** The search screen as AppNavigator opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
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
     * Polls up to 500 times, each round 20 ms of looper time plus a 20 ms sleep, so roughly 10 s
     * of looper time and at least 10 s of wall time before it fails with the given description.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // the main clock moves with the wait, so delayed messages (the 500 ms debounce) run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out: " + what);
    }

    /**
     * The screen is ready once the hint panel is visible; tests read or act on it only after that.
     */
    private SearchActivity openSearch() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSearch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitFor("hint panel", () -> activity.findViewById(R.id.fnsv_hit_info).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Submits text and waits until it heads the history (each save reads and rewrites the stored list on its own thread). */
    private static void submit(SearchActivity activity, String text) throws InterruptedException {
        // Sets the text, then sends IME_ACTION_SEARCH the way the keyboard's search key would.
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("saved " + text, () -> !history(activity).isEmpty() && history(activity).get(0).equals(text));
    }

    /**
     * Copies the history adapter's data as strings, so the order seen is the order displayed.
     */
    private static List<String> history(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_search_history);
        List<String> rows = new ArrayList<>();
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) rows.add((String) o);
        return rows;
    }

    @Test
    public void hintPanelShowsTrendingKeywordsAndHotHashtags() throws Exception {
        SearchActivity activity = openSearch();
        TagFlowLayout trending = activity.findViewById(R.id.tfl_hot_trending_searches);
        // The server's data gives 4 trending keywords and 2 hot hashtags.
        assertEquals(4, trending.getChildCount());
        RecyclerView hashtags = activity.findViewById(R.id.rv_hot_hashtag);
        assertEquals(2, hashtags.getAdapter().getItemCount());
    }

    /** The page that a hot hashtag's tap opens. */
    private static org.robolectric.android.controller.ActivityController<HashtagDetailActivity> hashtagPage(SearchActivity search, int position) {
        // Taps the hashtag row at position; the row must already be laid out, or
        // findViewHolderForAdapterPosition returns null. The controller is returned so the caller
        // can destroy the page.
        RecyclerView hashtags = search.findViewById(R.id.rv_hot_hashtag);
        hashtags.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(HashtagDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HashtagDetailActivity.class, intent).setup();
    }

    @Test
    public void aHotHashtagOpensThePostsThatCarryIt() throws Exception {
        // A post whose composer picked #boardgames.
        server.data.add("comments", com.google.gson.JsonParser.parseString("{\"id\": 7, \"type\": \"POST\", \"text\": \"Nice boards."
                + " <a class='tag' href='#'>#boardgames</a>&nbsp;\", \"createDate\": \"2024-05-07\", \"user\": {\"userId\": \"2\", \"nickName\": \"lin\"}}").getAsJsonObject());
        SearchActivity search = openSearch();
        // Position 1 is the #boardgames row.
        org.robolectric.android.controller.ActivityController<HashtagDetailActivity> page = hashtagPage(search, 1);
        // The link markup must show as its plain text, giving "Nice boards. #boardgames".
        waitFor("the #boardgames post", () -> FavouriteActivityTest.shows(page.get().getWindow().getDecorView(), "Nice boards. #boardgames"));
        // The page's link text is not left to lay out in the next test.
        page.destroy();
        // #productivity: no post carries it, so the page shows its empty notice.
        View empty = hashtagPage(search, 0).get().getWindow().getDecorView();
        // The page for the hashtag at position 0 shows the no_data string.
        waitFor("the empty notice", () -> FavouriteActivityTest.shows(empty, search.getString(R.string.no_data)));
    }

    @Test
    public void submittingSavesHistoryAndOpensTheFiveTabs() throws Exception {
        SearchActivity activity = openSearch();
        // "chess" must head the history before the tabs are checked.
        submit(activity, "chess");
        ViewPager pager = activity.findViewById(R.id.vp);
        // Five result tabs, and the pager's container is visible after a search.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fnsv_view_pager).getVisibility());
        waitFor("history", () -> history(activity).contains("chess"));
    }

    /** The rows of tab i's CMS list, by their adapter item types. */
    private static List<Integer> tabRows(ViewPager pager, int i) {
        // A tab not yet shown has no view or no adapter; an empty list is returned then, so
        // waitFor keeps polling instead of failing.
        View view = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
        List<Integer> types = new ArrayList<>();
        if (view == null) return types;
        RecyclerView list = ((MultiTypeRecyclerView) view.findViewById(R.id.multiTypeRecyclerView)).getRecyclerView();
        if (list.getAdapter() == null) return types;
        for (Object o : ((MultipleItemCMSAdapter) list.getAdapter()).getData()) types.add(((CommentItem) o).getItemType());
        return types;
    }

    @Test
    public void eachResultTabListsItsOwnEndpoint() throws Exception {
        SearchActivity activity = openSearch();
        // "a" is the query, and each tab's rows are compared by item type only.
        submit(activity, "a");
        ViewPager pager = activity.findViewById(R.id.vp);
        int app = MultipleItemCMSAdapter.TYPE_RANKING, tag = MultipleItemCMSAdapter.TYPE_HASHTAG;
        // all: apps then hashtags; apps; users; (3: comments, SearchCommentFragmentTest); hashtags. A tab loads when shown.
        List<List<Integer>> expected = java.util.Arrays.asList(java.util.Arrays.asList(app, tag), java.util.Arrays.asList(app),
                java.util.Arrays.asList(MultipleItemCMSAdapter.TYPE_USER), null, java.util.Arrays.asList(tag));
        // Tab 3 is skipped, so its null entry is never read; showing each tab with
        // setViewPagerCurrentItem is what starts its load.
        for (int i : new int[]{0, 1, 2, 4}) {
            activity.setViewPagerCurrentItem(i);
            waitFor("tab " + i, () -> tabRows(pager, i).equals(expected.get(i)));
        }
    }

    @Test
    public void historyIsMostRecentFirstWithoutRepeatsAndShowsTen() throws Exception {
        SearchActivity activity = openSearch();
        submit(activity, "a");
        submit(activity, "b");
        // Submitting "a" again moves it to the front instead of adding a second row, giving [a,
        // b].
        submit(activity, "a");
        waitFor("history a,b", () -> history(activity).equals(java.util.Arrays.asList("a", "b")));
        List<String> many = new ArrayList<>();
        // Sixty keys k0 to k59, written straight to the cache without the screen.
        for (int i = 0; i < 60; i++) many.add("k" + i);
        new SearchCache(RuntimeEnvironment.getApplication()).saveHistory(many);
        SearchActivity again = openSearch();
        // Only 10 of the 60 stored entries show, and k0, first in the stored list, heads the
        // display.
        waitFor("ten rows", () -> history(again).size() == 10);
        assertEquals("k0", history(again).get(0));
        submit(again, "new");
        waitFor("saved", () -> history(again).get(0).equals("new"));
        // The stored history now has 50 entries rather than 61, so saving trims it.
        assertEquals(50, new SearchCache(RuntimeEnvironment.getApplication()).getHistory().size());
    }

    @Test
    public void deleteOneHistoryRowAndClearAll() throws Exception {
        SearchActivity activity = openSearch();
        submit(activity, "a");
        submit(activity, "b");
        waitFor("two rows", () -> history(activity).size() == 2);
        // the row's delete button
        RecyclerView list = activity.findViewById(R.id.rv_search_history);
        // A measure and layout pass creates the row views; before it the view holder for position
        // 0 is null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Deletes row 0, which is "b" as the newest, leaving only "a".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_del).performClick();
        waitFor("one row", () -> history(activity).equals(java.util.Collections.singletonList("a")));
        // Tapping iv_camera clears all history: the history section hides and the cache reads back
        // as null.
        activity.findViewById(R.id.iv_camera).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_history).getVisibility());
        assertEquals(null, new SearchCache(RuntimeEnvironment.getApplication()).getHistory());
    }

    @Test
    public void typingShowsEachSuggestionOnce() throws Exception {
        SearchActivity activity = openSearch();
        ((EditText) activity.findViewById(R.id.et_search)).setText("chess");
        RecyclerView list = activity.findViewById(R.id.rv_search_autocomplete);
        SearchAutoCompleteRecyclerAdapter adapter = (SearchAutoCompleteRecyclerAdapter) list.getAdapter();
        // At least 5 suggestions must arrive.
        waitFor("suggestions", () -> adapter.getData().size() >= 5);
        // The extra sleep and idle let any later reply land, so a duplicated suggestion would show
        // up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int puzzles = 0;
        for (SearchSuggestion s : adapter.getData()) if ("chess puzzles".equals(s.getKeyword())) puzzles++;
        // "chess puzzles" must appear exactly once.
        assertEquals(1, puzzles);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aQueryFromTheIntentKeepsItsResultsWhenTheHintsArrive() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The query comes in the intent, so the search runs before the hint loads return.
        AppNavigator.openSearchQuery(host, "chess");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The hint loads come back after the search has shown its results.
        TagFlowLayout trending = activity.findViewById(R.id.tfl_hot_trending_searches);
        RecyclerView hashtags = activity.findViewById(R.id.rv_hot_hashtag);
        // Both hint loads have landed once 4 trending keywords and 2 hashtags show.
        waitFor("hint loads", () -> trending.getChildCount() == 4 && hashtags.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The results stay visible and the hint panel stays hidden even though the hints came
        // later.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fnsv_view_pager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fnsv_hit_info).getVisibility());
    }

    @Test
    public void trendingCacheExpiresAfterAnHour() throws Exception {
        // Opening the screen first loads the trending keywords and stores their time, so a new
        // presenter sees them as fresh.
        openSearch();
        SearchPresenter presenter = new SearchPresenter();
        assertFalse(presenter.isHotTrendingExpired());
        // Sets the stored time 61 minutes back: 61 × 60 × 1000 = 3,660,000 ms, just over an hour;
        // commit writes at once, so the next check reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("search_cache", 0).edit()
                .putLong("hot_trending_time", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        assertTrue(presenter.isHotTrendingExpired());
    }

    /** Taps scan, lets the scanner stand-in return text, and hands its result back; the intent the search screen then starts. */
    private Intent scan(String text) throws Exception {
        SearchActivity activity = openSearch();
        // With the camera permission granted, tapping scan starts the scanner for a result instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_scan).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // onDecoded sets the scanner's result, which receiveResult then hands to the search screen
        // as if it had returned.
        capture.onDecoded(text);
        shadowOf(activity).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scannedTextOpensAResultPageAndALinkItsPage() throws Exception {
        Intent page = scan("hello there");
        com.brilatia.aegoo.main.activity.FrameActivity frame = Robolectric.buildActivity(com.brilatia.aegoo.main.activity.FrameActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Plain text opens FrameActivity, whose first fragment's view is a TextView showing the
        // scanned text.
        assertEquals("hello there", ((TextView) frame.getSupportFragmentManager().getFragments().get(0).getView()).getText().toString());
        Intent link = scan("https://example.org/app");
        // Scanned text that is a link is opened with ACTION_VIEW on that same URL.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/app", link.getDataString());
    }
}
