package lib.client.app.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brilatia.aegoo.application.AegonApplication;

import java.util.Locale;

/** The language the user picked for the app ("app_language", a language tag); the system's when none. */
public final class LocaleSettings {
    public static final String KEY_LANGUAGE = "app_language";

    private LocaleSettings() {
    }

    public static Locale getLocale() {
        Context context = AegonApplication.getContext();
        // With no context yet, or no saved tag, the system locale is used.
        String tag = context == null ? null
                : PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, null);
        // The saved value is a language tag with hyphens, e.g. "pt-BR" for Portuguese (Brazil).
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }
}
