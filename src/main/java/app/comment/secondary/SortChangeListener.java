/*
 * Callback through which the comment header reports a newly chosen sort option.
 */
package app.comment.secondary;

import app.menu.option.SortOption;

public interface SortChangeListener {

    void onSortChanged(SortOption sortOption);
}
