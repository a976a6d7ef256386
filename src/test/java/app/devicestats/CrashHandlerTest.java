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

/** CrashHandler writes the crash file, then hands the crash to the handler it replaced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AegonApplication.class)
public class CrashHandlerTest {

    @Test
    public void crashIsWrittenThenPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        CrashHandler.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            CrashHandler.install();
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            String text = new String(Files.readAllBytes(new File(FileUtils.getCrashDirectory(), "com.example.marketapp.crash").toPath()));
            assertTrue(text.contains("java.lang.IllegalStateException: boom"));
            assertSame(crash, passedOn.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            CrashHandler.instance = null;
        }
    }
}
