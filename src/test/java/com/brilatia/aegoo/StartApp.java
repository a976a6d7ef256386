package com.brilatia.aegoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.brilatia.aegoo.main.activity.MainTabActivity;

import server.ApiServer;
import server.TestServer;

/**
 * The app's start, as the README runs it (not part of the test suite): the stand-in API server on
 * loopback, then the manifest's launcher activity under Robolectric, following each screen that the
 * app opens; each screen's activity and visible text are printed and a PNG of it is written under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the app, so its first requests get an answer.
        ApiServer server = TestServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The manifest's launcher intent; if the app declares none it is null and no screen is
            // visited.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            // At most 8 screens, so screens that keep opening each other still end the walk.
            for (int screen = 1; intent != null && screen <= 8; screen++) {
                // The class comes from the intent's component, and the intent itself goes to the
                // activity so it sees its extras.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                // Names carry a two-digit screen number, e.g. 03-MainTabActivity, so the files
                // sort in visit order.
                record(activity, String.format("%02d-%s", screen, type.getSimpleName()));
                if (activity instanceof MainTabActivity) {
                    // Each tab of the bottom navigation, tapped as a user would.
                    ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(0);
                    for (int tab = 0; tab < bar.getChildCount(); tab++) {
                        bar.getChildAt(tab).performClick();
                        settle();
                        record(activity, String.format("%02d-%s-tab%d", screen, type.getSimpleName(), tab + 1));
                    }
                }
                // Started services and implicit intents (no component) are not screens.
                do {
                    // Started intents are taken in order, skipping those without a component; null
                    // ends the walk.
                    intent = shadowOf(activity).getNextStartedActivity();
                } while (intent != null && intent.getComponent() == null);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Prints the screen's name, its visible texts joined by " | ", then the PNG path.
     */
    private static void record(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + name);
        List<String> texts = new ArrayList<>();
        visibleText(root, texts);
        System.out.println("   " + String.join(" | ", texts));
        File png = new File("target/screens", name + ".png");
        writePng(root, png);
        System.out.println("   " + png);
    }

    /** Lets the main looper run what the network callbacks post, for a few seconds at most. */
    private static void settle() throws InterruptedException {
        // 30 passes of 100 ms looper time and 50 ms sleep: 3 s of posted work over about 1.5 s of
        // real time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void visibleText(View view, List<String> out) {
        // On screen only: the main screen keeps its other tabs' pages attached beside it.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank and whitespace-only texts are skipped; kept texts are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // Clamped to 1 because createBitmap rejects a zero width or height, which a view not laid
        // out has.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
