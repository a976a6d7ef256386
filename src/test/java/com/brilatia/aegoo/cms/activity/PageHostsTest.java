/*
 * Checks that two CMS page hosts, CmsTabActivity and PreRegisterActivity, open the pages
 * AppNavigator hands them and fill their lists from a local ApiServer. startServer creates the
 * server and keeps the root URL it starts on in base, and page builds each page's OpenConfig on
 * that root. A test fills OpenConfig objects, lets AppNavigator start the host from a throwaway
 * activity, and builds the host with open, which runs the main looper and waits in real time so
 * the network replies can post back. rows and firstRowId then read the MultipleItemCMSAdapter
 * inside a page's MultiTypeRecyclerView.
 */
package com.brilatia.aegoo.cms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.pages.CMSFragment;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.widgets.banner.ConvenientBanner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.devicestats.AppNavigator;
import d.g.c.a.OpenConfig;
import server.ApiServer;
import server.TestServer;

/** The CMS page hosts open the pages AppNavigator hands them, each loading the stand-in's rows. */
@RunWith(RobolectricTestRunner.class)
public class PageHostsTest {
    private ApiServer server;
    /**
     * The server's root URL, ending in a slash, since paths such as "cms/page" are appended to it
     * directly.
     */
    private String base;

    @Before
    public void startServer() throws Exception {
        // create then start(server) is used instead of TestServer.start() so that the root URL is
        // returned and kept.
        server = TestServer.create();
        base = TestServer.start(server);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Builds a CMS page whose url and rootUrl are the same; for example, name "ranking" gives base
     * + "cms/page?name=ranking".
     */
    private OpenConfig page(String title, String name) {
        OpenConfig config = new OpenConfig();
        config.type = "CMS";
        config.title = title;
        config.url = base + "cms/page?name=" + name;
        config.rootUrl = config.url;
        return config;
    }

    /**
     * Twenty rounds of 100 ms on the main looper plus a 50 ms real sleep: 2 s of looper time and
     * about 1 s of wall time. The sleep lets replies handled on other threads arrive; the idle
     * runs the callbacks they post.
     */
    private static <T extends FragmentActivity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Needs the fragment's view to exist, so call it only after open has built the host.
     */
    private static int rows(Fragment page) {
        MultiTypeRecyclerView list = page.getView().findViewById(R.id.multiTypeRecyclerView);
        return ((MultipleItemCMSAdapter) list.getRecyclerView().getAdapter()).getData().size();
    }

    @Test
    public void cmsTabActivityShowsATabPerPage() throws Exception {
        OpenConfig tabs = new OpenConfig();
        tabs.title = "Charts";
        // Two pages in order; index 1's title is "Latest posts", which the pager's page title must
        // match.
        tabs.items = new OpenConfig[]{page("Top rated", "ranking"), page("Latest posts", "community")};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openCmsTab(host, tabs);
        CmsTabActivity activity = open(CmsTabActivity.class, shadowOf(host).getNextStartedActivity());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("Latest posts", pager.getAdapter().getPageTitle(1));
        // The first fragment in the manager is the first tab's page, which must be a CMSFragment
        // with loaded rows.
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof CMSFragment && rows(first) > 0);
    }

    @Test
    public void cmsTabActivityWithNoPagesOpensEmpty() throws Exception {
        // No items are set, so the pager must open with zero pages and no error.
        OpenConfig tabs = new OpenConfig();
        tabs.title = "Charts";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openCmsTab(host, tabs);
        CmsTabActivity activity = open(CmsTabActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** The first row of the list the screen shows now. */
    private static long firstRowId(FragmentActivity activity) {
        // Looks up the page hosted in pre_register_frame_layout and returns the comment id of its
        // first row.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.pre_register_frame_layout);
        MultiTypeRecyclerView list = page.getView().findViewById(R.id.multiTypeRecyclerView);
        return ((MultipleItemCMSAdapter) list.getRecyclerView().getAdapter()).getData().get(0).getBanner().cmsItems[0].commentInfo.id;
    }

    @Test
    public void preRegisterActivityShowsItsBannerAndNewestList() throws Exception {
        OpenConfig banner = new OpenConfig();
        // The banner config carries only a url, pointing at the banners endpoint.
        banner.url = base + "cms/banners?name=ranking";
        OpenConfig list = page("Coming soon", "pre_register");
        // The list's address is its url, to which the screen adds the order.
        list.rootUrl = "";
        OpenConfig config = new OpenConfig();
        config.title = "Coming soon";
        config.items = new OpenConfig[]{banner, list};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two items are handed over as banner first, list second.
        AppNavigator.openPreRegister(host, config);
        PreRegisterActivity activity = open(PreRegisterActivity.class, shadowOf(host).getNextStartedActivity());
        // The banner must be turning once the banners have loaded.
        assertTrue(((ConvenientBanner<?>) activity.findViewById(R.id.pre_register_banner)).isTurning());
        assertTrue(rows(activity.getSupportFragmentManager().getFragments().get(0)) > 0);
        // Newest first (post 6), then best (post 5, the more liked) as the filter menu picks it.
        assertEquals(6, firstRowId(activity));
        // onFilterItemSelected is private and called by reflection with a RoboMenuItem carrying
        // the "best" id, as if picked from the filter menu.
        ReflectionHelpers.callInstanceMethod(activity, "onFilterItemSelected",
                ReflectionHelpers.ClassParameter.from(android.view.MenuItem.class, new RoboMenuItem(R.id.filter_pre_register_best)));
        // The same wait as in open, since changing the order reloads from the server.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // With the best order, post 5 now heads the list.
        assertEquals(5, firstRowId(activity));
    }
}
