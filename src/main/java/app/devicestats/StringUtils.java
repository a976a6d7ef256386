package app.devicestats;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import d.g.c.a.UploadPrepareInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class StringUtils {
    /** Badge text: a number above 99 shows as "99+", anything else as it is. */
    public static String format(String text) {
        // Leading zeros don't count: "0123" -> "99+", "099" stays "099".
        return isNumeric(text) && text.replaceFirst("^0+", "").length() > 2 ? "99+" : text;
    }

    public static String formatCount(String text) { return format(text); }
    public static String formatMessage(String text) { return format(text); }

    public static boolean isNumeric(String text) {
        // Digits only; a sign, a space or a decimal point makes the text non-numeric.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    /** 0 for null or non-numeric text. */
    public static long toLong(String text) {
        try {
            // Null, blank or beyond long's range all land in the catch.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long parseLong(String text) { return toLong(text); }

    /** Bytes per second as whole KB per second, "" for non-numeric text. */
    public static String toSpeedKb(String bytesPerSecond) {
        // Integer division: 2047 -> "1".
        return isNumeric(bytesPerSecond) ? String.valueOf(Long.parseLong(bytesPerSecond) / 1024) : "";
    }

    /** The first 8 bytes of the MD5 of the text. */
    public static long hashToLong(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            long v = 0;
            // Big-endian; & 0xFF stops a negative byte from filling the upper bits with ones.
            for (int i = 0; i < 8; i++) v = (v << 8) | (d[i] & 0xFF);
            return v;
        } catch (Exception e) {
            // This keeps the method from failing, though its values differ from the MD5 ones.
            return String.valueOf(text).hashCode();
        }
    }

    /** The text as HTML in the given colour, for Html.fromHtml. */
    public static String highlight(String text, int color) {
        // Alpha is dropped and six hex digits are kept: 0xFF3366CC -> "#3366CC". The text is
        // escaped so its own < and & show as written.
        return String.format("<font color='#%06X'>%s</font>", color & 0xFFFFFF, TextUtils.htmlEncode(String.valueOf(text)));
    }

    public static String colorize(String text, int color) { return highlight(text, color); }

    /** The text in the theme's accent colour. */
    public static CharSequence highlightText(Context context, String text) {
        SpannableString s = new SpannableString(String.valueOf(text));
        s.setSpan(new ForegroundColorSpan(ThemeUtils.getAccentColor(context)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(String.valueOf(html), Html.FROM_HTML_MODE_LEGACY);
    }

    public static String formatImageText(String text) { return orDefault(text, ""); }

    public static String orDefault(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static boolean isLink(String text) {
        // Trimmed first, so surrounding spaces don't stop a match.
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isValid(String url) {
        return !TextUtils.isEmpty(url);
    }

    private static String path(String url) {
        if (url == null) return "";
        int q = url.indexOf('?');
        // The query is cut off and the rest lower-cased, so "a.GIF?w=1" counts as a GIF.
        return (q >= 0 ? url.substring(0, q) : url).toLowerCase(Locale.US);
    }

    public static boolean isGifUrl(String url) { return path(url).endsWith(".gif"); }
    public static boolean isGif(String url) { return isGifUrl(url); }

    public static boolean isVideoUrl(String url) {
        String p = path(url);
        return p.endsWith(".mp4") || p.endsWith(".webm") || p.endsWith(".m3u8") || p.endsWith(".mov");
    }

    /** GIF, animated WebP or video. */
    public static boolean isAnimatedUrl(String url) {
        return isGifUrl(url) || path(url).endsWith(".webp") || isVideoUrl(url);
    }

    /** True when the rich editor's HTML has no visible text. */
    public static boolean isTextEmpty(String html) {
        // fromHtml puts U+FFFC where an image was. Here it counts as white space, so media alone
        // is not text.
        return TextUtils.isEmpty(html) || fromHtml(html).toString().replace('\uFFFC', ' ').trim().isEmpty();
    }

    public static boolean hasEmbeddedMedia(String html) {
        String h = String.valueOf(html).toLowerCase(Locale.US);
        // A case-insensitive search for the openings of the tags only.
        return h.contains("<img") || h.contains("<video") || h.contains("<iframe");
    }

    /** Neither text nor pictures or videos. */
    public static boolean isContentEmpty(String html) {
        return isTextEmpty(html) && !hasEmbeddedMedia(html);
    }

    /** Most characters of visible text a comment may hold. */
    public static final int MAX_CONTENT_LENGTH = 10000;

    /** True when the text is longer than a comment may be. */
    public static boolean isContentInvalid(String html) {
        // Counts rendered characters, so tags and entities don't add to the length.
        return !TextUtils.isEmpty(html) && fromHtml(html).length() > MAX_CONTENT_LENGTH;
    }

    /** True when the comment has text or media to go with an attached APK. */
    public static boolean hasApkContent(String html) {
        return !isContentEmpty(html);
    }

    /** The comment's HTML with the uploaded APK appended as a tag naming its upload. */
    public static String buildUploadParam(String html, String packageName, int versionCode, UploadPrepareInfo info) {
        // Values are escaped so a quote in them can't end the attribute; a null info gives key="".
        return orDefault(html, "") + "<apk key=\"" + TextUtils.htmlEncode(orDefault(info == null ? null : info.key, ""))
                + "\" package=\"" + TextUtils.htmlEncode(orDefault(packageName, "")) + "\" version_code=\"" + versionCode + "\"/>";
    }
}
