/*
 * Collects text in one SpannableStringBuilder: append records where the newest part begins, and
 * each set* call spans from there to the current end, so a style must come after the append it
 * belongs to. create returns that same builder, so later calls still change it.
 */
package com.brilatia.aegoo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

public class SpannableStringUtils {
    /** Builds styled text; each set* call styles the part appended last. */
    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * Start offset of the latest appended part; it is 0 before any append, when the text is
         * also empty.
         */
        private int start;

        public Builder(Context context) {
        }

        public Builder append(CharSequence part) {
            start = text.length();
            text.append(part == null ? "" : part);
            return this;
        }

        public Builder appendHtml(String html) {
            return append(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setTextSize(int px) {
            return span(new AbsoluteSizeSpan(px));
        }

        private Builder span(Object span) {
            // Skipped when the last part was empty or null (null is appended as ""), because the
            // span would cover no characters.
            if (text.length() > start) text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return text;
        }
    }
}
