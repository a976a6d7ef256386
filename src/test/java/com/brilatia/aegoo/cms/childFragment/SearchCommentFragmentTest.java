/*
 * Robolectric tests of SearchCommentFragment, the comments tab of a search. One test runs a real
 * search from SearchActivity, finds the tab's fragment by type, then checks the first page, a
 * loaded second page, and the order after choosing a sort option from a popup. The other test adds
 * the fragment on its own, recreates the activity, and checks that the restored fragment searches
 * the same key. waitFor polls a condition until it holds, and ids turns the adapter's items into
 * comment ids for comparison.
 */
package com.brilatia.aegoo.cms.childFragment;

import static com.brilatia.aegoo.cms.activity.SearchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.comment.CommentItem;
import app.comment.model.SearchType;
import app.devicestats.AppNavigator;
import server.ApiServer;
import server.TestServer;

/** The comments tab of a search: pages of matching comments, best first, re-sorted newest first. */
@RunWith(RobolectricTestRunner.class)
public class SearchCommentFragmentTest {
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
     * Expects every item to be a CommentItem with at least one cms item; any other item makes the
     * cast or the index fail.
     */
    private static List<Long> ids(BaseQuickAdapter<?, ?> adapter) {
        List<Long> ids = new ArrayList<>();
        for (Object o : adapter.getData()) ids.add(((CommentItem) o).getBanner().cmsItems[0].commentInfo.id);
        return ids;
    }

    @Test
    public void commentResultsArePagedAndSorted() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSearch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waits for the hint panel so the search field is ready before text is typed into it.
        waitFor("hint panel", () -> activity.findViewById(R.id.fnsv_hit_info).getVisibility() == View.VISIBLE);
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("note");
        // Fires the keyboard's search action, as pressing search on the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        activity.setViewPagerCurrentItem(3);
        // A one-element array so the lambda below can store the fragment it finds; if there are
        // several, the last one found is kept.
        SearchCommentFragment[] tab = new SearchCommentFragment[1];
        waitFor("comment tab", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof SearchCommentFragment) tab[0] = (SearchCommentFragment) f;
            return tab[0] != null && tab[0].getView() != null;
        });
        RecyclerView list = tab[0].getView().findViewById(R.id.search_comment_recycler_view);
        // The first page holds two comments, in best-first order 1 then 2.
        waitFor("first page", () -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(List.of(1L, 2L), ids(adapter));
        // Calls the load-more hook directly; the second page adds one comment, id 4.
        tab[0].onLoadMoreRequested();
        waitFor("second page", () -> adapter.getData().size() == 3);
        assertEquals(4L, (long) ids(adapter).get(2));

        // the sort header above the list: newest
        adapter.getHeaderLayout().findViewById(2131297302).performClick();
        // The sort options open in a new window; the last root view name is taken as the newest
        // window, and its first ListView holds the options.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView options = findList(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]));
        // Clicks position 1, the second option.
        options.performItemClick(options.getChildAt(1), 1, 1);
        // Newest first puts comment 4 at the top.
        waitFor("newest first", () -> !adapter.getData().isEmpty() && ids(adapter).get(0) == 4L);
    }

    @Test
    public void aTabThatTheSystemRecreatesSearchesTheSameKey() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is given the key note and SearchType.best through newInstance; after
        // recreate, the fragment manager restores it.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SearchCommentFragment.newInstance("note", SearchType.best)).commitNow();
        host.recreate();
        Fragment tab = host.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = tab.getView().findViewById(R.id.search_comment_recycler_view);
        waitFor("first page", () -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 2);
        // Only the first two ids are compared, since later pages may already have loaded; ids 1
        // and 2 match the live search, showing the restored tab kept its key.
        assertEquals(List.of(1L, 2L), ids((BaseQuickAdapter<?, ?>) list.getAdapter()).subList(0, 2));
    }

    private static ListView findList(View v) {
        // Depth-first; returns the first ListView found, or null when the tree has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
