package com.brilatia.aegoo.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.List;

/** Drop-down list of options under an anchor view; each option is shown by its toString(). */
public class OptionListPopupWindow extends ListPopupWindow {
    public OptionListPopupWindow(Context context, List<?> options, View anchor) {
        super(context);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        setAnchorView(anchor);
        setModal(true);
        // At least 160dp, or the anchor's width if wider. Before layout the anchor's width is 0,
        // so 160dp applies.
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        setWidth(Math.max(width, anchor.getWidth()));
    }
}
