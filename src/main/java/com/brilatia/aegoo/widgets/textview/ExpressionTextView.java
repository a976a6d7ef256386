package com.brilatia.aegoo.widgets.textview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.widget.text.CommentHtmlText;

/**
 * Text view for comment text: plain strings are read as HTML (links, bold, emoji entities),
 * an optional transform styles the built text, and setOpenLookAll shows every line.
 */
public class ExpressionTextView extends AppCompatTextView {
    /** Gets the source text and the text to be shown, to add spans to it. */
    public interface TransformSpannableStringBuilder {
        void transform(CharSequence sourceText, SpannableStringBuilder spanText);
    }

    private TransformSpannableStringBuilder transform;
    private int collapsedMaxLines = -1;

    public ExpressionTextView(Context context) {
        this(context, null);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformSpannableStringBuilder(TransformSpannableStringBuilder transform) {
        this.transform = transform;
    }

    public void setHtmlText(CommentHtmlText htmlText) {
        // A null comment shows empty text.
        setHtmlText(htmlText == null ? null : htmlText.text);
    }

    public void setHtmlText(CharSequence text) {
        if (text == null) text = "";
        // Spanned text is used as it is: not parsed again and not trimmed.
        CharSequence shown = text instanceof Spanned ? text
                : trimTrailing(Html.fromHtml(text.toString().replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
        // The transform adds spans to this copy; sourceText stays as shown.
        SpannableStringBuilder builder = new SpannableStringBuilder(shown);
        if (transform != null) transform.transform(shown, builder);
        setText(builder);
        // The link movement method is set only when the text has URL spans.
        if (getUrls().length > 0) setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** True shows the whole text; false goes back to the line limit the view had. */
    public void setOpenLookAll(boolean openLookAll) {
        // The limit is captured once, on the first call. Later setMaxLines changes are not what a
        // collapse restores.
        if (collapsedMaxLines == -1) collapsedMaxLines = getMaxLines();
        setMaxLines(openLookAll ? Integer.MAX_VALUE : collapsedMaxLines);
    }

    private static CharSequence trimTrailing(CharSequence s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.subSequence(0, end);
    }
}
