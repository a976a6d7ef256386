/*
 * Runs the user search behind the @ picker. A new search builds the first page's URL from the
 * typed text, and each later call follows the nextUrl left by the previous reply. Replies are
 * turned into CommentItem lists by CmsDataHelper and delivered to UserListView on the main thread.
 * searchId and nextUrl are shared across calls. A reply from a superseded search neither changes
 * nextUrl nor reaches the view.
 */
package app.client.core.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import app.client.core.user.view.UserListView;
import app.comment.CommentItem;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.hashtag.CmsDataHelper;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** Searches users by name (cms/search_user) for the @ picker, page by page. */
public class AtUserPresenter extends BasePresenter<UserListView> {
    /** The next page's address; empty after the last page. */
    public String nextUrl;
    /** Bumped by every new search so that replies to an older one are dropped. */
    private volatile int searchId;

    /** isClear starts a new search for content; otherwise the next page of the current one. */
    public void searchUser(Context context, boolean isClear, String content) {
        if (view == null) {
            return;
        }
        if (isClear) {
            // Bumping the id first marks any request still in flight as stale before the new one
            // starts.
            searchId++;
            nextUrl = ApiClient.buildUrl("cms/search_user", Collections.singletonMap("key", content));
        } else if (TextUtils.isEmpty(nextUrl)) {
            // An empty nextUrl means either the last page was reached or no search has started
            // yet, so a paging call does nothing.
            return;
        }
        // url and id are captured now because later calls and replies change the fields. For
        // example, search A runs as id 3; typing again makes id 4, and A's late reply no longer
        // matches.
        String url = nextUrl;
        int id = searchId;
        Observable.<ApiResponse>create(emitter -> ApiClient.request(context, url, ApiClient.emitTo(emitter)))
                .doOnNext(response -> {
                    // Only the current search may move nextUrl; otherwise a stale reply would make
                    // paging follow the old query.
                    if (id == searchId) {
                        saveNextUrl(response);
                    }
                })
                .compose(CmsDataHelper.toItemList())
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.bindContext(context))
                .subscribe(new ResultObserver<List<CommentItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        view.loadOnSubscribe(isClear);
                    }

                    @Override
                    public void onSuccess(List<CommentItem> list) {
                        if (view != null && id == searchId) {
                            // The first argument is true when no next page remains. It is read
                            // after doOnNext has already updated nextUrl for this reply.
                            view.loadNetWorkOnSuccess(TextUtils.isEmpty(nextUrl), list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && id == searchId) {
                            // A non-ApiError failure gets a null code and its own message.
                            view.loadNetWorkOnError(e instanceof ApiError ? (ApiError) e : ApiError.create(null, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * If any level of data.header.pageInfo.nextUrl is missing, nextUrl becomes empty, which ends
     * paging.
     */
    private void saveNextUrl(ApiResponse response) {
        if (response.data != null && response.data.header != null && response.data.header.pageInfo != null
                && response.data.header.pageInfo.nextUrl != null) {
            nextUrl = response.data.header.pageInfo.nextUrl;
        } else {
            nextUrl = "";
        }
    }
}
