package app.hashtag.model;

import protocol.model.HotKeyword;

/** Turns a server keyword into the title the trending panel shows. */
public final class KeywordMapper {
    private KeywordMapper() {
    }

    public static String getTitle(HotKeyword word) {
        // A null keyword gives ""; otherwise leading and trailing whitespace is trimmed.
        return word.keyword == null ? "" : word.keyword.trim();
    }
}
