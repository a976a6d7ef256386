package app.widget.divider;

/** The lines around one list item: for each side, whether it has one, its colour and sizes in dp. */
public class Divider {
    /** One side's line: width in dp, padding at its start and end in dp. */
    public static class SideLine {
        /**
         * false for a side without a line; DividerBuilder then gives a transparent colour and zero
         * sizes.
         */
        public final boolean have;
        public final int color;
        /**
         * All sizes here are in dp, not pixels.
         */
        public final float widthDp;
        public final float startPaddingDp;
        public final float endPaddingDp;

        public SideLine(boolean have, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.have = have;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }

    /**
     * None is null when made by DividerBuilder.create.
     */
    public final SideLine left, top, right, bottom;

    public Divider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
