/*
 * Receives the option picked in SortSelectorView's sort popup.
 */
package app.comment.secondary;

import app.menu.option.SortOption;

public interface OnOptionSelectedListener {

  void onSelected(SortOption option);

}
