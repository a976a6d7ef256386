// Stand-in for Marqueen (com.gongwen.marqueen): a ViewFlipper that rotates the item views of its factory,
// reporting clicks with the shown item.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<T extends View, E> extends ViewFlipper {
    private MarqueeFactory<T, E> factory;
    private OnItemClickListener<T, E> listener;

    public interface OnItemClickListener<V extends View, E> {
        void onItemClickListener(V view, E data, int position);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setOnClickListener(v -> onClicked());
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        this.factory = factory;
        factory.attach(this);
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        this.listener = listener;
    }

    void refresh() {
        stopFlipping();
        removeAllViews();
        for (T view : factory.getMarqueeViews()) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view);
        }
    }

    @SuppressWarnings("unchecked")
    private void onClicked() {
        if (listener == null || factory == null) return;
        int index = getDisplayedChild();
        List<E> data = factory.getData();
        if (index >= 0 && index < data.size()) listener.onItemClickListener((T) getCurrentView(), data.get(index), index);
    }
}
