package app.devicestats;

import java.util.Locale;

public class NumberFormatUtils {
    /**
     * Counts under 1000 stay as they are; larger ones get one decimal (cut, not rounded) and K, M or B, with a
     * trailing ".0" dropped: 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M". Text that is not a
     * number is returned unchanged, null as "0".
     */
    public static String formatCount(String count) {
        if (count == null) return "0";
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        long abs = Math.abs(n);
        // The sign is kept: -999 -> "-999".
        if (abs < 1000) return String.valueOf(n);
        String[] units = {"K", "M", "B"};
        double value = n / 1000.0;
        int unit = 0;
        // Stops at B: 5000000000000 -> "5000B".
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Floor, so 999999 -> 999.999 -> "999.9K" rather than rounding up to "1000.0K".
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units[unit];
    }

    public static String formatNumber(String count) {
        return formatCount(count);
    }

    public static String format(String count) {
        return formatCount(count);
    }

    /** A summary on one line: runs of white space (line breaks too) become one space. */
    public static String formatDescription(String text) {
        // "a\n\n  b " -> "a b"; null gives "".
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }

    public static String format(double value, String pattern) {
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, pattern, value);
    }

    public static String formatDecimal(double value, String pattern) {
        return format(value, pattern);
    }

    /** Bytes per second as "512 B/s", "1.5 KB/s", "2.3 MB/s". */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) return bytesPerSecond + " B/s";
        // 1536 -> "1.5 KB/s".
        if (bytesPerSecond < 1024 * 1024) return format(bytesPerSecond / 1024.0, "%.1f") + " KB/s";
        return format(bytesPerSecond / (1024.0 * 1024), "%.1f") + " MB/s";
    }

    /** Bytes as "512 B", "1.5 KB", "2.3 MB", "1.1 GB", the number in the given pattern. */
    public static String formatFileSize(long bytes, String pattern) {
        // 1536 with "%.1f" -> "1.5 KB".
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return format(bytes / 1024.0, pattern) + " KB";
        if (bytes < 1024L * 1024 * 1024) return format(bytes / (1024.0 * 1024), pattern) + " MB";
        return format(bytes / (1024.0 * 1024 * 1024), pattern) + " GB";
    }

    public static String formatVersion(String versionName, int versionCode) {
        return versionName + " (" + versionCode + ")";
    }
}
