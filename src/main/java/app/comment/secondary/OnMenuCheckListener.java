/*
 * Receives the option picked from FilterMenuView's left sort popup or right filter popup.
 */
package app.comment.secondary;

import app.menu.option.SortOption;

public interface OnMenuCheckListener {

  void checkLeftMenu(SortOption leftOption);

  void checkRightMenu(SortOption rightOption);

}
