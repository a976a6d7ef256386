/*
 * Shows a single tappable label holding the current sort option. Tapping it opens a popup with
 * three sort choices. A pick updates the label and passes the chosen SortOption to the
 * OnOptionSelectedListener. The popup is closed after each pick.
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

public class SortSelectorView implements View.OnClickListener {
  public View rootView;
  public Context context;
  public TextView valueView;
  public OnOptionSelectedListener listener;

  public SortSelectorView(Context context, SortOption defaultOption) {
    this.context = context;
    rootView = View.inflate(context, R.layout.item_talks_option_selector_layout, null);
    valueView = rootView.findViewById(R.id.tv_option_value);
    valueView.setOnClickListener(this);
    // defaultOption is dereferenced here, so it must not be null.
    valueView.setText(defaultOption.label);
  }

  public View getRootView() {
    return rootView;
  }

  public void setListener(OnOptionSelectedListener listener) {
    this.listener = listener;
  }

  public final void showOptions(final TextView anchorView) {
    // The list is rebuilt on every open, with ids 3, 2 and 4. Here id 4 carries the
    // app_comment_sort_newest label.
    final List<SortOption> list = new ArrayList<>(Arrays.asList(new SortOption(3, context.getString(R.string.app_comment_sort_hot), 0),
            new SortOption(2, context.getString(R.string.app_comment_sort_latest), 0),
            new SortOption(4, context.getString(R.string.app_comment_sort_newest), 0)));
    final OptionListPopupWindow popupWindow = new OptionListPopupWindow(context, list, anchorView);
    popupWindow.setOnItemClickListener((parent, view, position, id) -> onOptionSelected(list, anchorView, popupWindow, parent, view, position, id));
    popupWindow.show();
  }

  private void onOptionSelected(List<SortOption> list, TextView anchorView, OptionListPopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
    // The position is checked against the list size before indexing. The label changes only when a
    // listener is set, so without one a pick just closes the popup.
    if (position < list.size() && listener != null) {
      SortOption option = list.get(position);
      anchorView.setText(option.label);
      listener.onSelected(option);
    }
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    // Only clicks on valueView open the popup, and the popup is anchored to that same label.
    if (v == valueView) {
      showOptions(valueView);
    }
  }

}
