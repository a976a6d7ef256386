/*
 * Parses server date strings against several patterns, formats dates and durations, and gives a
 * fixed 14-day cutoff for relative times; many of the methods only delegate to another.
 */
package app.devicestats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /** Server times look like "2018-03-20T07:06:35+00:00". */
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /** Null or unparsable text gives null. */
    public static Date parseDate(String text) {
        if (text == null || text.isEmpty()) return null;
        // Patterns are tried in order and the first that parses wins. "2018-03-20 07:06:35" fails
        // the first at the missing 'T' and matches the second, while "2018-03-20" matches only the
        // third.
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is made for each attempt because SimpleDateFormat is not
                // thread-safe, and Locale.US keeps parsing independent of the device language.
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static Date parse(String text) {
        return parseDate(text);
    }

    /** A null date gives "". */
    public static String formatDate(Date date, String pattern) {
        // Output uses the device locale, unlike parsing, so month and day names appear in the
        // user's language.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** Seconds as m:ss, or h:mm:ss from one hour. */
    public static String formatDuration(long seconds) {
        // For 3725 seconds, h is 1, m is 2 and s is 5, giving "1:02:05"; 125 seconds gives "2:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static Date getNow() {
        return new Date();
    }

    public static Date now() {
        return getNow();
    }

    /** The cutoff for relative times: newer dates read "2 days ago", older ones a date. */
    public static Date getDay14BeforeDate() {
        return new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14));
    }

    public static Date get14DaysAgo() {
        return getDay14BeforeDate();
    }

    public static Date getRelativeTimeStart() {
        return getDay14BeforeDate();
    }

    public static Date getRecentDate() {
        return getDay14BeforeDate();
    }
}
