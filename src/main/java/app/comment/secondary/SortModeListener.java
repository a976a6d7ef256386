/*
 * Callback that the sort selector uses to report the chosen comment sort mode.
 */
package app.comment.secondary;

import app.comment.model.SearchType;

public interface SortModeListener {
    void onSortChanged(SearchType mode);
}
