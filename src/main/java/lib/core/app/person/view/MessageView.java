package lib.core.app.person.view;

import app.network.error.ApiError;
import d.g.c.a.AppDetail;

/** What MessagePresenter reports: the signed-in user with their unread counts, or why there is none. */
public interface MessageView {
    void loginView();

    /**
     * MessagePresenter calls emptyView(true) when the reply carries no user info.
     */
    void emptyView(boolean isEmpty);

    void errorView(ApiError error);

    void updateView(AppDetail userInfo);
}
