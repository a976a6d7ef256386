/*
 * Checks the K/M/B abbreviations of NumberFormatUtils.formatCount and the parse, format and
 * duration helpers of DateUtils, including bad input.
 */
package app.devicestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.TimeZone;

public class UtilsFormatTest {
    @Test
    public void countsAndServerDates() {
        assertEquals("999", NumberFormatUtils.formatCount("999"));
        assertEquals("1K", NumberFormatUtils.formatCount("1000"));
        // 1560 gives 1.5K, not 1.6K, so the single decimal is cut rather than rounded; 999999
        // likewise gives 999.9K instead of 1M.
        assertEquals("1.5K", NumberFormatUtils.formatCount("1560"));
        assertEquals("999.9K", NumberFormatUtils.formatCount("999999"));
        assertEquals("1M", NumberFormatUtils.formatCount("1000000"));
        assertEquals("2.3B", NumberFormatUtils.formatCount("2345678901"));
        assertEquals("abc", NumberFormatUtils.formatCount("abc"));

        // The default zone is fixed to UTC so the +00:00 timestamp formats to the same calendar
        // day on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2018-03-20", DateUtils.formatDate(DateUtils.parseDate("2018-03-20T07:06:35+00:00"), "yyyy-MM-dd"));
        assertNull(DateUtils.parseDate("yesterday"));
        assertEquals("", DateUtils.formatDate(null, "yyyy-MM-dd"));
        // 3665 seconds is 1 h, 1 min and 5 s, shown as 1:01:05 with hours unpadded and minutes and
        // seconds padded to two digits.
        assertEquals("1:01:05", DateUtils.formatDuration(3665));
    }
}
