/*
 * Builds language tags of the form language or language-country from a locale, the default locale
 * or a context's first configured locale, and tells whether the default locale reads right to
 * left.
 */
package app.devicestats;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LanguageUtils {
    /** The language tag servers expect, such as "en-US" or "ja". */
    public static String formatLanguage(Locale locale) {
        if (locale == null) locale = Locale.getDefault();
        // Locale.JAPANESE has no country and gives "ja"; Locale.US gives "en-US".
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getLanguageCode(Locale locale) {
        return formatLanguage(locale);
    }

    /** The language of the context's configuration. */
    public static String getLanguage(Context context) {
        return formatLanguage(context.getResources().getConfiguration().getLocales().get(0));
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
