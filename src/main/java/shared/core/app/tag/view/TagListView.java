package shared.core.app.tag.view;

import java.util.List;

import d.g.c.a.AppTagInfo;

/** What OftenTagsPresenter reports: the user's often-used tags, or false to hide that section. */
public interface TagListView {
    void updateView(List<AppTagInfo> list);

    /**
     * OftenTagsPresenter only ever passes false, which hides the section.
     */
    void tagEmptyView(boolean isEmpty);
}
