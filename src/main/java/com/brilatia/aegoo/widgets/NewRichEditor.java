/*
 * Keeps a Java copy of an in-page editor's HTML and drives the page with small JavaScript calls.
 * The constructor loads a fixed page whose script reports every edit through the Bridge, which
 * updates the copy on the main thread and tells the text listener. Until the page has finished
 * loading, setHtml and the inserts write into the copy, and style calls go into a queue of
 * scripts; onPageFinished replays both once. After that, inserts run in the page at the caret, and
 * the copy is refreshed when the page reports the change rather than at the call.
 */
package com.brilatia.aegoo.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilatia.aegoo.cms.model.CommentParamImageInfo;

import org.json.JSONObject;

import java.util.Locale;

import d.g.c.a.Review;

/**
 * The comment composer's rich text editor: a WebView holding one contenteditable body. The HTML is
 * kept here as the page reports each change, so getHtml() answers at once; inserts run as
 * JavaScript at the caret. Typing "@" asks the listener to pick a user.
 */
public class NewRichEditor extends WebView {
    public interface OnInitialLoadListener {
        void onAfterInitialLoad(boolean isReady);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    public interface OnNewTextChangeListener {
        void onAtInput();

        void onTextChange(String text);
    }

    /**
     * In the page script, ed is the editable div and editor is the name the constructor registers
     * the Bridge under. Every function that changes the content ends with changed(), so the Java
     * copy follows script edits as well as typing. Only an input whose data is exactly "@" asks
     * for the picker. focusEditor collapses a range over the whole div to its end, so the caret
     * lands after the last character.
     */
    private static final String PAGE = "<html><head><meta name='viewport' content='width=device-width'>"
            + "<style>body{margin:0;word-wrap:break-word}#editor{outline:0;min-height:100%}"
            + "img{max-width:100%}a.at,a.tag{text-decoration:none}</style></head>"
            + "<body><div id='editor' contenteditable='true'></div><script>"
            + "var ed=document.getElementById('editor');"
            + "function changed(){editor.onChange(ed.innerHTML);}"
            + "ed.addEventListener('input',function(e){changed();if(e.data==='@')editor.onAt();});"
            + "function setHtml(h){ed.innerHTML=h;changed();}"
            + "function insertHtml(h){ed.focus();document.execCommand('insertHTML',false,h);changed();}"
            + "function insertText(t){ed.focus();document.execCommand('insertText',false,t);changed();}"
            + "function focusEditor(){ed.focus();var r=document.createRange();r.selectNodeContents(ed);"
            + "r.collapse(false);var s=window.getSelection();s.removeAllRanges();s.addRange(r);}"
            + "function blurEditor(){ed.blur();}"
            + "</script></body></html>";

    /**
     * Holds the last HTML the page reported, or before load the content the page will be given;
     * never null, since every writer maps null to an empty string or appends to it.
     */
    private String html = "";
    /**
     * Holds style scripts queued before load, each ending in ';'. onPageFinished runs them as one
     * script and then clears the queue.
     */
    private final StringBuilder pendingStyle = new StringBuilder();
    /**
     * Set when the page finishes loading and not cleared again; exec drops every script while it
     * is false, so callers that must not lose work check it and buffer instead.
     */
    private boolean ready;
    private OnInitialLoadListener onInitialLoadListener;
    private OnScrollChangedCallback onScrollChangedCallback;
    private OnNewTextChangeListener onNewTextChangeListener;

    public NewRichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public NewRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript and the bridge are set up before the page is loaded, so the object named
        // editor exists when the page's script runs.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "editor");
        // The client is set before loadDataWithBaseURL so that the first onPageFinished is not
        // missed.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // ready goes first so the exec calls below are not dropped.
                ready = true;
                // Replays content set or inserted before load. JSONObject.quote turns it into a
                // quoted, escaped string the script can take as an argument; the page's setHtml
                // then calls changed(), and the Bridge reports the page's own innerHTML back into
                // the copy.
                if (!TextUtils.isEmpty(html)) exec("setHtml(" + JSONObject.quote(html) + ")");
                if (pendingStyle.length() > 0) {
                    exec(pendingStyle.toString());
                    pendingStyle.setLength(0);
                }
                if (onInitialLoadListener != null) onInitialLoadListener.onAfterInitialLoad(true);
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /** Calls from the page, on a binder thread; handed to the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void onChange(String newHtml) {
            // post moves both the write of html and the listener call onto the view's thread,
            // where the setters and getHtml run.
            post(() -> {
                html = newHtml == null ? "" : newHtml;
                if (onNewTextChangeListener != null) onNewTextChangeListener.onTextChange(html);
            });
        }

        @JavascriptInterface
        public void onAt() {
            post(() -> {
                if (onNewTextChangeListener != null) onNewTextChangeListener.onAtInput();
            });
        }
    }

    private void exec(String script) {
        // Scripts sent before the page is ready are dropped, not queued.
        if (ready) evaluateJavascript(script, null);
    }

    /** Inserts markup at the caret; before the page has loaded it is appended to the HTML the page gets. */
    private void insertHtml(String markup) {
        if (ready) {
            exec("insertHtml(" + JSONObject.quote(markup) + ")");
        } else {
            // Before load there is no caret, so the markup goes to the end of the content; e.g.
            // setHtml("a") then insertSubject("x") gives the page "a<a class='tag'
            // href='#'>#x</a>&nbsp;".
            html += markup;
        }
    }

