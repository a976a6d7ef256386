// Stand-in for MagicIndicator under its shrunk name: BadgeRule, an anchor and an offset in pixels.
package k.a.a.a.e.c.e.c;

public class c_2 {
    public final a anchor;
    public final int offset;

    public c_2(a anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
