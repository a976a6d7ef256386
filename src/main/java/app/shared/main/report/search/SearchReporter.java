package app.shared.main.report.search;

import android.text.TextUtils;

import app.eventlog.stats.StatisticsLogger;

/** Reports a submitted search keyword to the statistics log. */
public final class SearchReporter {
    private SearchReporter() {
    }

    public static void report(String keyword) {
        // Null and empty keywords are not logged; whitespace-only ones are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        StatisticsLogger.logEvent("search", "", "search_submit", keyword);
    }
}
