// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): where a badge goes, an anchor and an
// offset in pixels.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {
    public final BadgeAnchor anchor;
    public final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
