/*
 * Records uncaught exceptions to a crash file on disk and then lets them continue to whatever
 * handler was there before. install lazily creates the single shared instance and registers it as
 * the process-wide default handler, keeping the previous handler in defaultHandler. When any
 * thread dies, uncaughtException first has writeCrashLog write a header of build and device
 * details followed by the stack trace. It then passes the exception on to the saved handler, or
 * ends the process itself if there was none.
 */
package app.devicestats;

import android.os.Build;

import app.storage.file.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread can
     * never see a reference to a half-built object.
     */
    public static volatile CrashHandler instance;
    /**
     * Prevents a second registration. Without it, a second register call would save this same
     * object as defaultHandler, and uncaughtException would then call itself forever.
     */
    public boolean installed = false;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (null == instance) {
            synchronized (CrashHandler.class) {
                if (null == instance) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public static void install() {
        getInstance().register();
    }

    public final void writeCrashLog(Throwable e) {
        try {
            final long timestamp = System.currentTimeMillis();
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            final String dateText = dateFormat.format(new Date(timestamp));
            final File logPath = FileUtils.getCrashDirectory();
            if (null == logPath) {
                throw new Exception("Failed to get crash log file path.");
            }
            // The file name is fixed and FileWriter opens it without append, so each crash
            // overwrites the last one and only the most recent crash is kept.
            final File logFile = new File(logPath, "com.example.marketapp.crash");
            final PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
            pw.print("Crash Time: " + dateText + "\n");
            pw.print("--------------------------------\n");
            pw.print("Application ID: com.example.marketapp\n");
            pw.print("Flavor: advertising\n");
            pw.print("Version: " + NumberFormatUtils.formatVersion("3.17.25", 3172504) + "\n");
            pw.print("Build ID: " + Build.ID + "\n");
            pw.print("Build Display ID: " + Build.DISPLAY + "\n");
            pw.print("Product: " + Build.PRODUCT + "\n");
            pw.print("Device: " + Build.DEVICE + "\n");
            pw.print("Board: " + Build.BOARD + "\n");
            pw.print("Manufacturer: " + Build.MANUFACTURER + "\n");
            pw.print("Brand: " + Build.BRAND + "\n");
            pw.print("Model: " + Build.MODEL + "\n");
            pw.print("Bootloader: " + Build.BOOTLOADER + "\n");
            pw.print("Radio: " + Build.getRadioVersion() + "\n");
            pw.print("Hardware: " + Build.HARDWARE + "\n");
            pw.print("Serial: " + Build.SERIAL + "\n");
            pw.print("Incremental: " + Build.VERSION.INCREMENTAL + "\n");
            pw.print("Release: " + Build.VERSION.RELEASE + "\n");
            pw.print("SDK: " + Build.VERSION.SDK_INT + "\n");
            pw.print("Codename: " + Build.VERSION.CODENAME + "\n");
            pw.print("--------------------------------\n");
            e.printStackTrace(pw);
            pw.close();
        } catch (Exception ex) {
            // Every failure, including a null crash directory, ends up here and is only printed.
            // uncaughtException still goes on to delegate, so a failed log never blocks the rest
            // of the crash handling.
            ex.printStackTrace();
        }
    }

    public final void register() {
        if (installed) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        installed = true;
    }

    /**
     * The log is written first because the saved default handler normally ends the process. With
     * no saved handler, the process is killed and exits with status 1 rather than carrying on
     * without the dead thread.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeCrashLog(ex);
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
