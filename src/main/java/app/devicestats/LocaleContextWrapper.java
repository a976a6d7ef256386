/*
 * Produces a context whose resources and layout direction follow a chosen locale, built from a
 * copy of the base configuration so the base context is left unchanged.
 */
package app.devicestats;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** A context whose resources use the given locale; a null locale keeps the base context's. */
public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        if (locale == null) return new LocaleContextWrapper(context);
        // This also changes the process-wide default, so Locale.getDefault() elsewhere, as in
        // LanguageUtils.isRtl, follows the chosen locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
