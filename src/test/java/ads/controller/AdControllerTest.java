/*
 * Robolectric tests of AdController and InterstitialAdManager with ads switched on through a
 * TestServer config. Each test walks the splash, banner, native and interstitial paths and checks
 * that each one ends with nothing shown. AdController is built through reflection from its Context
 * constructor, so every test gets a fresh controller. The ad managers look up the controller held
 * in AdManagerFactory's private instance field, so two of the tests swap that field and put the
 * previous value back in a finally block. The main looper is idled after each call because results
 * arrive as posted tasks.
 */
package ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.application.AegonApplication;
import com.google.gson.JsonParser;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import core.shared.client.data.config.ConfigManager;
import d.g.a.a.interstitial.InterstitialAdManager;
import server.ApiServer;
import server.TestServer;

/** With ads switched on, the splash, banner and interstitial paths end in "no ad" on the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class AdControllerTest {
    /**
     * Set only by enableAds, so it stays null in a test that never calls it; stop passes it to
     * TestServer.stop either way.
     */
    private ApiServer server;

    @After
    public void stop() {
        TestServer.stop(server);
    }

    /** Ads switched on in the server's config, synced as the splash does. */
    private void enableAds() throws Exception {
        server = TestServer.create();
        // Adds adConfig to the config response before the server starts, so the sync below reads
        // ads as enabled; installAd names the same key that the banner test later passes to
        // showAd.
        server.data.get("config").getAsJsonObject().getAsJsonObject("data").add("adConfig",
                JsonParser.parseString("{\"intervalHours\": 2, \"adsEnabled\": true, \"installAd\": \"tradplus_banner\"}"));
        TestServer.start(server);
        Context context = RuntimeEnvironment.getApplication();
        // The shared ConfigManager is released before syncing so the sync runs against this
        // server.
        ConfigManager.getInstance(context).release();
        CountDownLatch synced = new CountDownLatch(1);
        // The callback counts down on success and on failure alike; success is not checked here,
        // but the later isEnabled assertion shows whether the sync took.
        ConfigManager.getInstance(context).syncConfig((success, message) -> synced.countDown());
        // await returns false after 10 seconds with no callback, which fails the test instead of
        // letting it hang.
        assertTrue(synced.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void adPathsEndInNoAd() throws Exception {
        enableAds();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A fresh controller: the factory's one may have been made by an earlier test with ads off.
        Constructor<AdController> constructor = AdController.class.getDeclaredConstructor(Context.class);
        // setAccessible lets the declared constructor be called even if it is not public.
        constructor.setAccessible(true);
        AdController ads = constructor.newInstance(activity);
        assertTrue(ads.isEnabled());

        // The splash: the first launch initializes, later ones refresh.
        ads.initialize();
        ads.refresh();
        // Runs the tasks that initialize and refresh posted, so their callbacks finish before
        // showAd is called.
        shadowOf(Looper.getMainLooper()).idle();

        // The stand-in's "no fill" leaves the banner's container empty.
        RelativeLayout banner = new RelativeLayout(activity);
        ads.showAd(banner, "tradplus_banner", "unit");
        shadowOf(Looper.getMainLooper()).idle();
        // No child view was added: the banner request produced no ad.
        assertEquals(0, banner.getChildCount());
        LinearLayout zcuop = new LinearLayout(activity);
        ads.showAd(zcuop, "zcuop_native_banner", "2625");
        shadowOf(Looper.getMainLooper()).idle();
        // The zcuop container is hidden with GONE rather than just left empty.
        assertEquals(View.GONE, zcuop.getVisibility());

        ads.onAdsPlay("tradplus");
        ads.onAdsPlay("adtming");
        shadowOf(Looper.getMainLooper()).idle();
        // Playing either network's interstitial started no new activity, so no full-screen ad was
        // opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ads.destroyAll();
    }

    @Test
    public void theSdkLoadsNothingWithAdsOffAndItsInitAnswersEveryWaitingRequest() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Constructor<AdController> constructor = AdController.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = AdManagerFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Kept so that the finally block restores the factory's controller for later tests, even
        // after a failed assertion.
        Object before = instance.get(AdController.factory);
        try {
            // Built before enableAds, so this controller reads the config with ads off.
            instance.set(AdController.factory, constructor.newInstance(activity));
            InterstitialAdManager off = new InterstitialAdManager(activity);
            off.loadInterstitial();
            shadowOf(Looper.getMainLooper()).idle();
            // With ads off, no interstitial was loaded.
            assertNull(off.interstitialAd);

            enableAds();
            // A second controller built after the sync, so it sees ads enabled.
            instance.set(AdController.factory, constructor.newInstance(activity));
            // An earlier test may have run the SDK stand-in's init.
            Field init = TradPlusSdk.class.getDeclaredField("init");
            init.setAccessible(true);
            // init is static, so the field is set on a null target.
            init.set(null, false);
            // A banner and the interstitial, both asked for before the SDK's init ends.
            InterstitialAdManager on = new InterstitialAdManager(activity);
            on.loadBanner(new RelativeLayout(activity));
            on.loadInterstitial();
            // A single idle runs the SDK init and both queued requests; a non-null bannerAd and
            // interstitialAd show that each request was answered once init finished.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(on.bannerAd);
            assertNotNull(on.interstitialAd);
        } finally {
            instance.set(AdController.factory, before);
        }
    }

    @Test
    public void nativeAndInterstitialPathsEndInNoAd() throws Exception {
        enableAds();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Constructor<AdController> constructor = AdController.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        AdController ads = constructor.newInstance(activity);
        // The ad managers ask the factory's controller whether ads are on: this one, for this test.
        Field instance = AdManagerFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object before = instance.get(AdController.factory);
        instance.set(AdController.factory, ads);
        try {
            // Each container starts with one child, so the zero-count check proves showAd removed
            // it; the key is the assertion message, which names the key that failed.
            for (String key : new String[]{"adtming_native", "adtming_banner"}) {
                LinearLayout container = new LinearLayout(activity);
                container.addView(new View(activity));
                ads.showAd(container, key, "placement");
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(key, View.GONE, container.getVisibility());
                assertEquals(key, 0, container.getChildCount());
            }
            // The interstitial loads after the SDK's init, finds no fill, and playing it shows nothing.
            ads.preloadAds("tradplus");
            shadowOf(Looper.getMainLooper()).idle();
            ads.onAdsPlay("tradplus");
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            ads.destroyAll();
        } finally {
            instance.set(AdController.factory, before);
        }
    }
}
