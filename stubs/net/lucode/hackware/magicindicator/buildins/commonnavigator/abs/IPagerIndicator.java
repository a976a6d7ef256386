// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the tabs, a View that
// follows the pager; it is given each tab's bounds.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<Rect> tabBounds);
}
