// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title view with a badge view laid over
// it by x/y rules.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private View badgeView;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView view) {
        if (inner instanceof View) removeView((View) inner);
        inner = view;
        if (view instanceof View) addView((View) view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(View view) {
        if (badgeView != null) removeView(badgeView);
        badgeView = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
    }

    public void setAutoCancelBadge(boolean autoCancel) {
        autoCancelBadge = autoCancel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(inner instanceof View)) return;
        View content = (View) inner;
        int x = xRule == null ? content.getRight() - badgeView.getMeasuredWidth()
                : anchorX(content, xRule.anchor) + xRule.offset;
        int y = yRule == null ? content.getTop() : anchorY(content, yRule.anchor) + yRule.offset;
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    private static int anchorX(View v, BadgeAnchor anchor) {
        switch (anchor) {
            // CONTENT_ anchors use the title view's own edges here, whereas the library measures
            // them from its content (the text) when the title can report it.
            case LEFT: case CONTENT_LEFT: return v.getLeft();
            case CENTER_X: return (v.getLeft() + v.getRight()) / 2;
            case RIGHT_EDGE_CENTER_X: return v.getRight() - v.getWidth() / 4;
            case LEFT_EDGE_CENTER_X: return v.getLeft() + v.getWidth() / 4;
            default: return v.getRight();
        }
    }

    private static int anchorY(View v, BadgeAnchor anchor) {
        switch (anchor) {
            case BOTTOM: case CONTENT_BOTTOM: return v.getBottom();
            case CENTER_Y: return (v.getTop() + v.getBottom()) / 2;
            case TOP_EDGE_CENTER_Y: return v.getTop() + v.getHeight() / 4;
            case BOTTOM_EDGE_CENTER_Y: return v.getBottom() - v.getHeight() / 4;
            default: return v.getTop();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
        // Hides the badge but keeps it; the library removes it with setBadgeView(null), so
        // getBadgeView then gives null.
        if (autoCancelBadge && badgeView != null) badgeView.setVisibility(GONE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }
}
