/*
 * Tests SplashActivity's routing to the main screen and its splash ad. cacheAd adds an ad to the
 * server's config, syncs the config and lets ConfigLoader download the ad's file into the cache; a
 * splash built after that shows the ad. The tests then check the image or video view, the
 * countdown and skip, a tap on the ad, returning from the ad's target, the interval that
 * suppresses a repeat, and retrying a failed sync. The server starts fresh for each test, and
 * ConfigManager is released after each so a config with an ad does not carry over.
 */
package com.brilatia.aegoo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import com.brilatia.aegoo.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.store.core.net.config.ConfigLoader;
import core.shared.client.data.config.ConfigManager;

import server.ApiServer;
import server.TestServer;

/** The launcher's splash, against the stand-in server whose config has no splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    /**
     * Polls up to 50 rounds of 100 ms virtual time plus a 50 ms sleep, and returns the first
     * started intent or null.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * The ad's click target, which the tests compare with the started intent's data string.
     */
    static final String AD_TARGET = "https://example.org/chess-week";

    /** The config's splash ad, leading to AD_TARGET; the main screen's config loader caches its file (media/ on the server) for the next start. */
    private File cacheAd(String type, String fileName) throws Exception {
        JsonObject ad = new JsonObject();
        ad.addProperty("type", type);
        ad.addProperty("fileName", fileName);
        ad.addProperty("url", AD_TARGET);
        ad.addProperty("showAdLabel", true);
        ad.addProperty("showCountdown", true);
        ad.addProperty("endTime", 5);
        // Changes the server's stored config in place, so the next sync delivers the ad. With
        // endTime 5, the tests expect the countdown to read 1 to 4 after one second.
        server.data.get("config").getAsJsonObject().getAsJsonObject("data").getAsJsonObject("adConfig").add("splashAd", ad);
        Context context = RuntimeEnvironment.getApplication();
        // Loading the config in the sync callback starts the download of the ad's file. The sync's
        // success flag is not checked; the file appearing is what counts.
        ConfigManager.getInstance(context).syncConfig((ok, message) -> ConfigLoader.load(context));
        File cached = new File(context.getCacheDir(), "splash/" + fileName);
        // Waits up to 5 s (100 × 50 ms) for the file to appear under the cache's splash/ folder.
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the ad's file was not cached", cached.exists());
        return cached;
    }

    @Test
    public void aCachedImageAdShowsItsCountdownAndSkipOnceAnInterval() throws Exception {
        cacheAd("image", "ad-1.png");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad view appears only after the splash has checked the cache. Steps of 20 ms virtual
        // time keep this wait to at most about one virtual second before the countdown is read.
        for (int i = 0; i < 50 && splash.findViewById(R.id.splash_iv) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        assertEquals(android.view.View.VISIBLE, splash.findViewById(R.id.splash_iv).getVisibility());
        android.widget.TextView countdown = splash.findViewById(R.id.countdown_round_tv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The text is a digit, two spaces and a label, and one virtual second in the digit must be
        // between 1 and 4.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("[1-4]  .+"));
        // Nothing may be started while the countdown runs; only the skip click moves on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        countdown.performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Within intervalHours (2) the next start goes straight on, without the ad.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This start falls within the interval, so the splash routes on without building the ad
        // view, and splash_iv stays absent.
        assertEquals(MainTabActivity.class.getName(), next(again).getComponent().getClassName());
        assertNull(again.findViewById(R.id.splash_iv));
    }

    @Test
    public void theImageAdShowsTheServersImageAndATapOpensItsTarget() throws Exception {
        File cached = cacheAd("image", "ad-3.png");
        // Decoding shows the cached file is a readable image rather than an empty or partial
        // download.
        assertNotNull(android.graphics.BitmapFactory.decodeFile(cached.getPath()));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 50 && splash.findViewById(R.id.splash_iv) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        splash.findViewById(R.id.splash_iv).performClick();
        assertEquals(AD_TARGET, shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void comingBackFromTheAdsTargetOpensTheMainScreen() throws Exception {
        cacheAd("image", "ad-3.png");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        for (int i = 0; i < 50 && splash.findViewById(R.id.splash_iv) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        splash.findViewById(R.id.splash_iv).performClick();
        assertEquals(AD_TARGET, shadowOf(splash).getNextStartedActivity().getDataString());
        // Simulates leaving for the ad's target and coming back. The countdown's skip is never
        // tapped, so only the return path can open the main screen here.
        controller.pause().stop().restart().start().resume();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("coming back opened nothing", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCachedVideoAdPlaysTheFileWithItsCountdownAndSkip() throws Exception {
        File cached = cacheAd("video", "ad-2.webm");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        // The player's view and countdown show once the one-frame file has loaded.
        for (int i = 0; i < 100 && (splash.findViewById(R.id.play_view) == null
                || splash.findViewById(R.id.play_view).getVisibility() != android.view.View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        PlayerView video = splash.findViewById(R.id.play_view);
        assertEquals(android.view.View.VISIBLE, video.getVisibility());
        // The player must be playing the cached file, given as a file: URI ending in its path.
        String played = video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
        assertTrue(played, played.startsWith("file:") && played.endsWith(cached.getPath()));
        android.widget.TextView countdown = splash.findViewById(R.id.countdown_round_tv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("[1-4]  .+"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        countdown.performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Destroys the splash so its teardown runs before the test ends.
        controller.destroy();
    }

    @Test
    public void aFailedSyncIsRetriedAtTheNextResume() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Each config request is counted and fails with a 503, so every sync attempt shows up as
        // exactly one call.
        server.on("config", call -> {
            calls.incrementAndGet();
            throw new ApiServer.Failure(503, "UNAVAILABLE", "down");
        });
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Here next only waits for the failed sync to settle; its result is not checked.
        next(splash.get());
        assertEquals(1, calls.get());
        // A pause followed by a resume must start exactly one new sync, which takes the count from
        // 1 to 2.
        splash.pause().resume();
        next(splash.get());
        assertEquals(2, calls.get());
    }

    @Test
    public void withNoAdTheSplashOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Checks that the manifest's launch entry is the splash, then starts the splash with that
        // same intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
