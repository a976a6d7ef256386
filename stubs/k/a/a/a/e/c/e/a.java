// Stand-in for MagicIndicator under its shrunk name: ColorTransitionPagerTitleView, a tab title text whose
// colour follows selection.
package k.a.a.a.e.c.e;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class a extends TextView implements IPagerTitleView {
    private int selectedColor;
    private int normalColor;

    public a(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    /**
     * The colour switches on selection; the library blends it while scrolling.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
