package app.widget.text;

/**
 * A comment's text for ExpressionTextView, with where it is shown (page source), the comment's id
 * and the tracking extra of its item, for the clicks made on it.
 */
public class CommentHtmlText {
    /**
     * All fields are final. The short constructors leave source null and commentId 0, and the
     * first also leaves extra null.
     */
    public final CharSequence text;
    public final String source;
    public final long commentId;
    public final Object extra;

    public CommentHtmlText(CharSequence text) {
        this(text, null, 0, null);
    }

    public CommentHtmlText(CharSequence text, Object extra) {
        this(text, null, 0, extra);
    }

    public CommentHtmlText(CharSequence text, String source, long commentId, Object extra) {
        this.text = text;
        this.source = source;
        this.commentId = commentId;
        this.extra = extra;
    }
}
