package app.marquee.factory;

import android.content.Context;
import android.view.View;

import com.gongwen.marqueen.MarqueeFactory;

/** The app's marquee factory: subclasses build one view per item of the rotating bar. */
public abstract class MarqueeItemFactory<T extends View, E> extends MarqueeFactory<T, E> {
    public MarqueeItemFactory(Context context) {
        super(context);
    }

    /**
     * Redeclared abstract so each subclass must build the view for one data item.
     */
    @Override
    public abstract T createItemView(E data);
}
