/*
 * Shows a sort label that, when tapped, opens a popup of four fixed options anchored to it;
 * picking one updates the label and reports the option to the listener. setListener must be called
 * first for a choice to take effect, since without a listener the popup just closes and the label
 * keeps its old text.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.dialog.OptionListPopupWindow;

import app.menu.option.SortOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionSelectView implements View.OnClickListener {

    public Context context;
    public View rootView;
    public TextView sortView;
    public OptionSelectListener listener;

    /**
     * defaultOption must be non-null; only its label is read, to set the initial text.
     */
    public OptionSelectView(Context context, SortOption defaultOption) {
        this.context = context;
        this.rootView = View.inflate(context, R.layout.layout_option_select, null);
        this.sortView = rootView.findViewById(R.id.filter_sort_tv);
        sortView.setOnClickListener(this);
        sortView.setText(defaultOption.label);
    }

    public View getRootView() {
        return rootView;
    }

    public void setListener(OptionSelectListener callback) {
        this.listener = callback;
    }

    /**
     * The list is rebuilt from string resources on each open, and positions in it are the popup
     * positions used in onOptionSelected.
     */
    public final void showOptions(final TextView anchor) {
        List<SortOption> options = new ArrayList<>(Arrays.asList(
            new SortOption(0, context.getString(R.string.search_tab_all), 0),
            new SortOption(1, context.getString(R.string.option_select_apps), 0),
            new SortOption(2, context.getString(R.string.option_select_comments), 0),
            new SortOption(3, context.getString(R.string.option_select_users), 0)
        ));
        final OptionListPopupWindow popup = new OptionListPopupWindow(context, options, anchor);
        popup.setOnItemClickListener((parent, view, position, id) ->
            onOptionSelected(options, anchor, popup, parent, view, position, id));
        popup.show();
    }

    private void onOptionSelected(List<SortOption> options, TextView anchor,
                                  OptionListPopupWindow popup, AdapterView<?> parent,
                                  View view, int position, long id) {
        // The position check skips indices outside the list; e.g. position 2 selects the comments
        // option. The popup is dismissed whether or not a choice was applied.
        if (position < options.size() && listener != null) {
            SortOption selected = options.get(position);
            anchor.setText(selected.label);
            listener.onSelected(selected);
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v == sortView) {
            showOptions(sortView);
        }
    }
}