    private void css(String property, String value) {
        // Both the editable div and the body get the style, with the value passed as a quoted
        // string.
        String script = "ed.style['" + property + "']=" + JSONObject.quote(value) + ";document.body.style['"
                + property + "']=" + JSONObject.quote(value);
        // Before load the script is queued with a ';' separator, so several calls run in order as
        // one script.
        if (ready) exec(script); else pendingStyle.append(script).append(';');
    }

    /**
     * Turns an ARGB int into CSS rgba: 0x80FF0000 gives rgba(255,0,0,0.502), the alpha being
     * 128/255 rounded to three places. The alpha uses >>> so the sign bit of an opaque colour does
     * not matter, and Locale.US keeps the decimal point a dot.
     */
    private static String cssColor(int color) {
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", (color >> 16) & 0xff, (color >> 8) & 0xff,
                color & 0xff, ((color >>> 24) & 0xff) / 255f);
    }

    public void setOnInitialLoadListener(OnInitialLoadListener listener) {
        onInitialLoadListener = listener;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    public void setOnNewTextChangeListener(OnNewTextChangeListener listener) {
        onNewTextChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the change, not the position: scrolling from t=100 to t=140 gives dy=40.
        if (onScrollChangedCallback != null) onScrollChangedCallback.onScroll(l - oldl, t - oldt);
    }

    public void setEditorFontColor(int color) {
        css("color", cssColor(color));
    }

    public void setEditorBackgroundColor(int color) {
        // The view gets the colour directly, while the page style waits for the load.
        setBackgroundColor(color);
        css("backgroundColor", cssColor(color));
    }

    /** Minimum height of the editable area, in pixels. */
    public void setEditorHeight(int px) {
        // CSS pixels are density-independent, so the pixel count is divided by density: 300 px at
        // density 2.0 gives "150.0px".
        css("minHeight", (px / getResources().getDisplayMetrics().density) + "px");
    }

    public void setHtml(String contents) {
        // The copy is set at once, so getHtml returns it immediately; before load, exec drops the
        // script and onPageFinished sends this copy instead.
        html = contents == null ? "" : contents;
        exec("setHtml(" + JSONObject.quote(html) + ")");
    }

    public String getHtml() {
        return html;
    }

    public void focusEditor() {
        // The view takes focus first, then the page puts the caret at the end of the content.
        requestFocus();
        exec("focusEditor()");
    }

    public void clearEditorFocus() {
        // The page is blurred before the view gives up focus.
        exec("blurEditor()");
        clearFocus();
    }

    public void insertEmoji(String emoji) {
        // Once loaded, the emoji goes in as plain text at the caret; before that it is
        // HTML-escaped and appended, so characters like < stay text.
        if (ready) exec("insertText(" + JSONObject.quote(emoji) + ")"); else html += TextUtils.htmlEncode(emoji);
    }

    /** Inserts "@nickname " as a mention; the "@" typed to open the user picker is replaced. */
    public void insertAtUser(String nickname) {
        // The nickname is escaped, so a name like a<b becomes a&lt;b inside the link; the &nbsp;
        // keeps a space after the link that the editor will not collapse.
        String markup = "<a class='at' href='#'>@" + TextUtils.htmlEncode(nickname) + "</a>&nbsp;";
        if (!ready) {
            // Before load there is no caret and no typed "@", so the markup is only appended.
            insertHtml(markup);
            return;
        }
        // If the caret sits in a text node right after an "@", that one character is removed
        // first. For example, with the caret after "hi @", the range start moves back one,
        // deleteContents clears the "@", and the link goes in where it was.
        exec("(function(){var s=window.getSelection();if(s.rangeCount){var r=s.getRangeAt(0);"
                + "var n=r.startContainer,o=r.startOffset;if(n.nodeType===3&&o>0&&n.data.charAt(o-1)==='@'){"
                + "r.setStart(n,o-1);r.deleteContents();}}insertHtml(" + JSONObject.quote(markup) + ");})()");
    }

    /** Inserts "#name " as a hashtag. */
    public void insertSubject(String name) {
        insertHtml("<a class='tag' href='#'>#" + TextUtils.htmlEncode(name) + "</a>&nbsp;");
    }

    public void insertImage(CommentParamImageInfo image) {
        if (image != null) insertHtml(image.toHtml());
    }

    /** Inserts a video as its cover picture, carrying the video id. */
    public void insertVideo(Review video) {
        if (video == null) return;
        // A missing cover, thumbnail or url gives an empty src. The id and src are escaped because
        // they go inside single-quoted attributes.
        String cover = video.cover != null && video.cover.thumbnail != null ? video.cover.thumbnail.url : "";
        // The trailing <br/> ends the line after the picture.
        insertHtml("<img class='video' data-video-id='" + TextUtils.htmlEncode(video.videoId == null ? "" : video.videoId)
                + "' src='" + TextUtils.htmlEncode(cover == null ? "" : cover) + "'/><br/>");
    }
}
