// Stand-in for MagicIndicator under its shrunk name: CommonNavigator (the real-named stand-in extends this),
// with getAdapter() and j(index) = getPagerTitleView.
package k.a.a.a.e.c;

import android.content.Context;
import android.widget.FrameLayout;

import k.a.a.a.e.c.b.d_2;

public abstract class a extends FrameLayout {
    protected a(Context context) {
        super(context);
    }

    public abstract k.a.a.a.e.c.b.a getAdapter();

    public abstract d_2 j(int index);
}
