/*
 * Loads comment search results page by page and hands them to a CommentLoadListener view.
 * searchComments builds an Rx chain whose source is requestComments; the raw ApiResponse is turned
 * into a list of CommentItem by CmsDataHelper.toItemList, and the view then receives subscribe,
 * success or error callbacks. requestUrl is state shared across calls: a refresh builds the
 * first-page URL from the keyword and order, and each successful response replaces it with the
 * next page's URL. A refresh call must therefore come before any paging call, because only a
 * refresh builds the first URL.
 */
package app.hashtag.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.hashtag.CmsDataHelper;
import app.comment.CommentItem;
import app.comment.model.SearchType;
import app.hashtag.view.CommentLoadListener;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CommentSearchPresenter extends BasePresenter<CommentLoadListener> {

    /**
     * Holds the URL of the next request. It is set to the first-page URL on refresh, replaced by
     * the response's nextUrl after each successful load, or set to "" when the response names no
     * next page. A non-refresh call requests whatever this holds.
     */
    public String requestUrl;

    /**
     * 搜索评论论坛
     *
     * @param context    Context
     * @param isRefresh  是否刷新
     * @param searchWord 关键字
     * @param searchType 排序规则
     */
    public void searchComments(Context context, final boolean isRefresh, final String searchWord, final SearchType searchType) {
        if (view == null) {
            return;
        }
        // The source runs requestComments when the chain is subscribed, so the URL is built and
        // the request sent only once the chain is subscribed.
        Observable.<ApiResponse>create(emitter -> requestComments(isRefresh, searchWord, searchType, context, emitter))
                .compose(CmsDataHelper.toItemList())
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<List<CommentItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<CommentItem> pageWrapper) {
                        // An empty requestUrl after a load tells the view that no further page
                        // exists. A view detached meanwhile gets nothing.
                        if (view != null) {
                            view.loadCommentOnSuccess(isRefresh, searchType, pageWrapper, TextUtils.isEmpty(requestUrl));
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // Tells the view a load has started, passing isRefresh and searchType so
                        // it can tell a first-page load from a further page.
                        view.loadCommentOnSubscribe(isRefresh, searchType);
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        if (view != null) {
                            view.loadCommentOnError(isRefresh, searchType, error);
                        }
                    }
                });
    }

    /**
     * 获取搜索结果评论论坛
     */
    private void requestComments(final boolean isRefresh, String searchWord, SearchType searchType, Context context, final ObservableEmitter<ApiResponse> emitter) throws Exception {
        // Only a refresh rebuilds the URL from the keyword. For example, a refresh for "cat" with
        // SearchType.newest sends key=cat and order=newest; a later non-refresh call follows the
        // stored next-page URL instead.
        if (isRefresh) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("key", searchWord);
            if (SearchType.newest == searchType) {
                params.put("order", "newest");
            } else if (SearchType.best == searchType) {
                params.put("order", "best");
            }
            // A searchType other than newest or best adds no order parameter, so only the key is
            // sent.
            requestUrl = ApiClient.buildUrlWithParams("comment/search_comment", params);
        }

        ApiClient.request(context, requestUrl, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (!emitter.isDisposed()) {
                    try {
                        // A response without data becomes an error, and requestUrl keeps its
                        // previous value.
                        if (response.data != null) {
                            if (response.data.header != null && response.data.header.pageInfo != null
                                    && response.data.header.pageInfo.nextUrl != null) {
                                requestUrl = response.data.header.pageInfo.nextUrl;
                            } else {
                                // An empty string is what onSuccess reads as "no further page".
                                requestUrl = "";
                            }
                            // Exactly one item is emitted per subscription, followed by
                            // completion.
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("responseWrapper.payload is null!"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                if (!emitter.isDisposed()) {
                    // The server's error code is dropped; only its message reaches the observer.
                    emitter.onError(new Exception(message));
                }
            }
        });
    }
}
