package app.usage;

import app.eventlog.stats.StatisticsLogger;

/**
 * Where SessionTimer gets the page on screen and reports the time spent on it.
 */
public class UsageReporter {

    public static String currentPageName() {
        return StatisticsLogger.getPageName();
    }

    public static void reportDuration(long seconds, String page) {
        // The duration goes as text, in seconds, with the page as the last value.
        StatisticsLogger.logEvent("usage", String.valueOf(seconds), "duration", page);
    }
}
