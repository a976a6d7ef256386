/*
 * Callback that the option selector uses to report the option the user picked.
 */
package app.comment.secondary;

import app.menu.option.SortOption;

public interface OptionSelectListener {
    void onSelected(SortOption option);
}
