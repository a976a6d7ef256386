/*
 * Checks that CrashHandler, installed during application start, writes the exception's text to a
 * crash file and then passes the same throwable on to the handler it saved. The test swaps the
 * saved defaultHandler for a lambda that records what it receives, marks external storage as
 * mounted, raises the crash by calling uncaughtException directly, and puts the saved handler back
 * in a finally block.
 */
package app.devicestats;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brilatia.aegoo.application.AegonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.storage.file.FileUtils;

/** The app's start installs CrashHandler: a crash writes the crash file, then goes to the handler it replaced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class CrashHandlerTest {

    @Test
    public void crashIsWrittenThenPassedOn() throws Exception {
        // Installed by the app's start (Robolectric puts its own default handler back after each test).
        CrashHandler handler = CrashHandler.getInstance();
        assertTrue(handler.installed);
        // Keeps the real previous handler so the finally block can restore it on the singleton;
        // otherwise later code in this process would reach the recording lambda.
        Thread.UncaughtExceptionHandler before = handler.defaultHandler;
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        handler.defaultHandler = (t, e) -> passedOn.set(e);
        // Storage is reported as mounted before the crash is handled, so the handler's write runs
        // with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            IllegalStateException crash = new IllegalStateException("boom");
            // Called directly on the current thread, so no real thread dies; the file is read
            // right after with no wait, so the write must be finished when this call returns.
            handler.uncaughtException(Thread.currentThread(), crash);

            String text = new String(Files.readAllBytes(new File(FileUtils.getCrashDirectory(), "com.example.marketapp.crash").toPath()));
            assertTrue(text.contains("java.lang.IllegalStateException: boom"));
            // assertSame, not equals: the previous handler must receive the very throwable object,
            // after the file was written.
            assertSame(crash, passedOn.get());
        } finally {
            handler.defaultHandler = before;
        }
    }
}
