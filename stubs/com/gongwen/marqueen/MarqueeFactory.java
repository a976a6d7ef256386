// Stand-in for Marqueen (com.gongwen.marqueen): builds one item view per data item for a MarqueeView.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    private List<E> data = Collections.emptyList();
    private final List<T> views = new ArrayList<>();
    private MarqueeView<T, E> marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    protected abstract T createItemView(E data);

    public void setData(List<E> data) {
        this.data = data == null ? Collections.emptyList() : data;
        views.clear();
        for (E item : this.data) views.add(createItemView(item));
        if (marqueeView != null) marqueeView.refresh();
    }

    public List<E> getData() {
        return data;
    }

    public List<T> getMarqueeViews() {
        return views;
    }

    void attach(MarqueeView<T, E> view) {
        marqueeView = view;
    }
}
