package util.time.relative;

import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/** Relative times ("3 hours ago") for comment cards, in the app's locale. */
public class PrettyTimeFormatter extends PrettyTime {
    public PrettyTimeFormatter(Locale locale) {
        // The locale picks the language of phrases such as "3 hours ago".
        super(locale);
    }
}
