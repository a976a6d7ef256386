package app.eventlog.stats;

import android.util.Log;

/**
 * The tracking state that screens hand on to each other: the previous-screen info (four slots that
 * a screen saves and the next one reads back), the source of the last click, the page being viewed
 * with its start time, and the events logged as category / value / action / label.
 */
public final class StatisticsLogger {
    private static final String TAG = "StatisticsLogger";

    /**
     * Slots 0 to 3 back First, Second, Third and Fourth.
     */
    private static final String[] prv = new String[4];
    private static String eventId;
    private static String eventPosition;
    private static String currentPage;
    private static String extraInfo;
    private static String category;
    private static String label;
    private static String pageName;
    private static String pageType;
    private static String pageUrl;
    private static String pageSource;
    private static String prevPageType;
    private static String prevPageSource;
    /**
     * 0 means no page is set; getPageDuration then reads "0".
     */
    private static long pageStart;

    private StatisticsLogger() {
    }

    public static void setPrvFirst(String value) { prv[0] = value; }
    public static void setPrvSecond(String value) { prv[1] = value; }
    public static void setPrvThird(String value) { prv[2] = value; }
    public static void setPrvFourth(String value) { prv[3] = value; }
    public static String getPrvFirst() { return prv[0]; }
    public static String getPrvSecond() { return prv[1]; }
    public static String getPrvThird() { return prv[2]; }
    public static String getPrvFourth() { return prv[3]; }

    public static String getEventId() { return eventId; }
    public static void setEventId(String value) { eventId = value; }
    public static void setEventPosition(String value) { eventPosition = value; }
    public static void setCurrentPage(String value) { currentPage = value; }
    public static void setExtraInfo(String value) { extraInfo = value; }

    public static void setCategory(String value) { category = value; }
    public static void setLabel(String value) { label = value; }

    /** A new page: the one before it becomes the previous page, and its time starts now. */
    public static void setPageName(String value) {
        pageName = value;
        // The clock restarts on every call, even when the name is unchanged.
        pageStart = System.currentTimeMillis();
    }

    public static void setPageType(String value) {
        // The type being replaced here becomes the previous page type.
        prevPageType = pageType;
        pageType = value;
    }

    public static void setPageSource(String value) {
        // The source being replaced here becomes the previous page source.
        prevPageSource = pageSource;
        pageSource = value;
    }

    public static void setPageUrl(String value) { pageUrl = value; }
    public static String getPageName() { return pageName; }
    public static String getPrevPageType() { return prevPageType; }
    public static String getPrevPageSource() { return prevPageSource; }

    /** Milliseconds since the current page was set, as text; "0" without a page. */
    public static String getPageDuration() {
        // A page set at 1000 and read at 4500 gives "3500".
        return String.valueOf(pageStart == 0 ? 0 : System.currentTimeMillis() - pageStart);
    }

    public static void logEvent(String category, String value, String action, String label) {
        // Unset fields print as "null".
        Log.i(TAG, "event " + category + "/" + action + "/" + label + " value=" + value
                + " from=" + currentPage + "/" + eventPosition + "/" + eventId + "/" + extraInfo);
    }

    /** Logs an action under the category and label set before; they are used up by it. */
    public static void logAction(String action) {
        // The value is always empty. Category and label are cleared afterwards, so a second call
        // without setting them again logs null for both.
        logEvent(category, "", action, label);
        category = null;
        label = null;
    }

    /** Forgets all tracking state. */
    public static void clear() {
        for (int i = 0; i < prv.length; i++) {
            prv[i] = null;
        }
        eventId = eventPosition = currentPage = extraInfo = category = label = null;
        pageName = pageType = pageUrl = pageSource = prevPageType = prevPageSource = null;
        // Reset to 0, so the duration reads "0" until a new page is set.
        pageStart = 0;
    }
}
