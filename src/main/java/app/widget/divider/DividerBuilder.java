/*
 * Collects up to four side lines through chained setters. Each setter stores a SideLine marked as
 * present, with the given colour, width and paddings in dp, and create() turns the four into a
 * Divider.
 */
package app.widget.divider;

import android.graphics.Color;

/** Builds a Divider side by side; sides not set have no line. */
public class DividerBuilder {
    private Divider.SideLine left, top, right, bottom;

    public DividerBuilder setLeftSideLine(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        left = new Divider.SideLine(true, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public DividerBuilder setTopSideLine(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        top = new Divider.SideLine(true, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public DividerBuilder setRightSideLine(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        right = new Divider.SideLine(true, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public DividerBuilder setBottomSideLine(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = new Divider.SideLine(true, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Divider create() {
        // Unset sides share one transparent, zero-sized line whose have is false, so no side of
        // the Divider is ever null. Calling a setter twice keeps only the last values for that
        // side.
        Divider.SideLine none = new Divider.SideLine(false, Color.TRANSPARENT, 0, 0, 0);
        return new Divider(left != null ? left : none, top != null ? top : none,
                right != null ? right : none, bottom != null ? bottom : none);
    }
}
