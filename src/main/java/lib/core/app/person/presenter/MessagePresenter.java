/*
 * Shows a login prompt when no user is signed in; otherwise requests user/info and hands the view
 * the user record, an empty state or an ApiError. Both request callbacks post to the main looper,
 * and each posted step checks the view again because it may have been detached while the request
 * ran.
 */
package lib.core.app.person.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.account.UserSession;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import lib.core.app.person.view.MessageView;

/**
 * Loads the signed-in user from user/info, whose reply/at/vote/message counts feed the tab badges; the
 * view hears of it on the main thread.
 */
public class MessagePresenter extends BasePresenter<MessageView> {
    /**
     * Bound to the main looper, so view calls run on the UI thread whatever thread ApiClient calls
     * back on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public void requestData(Context context, boolean forceNetwork) {
        if (view == null) {
            return;
        }
        if (!UserSession.isLoggedIn(context)) {
            view.loginView();
            return;
        }
        ApiClient.request(forceNetwork, context, ApiClient.buildUrl("user/info"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                main.post(() -> show(response));
            }

            @Override
            public void onFailure(String code, String message) {
                main.post(() -> {
                    if (view != null) {
                        view.errorView(ApiError.create(code, message));
                    }
                });
            }
        });
    }

    private void show(ApiResponse response) {
        if (view == null) {
            return;
        }
        // A reply without data or without userInfo counts as empty, not as an error.
        if (response.data == null || response.data.userInfo == null) {
            view.emptyView(true);
        } else {
            view.updateView(response.data.userInfo);
        }
    }
}
