/*
 * Shows the current comment sort as a label that opens a two-item popup when tapped; picking an
 * item updates the label and maps it to a sort mode for the listener. Option types 1 and 2 map to
 * SearchType.best and SearchType.newest, the same pairing of labels the constructor uses.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.widgets.dialog.OptionListPopupWindow;

import app.comment.model.SearchType;
import app.menu.option.SortOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortModeView implements View.OnClickListener {

    public Context context;
    public View rootView;
    public TextView sortView;
    public SortModeListener listener;

    public SortModeView(Context context, SearchType sortType) {
        this.context = context;
        this.rootView = View.inflate(context, R.layout.layout_sort_mode, null);
        this.sortView = rootView.findViewById(R.id.option_menu_tv1);
        this.sortView.setOnClickListener(this);

        // Only best and newest set a label, best being shown with the oldest string; any other
        // mode keeps the layout's default text.
        if (sortType == SearchType.best) {
            sortView.setText(R.string.comment_sort_oldest);
        } else if (sortType == SearchType.newest) {
            sortView.setText(R.string.comment_sort_newest);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setListener(SortModeListener callback) {
        this.listener = callback;
    }

    public final void showOptions(final TextView anchor) {
        List<SortOption> options = new ArrayList<>(Arrays.asList(
            new SortOption(1, context.getString(R.string.comment_sort_oldest), 0),
            new SortOption(2, context.getString(R.string.comment_sort_newest), 0)
        ));
        final OptionListPopupWindow popup = new OptionListPopupWindow(context, options, anchor);
        popup.setOnItemClickListener((parent, view, position, id) ->
            onOptionSelected(options, anchor, popup, parent, view, position, id));
        popup.show();
    }

    /**
     * Without a listener the label stays unchanged; the popup is dismissed in every case. A type
     * other than 1 or 2 changes the label but reports nothing.
     */
    private void onOptionSelected(List<SortOption> options, TextView anchor,
                                  OptionListPopupWindow popup, AdapterView<?> parent,
                                  View view, int position, long id) {
        if (listener != null) {
            SortOption selected = options.get(position);
            anchor.setText(selected.label);
            if (selected.type == 1) {
                listener.onSortChanged(SearchType.best);
            } else if (selected.type == 2) {
                listener.onSortChanged(SearchType.newest);
            }
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click opens the popup, since this listener is set only on sortView.
        showOptions(sortView);
    }
}
