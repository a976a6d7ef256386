/*
 * Sets up a test against the local API server. create builds an ApiServer from the default
 * ServerData file and registers every Endpoints route on it. start binds the server and sets the
 * aegoo.api.base system property to its base, and stop undoes both. signIn gives the server a
 * session and has the app save the same user, so both sides agree on who is logged in. await and
 * showsServerImage let a Robolectric test wait for asynchronous work.
 */
package server;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonPrimitive;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.account.UserSession;
import d.g.c.a.AppDetail;

/**
 * The stand-in API server for a test, with the app's base URL (system property aegoo.api.base) pointed at it while it
 * runs, and the sign-in and the wait that tests share.
 */
public final class TestServer {
    private TestServer() {
    }

    /** The server with the default data and every endpoint, not yet started. */
    public static ApiServer create() throws IOException {
        return Endpoints.register(new ApiServer(ServerData.load(new File(ServerData.DEFAULT_FILE))));
    }

    /** Starts the server on a free loopback port and points the app's base URL at it; returns that base. */
    public static String start(ApiServer server) throws IOException {
        // Port 0 asks for any free port, so the property must be set from the returned base rather
        // than from a fixed port.
        String base = server.start(0);
        System.setProperty("aegoo.api.base", base);
        return base;
    }

    /** A new server, started, with the app's base URL pointed at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = create();
        start(server);
        return server;
    }

    /** Stops the server and clears the app's base URL. */
    public static void stop(ApiServer server) {
        server.stop();
        // Clearing the property keeps a later test from reaching this stopped server.
        System.clearProperty("aegoo.api.base");
    }

    /** Signs user in: the server's session becomes session, and the app saves user as its login. */
    public static void signIn(ApiServer server, String session, AppDetail user) {
        // Replaces any earlier session, so endpoints that read the session then act as this user.
        server.data.put("session", new JsonPrimitive(session));
        UserSession.saveUser(RuntimeEnvironment.getApplication(), UserSession.toLoginUser(user).getUser());
    }

    /** Idles the main looper, 30 ms at a time for at most 300 rounds, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps at most 300 × 30 ms, about 9 s, plus looper time, and returns quietly on timeout,
        // so callers must check done themselves.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            // Idling the main looper runs callbacks posted to the UI thread, which is what lets
            // done turn true.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for view to show an image that the server sent (decoded to a bitmap), not its placeholder colour. */
    public static boolean showsServerImage(ImageView view) throws InterruptedException {
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        // Checked again because await gives no result; false means the wait ran out.
        return view.getDrawable() instanceof BitmapDrawable;
    }
}
