package app.comment.secondary;

import app.widget.option.SortOption;

/**
 * Receives the option the user picked in OptionSelectView.
 */
public interface OptionSelectListener {
    void onSelected(SortOption option);
}
