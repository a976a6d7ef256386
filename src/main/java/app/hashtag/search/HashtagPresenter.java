/*
 * Loads hashtag lists for a view: a paged list of hot hashtags, and a keyword search that first
 * shows locally cached hashtags and then the server's results with those cached ones removed. Each
 * request wraps a callback-style ApiClient call in an Observable, converts the response with
 * CmsDataHelper.toItemList and reports to the view's callbacks. Paging state is kept in hotUrl and
 * searchUrl, which each success replaces with the next-page URL, or with an empty or null value
 * when no next page is given. A local-first search builds searchUrl and localHashtags, so it must
 * run before any load-more for that query; searchId discards replies to searches that have been
 * superseded.
 */
package app.hashtag.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsItem;
import d.g.c.a.HashtagBean;
import d.g.c.a.ImageUrl;
import d.g.c.a.ItemImages;
import app.config.account.UserSession;
import app.mvp.base.BasePresenter;
import app.hashtag.CmsDataHelper;
import app.comment.CommentItem;
import lib.common.app.cms.view.HashtagView;
import app.db.dao.HashtagCacheDao;
import app.db.entity.HashtagCache;
import app.core.main.db.type.HashtagType;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HashtagPresenter extends BasePresenter<HashtagView> {
    /**
     * Created on first use with the main looper and used only to post the local search results to
     * the view.
     */
    public Handler handler;

    /**
     * Created on the first local-first search and reused after that.
     */
    public HashtagCacheDao hashtagDao;

    /**
     * 热门列表请求地址
     */
    public String hotUrl;
    /**
     * 模糊搜索列表请求地址
     */
    public String searchUrl;
    /** Bumped by every new search so that replies to an older one are dropped. */
    private volatile int searchId;

    /**
     * 本地记录的标签
     */
    public List<CommentItem> localHashtags;

    /**
     * 加载热门列表
     * @param isRefresh 是否从第一页重新加载
     */
    public void loadHotHashtags(Context context, boolean isRefresh) {
        // With no view attached, nothing is built or subscribed.
        if (view != null) {
            // A refresh rebuilds the first-page URL; otherwise the request continues from the
            // next-page URL stored by the previous success.
            if (isRefresh) {
                final ArrayMap<String,String> params = new ArrayMap<String,String>() {{
                    put("show_history","1");
                }};
                hotUrl = ApiClient.buildUrl("cms/hot_hashtags",params);
            }
            // Observable.create delays the network call until subscription, and doOnSubscribe
            // registers the disposable with the base presenter so the request can be cancelled.
            Observable.create((ObservableOnSubscribe<ApiResponse>)
                    emitter -> requestHotTags(context,emitter))
                    .doOnSubscribe(this::addDisposable)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.bindContext(context))
                    .compose(CmsDataHelper.toItemList())
                    .subscribe(new ResultObserver<List<CommentItem>>(){
                        @Override
                        public void onFailed(@NonNull ApiError error) {
                            view.loadHotDataOnError(isRefresh,error);
                        }
                        @Override
                        public void onSuccess(@NonNull List<CommentItem> list) {
                            // The last argument is true when requestHotTags found no next page,
                            // because hotUrl is updated before the list is emitted.
                            view.loadHotDataOnSuccess(isRefresh,list, TextUtils.isEmpty(hotUrl));
                        }
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            super.onSubscribe(d);
                            view.loadHotDataOnSubscribe(isRefresh);
                        }
                    });
        }
    }
    /**
     * Bridges the callback API to the emitter, updating hotUrl before emitting so observers see
     * the new paging state.
     */
    private void requestHotTags(Context context, ObservableEmitter<ApiResponse> emitter) throws Exception {
        ApiClient.get(context,hotUrl,new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String msg, String detailMsg) {
                // The disposed check stops any emission after the subscription has been cancelled.
                if (!emitter.isDisposed()) emitter.onError(new Throwable(detailMsg));
            }
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (!emitter.isDisposed()) {
                    //记录下一次加载更多地址
                    if (apiResponse.data != null &&
                            apiResponse.data.header != null &&
                            apiResponse.data.header.pageInfo != null &&
                            apiResponse.data.header.pageInfo.nextUrl != null) {
                        // For example, a response whose pageInfo carries a next URL makes the next
                        // non-refresh call request that page.
                        hotUrl = apiResponse.data.header.pageInfo.nextUrl;
                    }else {
                        // If any link from data to nextUrl is missing, the empty string marks the
                        // end of the list.
                        hotUrl = "";
                    }
                    emitter.onNext(apiResponse);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 加载模糊搜索列表
     * @param isLocalFirst 是否先加载本地记录数据
     */
    public void loadFuzzyHashtags(Context context, boolean isLocalFirst, boolean isLoadMore, String hashtag) {
        if (view != null) {
            // Only a new query increments the counter, so load-more calls share the id of the
            // query they continue. For example, if the search for "ca" has id 1 and the search for
            // "cat" has id 2, a late reply for id 1 is ignored by both the observer and the
            // searchUrl update.
            if (isLocalFirst) searchId++;
            // The captured copy is compared with the field when replies arrive, because the field
            // may have moved on by then.
            int id = searchId;
            // Conversion and the duplicate filter are placed before the scheduler transformers,
            // and the filter reads localHashtags as it stands at the time each reply is filtered.
            Observable.create((ObservableOnSubscribe<ApiResponse>)
                    emitter -> requestFuzzyTags(isLocalFirst,hashtag,context,emitter,id))
                    .compose(CmsDataHelper.toItemList())
                    .compose(newFilterFunction())
                    .doOnSubscribe(this::addDisposable)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.bindContext(context))
                    .subscribe(new ResultObserver<List<CommentItem>>(){
                        @Override
                        public void onFailed(@NonNull ApiError error) {
                            if (id == searchId) view.queryFuzzyNetWorkDataOnError(error);
                        }
                        @Override
                        public void onSuccess(@NonNull List<CommentItem> list) {
                            if (id == searchId) view.queryFuzzyNetWorkDataOnSuccess(list, TextUtils.isEmpty(searchUrl));
                        }
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            super.onSubscribe(d);
                            // This call is not gated by id, so the view is told about every start,
                            // including starts of searches that have since been superseded.
                            view.queryFuzzyDataOnSubscribe(isLocalFirst,isLoadMore);
                        }
                    });
        }
    }
    private void requestFuzzyTags(boolean isLocalFirst, String key, Context context, ObservableEmitter<ApiResponse> emitter, int id) throws Exception {
        if (isLocalFirst) {
            final ArrayMap<String, String> params = new ArrayMap<>();
            params.put("type", "comment");
            params.put("key", key);
            // searchUrl is rebuilt only for a new query; load-more requests reuse whatever the
            // last current reply stored.
            searchUrl = ApiClient.buildUrl("cms/search_hashtag", params);
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            if (hashtagDao == null) hashtagDao = new HashtagCacheDao();
            // This replaces localHashtags, which is both the list shown to the view and the
            // reference list used to drop duplicates from server results.
            localHashtags = toHashtagItems(context, hashtagDao.queryAll(key));
            // The view callback is posted to the main looper and reads the field when it runs, not
            // when it is posted.
            handler.post(this::loadLocalOnSuccess);
        }
        ApiClient.request(false, context, searchUrl, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String msg, String detailMsg) {
                if (!emitter.isDisposed()) emitter.onError(new Throwable(detailMsg));
            }
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (!emitter.isDisposed()) {
                    // Only the current search may change searchUrl. When pageInfo exists but
                    // nextUrl is null, searchUrl becomes null, which TextUtils.isEmpty also treats
                    // as having no more pages. Stale replies are still emitted but are dropped in
                    // the observer.
                    if (id == searchId && apiResponse.data != null &&
                            apiResponse.data.header != null &&
                            apiResponse.data.header.pageInfo != null) {
                        searchUrl = apiResponse.data.header.pageInfo.nextUrl;
                    } else if (id == searchId) {
                        searchUrl = "";
                    }
                    emitter.onNext(apiResponse);
                    emitter.onComplete();
                }
            }
        });
    }
    private void loadLocalOnSuccess() {
        view.queryFuzzyLocalDataOnSuccess(localHashtags);
    }
    /**
     * 将本地记录的标签转换为列表项
     */
    @NonNull
    public final List<CommentItem> toHashtagItems(Context context, List<HashtagCache> list) {
        final List<CommentItem> backList = new ArrayList<>();
        boolean login = UserSession.isLoggedIn(context);
        if (list != null) {
            for (int i=0; i<list.size();i++){
                HashtagCache cache = list.get(i);
                HashtagBean hashtagBean = new HashtagBean();
                hashtagBean.id = cache.getId();
                // A hashtag counts as followed only if it was cached as FOLLOW and the user is
                // currently logged in.
                hashtagBean.followed = cache.getType() == HashtagType.FOLLOW && login;
                hashtagBean.color = cache.getColor();
                hashtagBean.name = cache.getName();
                hashtagBean.descriptionShort = cache.getDescriptionShort();
                hashtagBean.description = cache.getDescription();
                ItemImages itemImages = new ItemImages();
                ImageUrl thumbImage = new ImageUrl();
                ImageUrl originalImage = new ImageUrl();
                // Both ImageUrl objects are always attached, but a url is set only when the cached
                // value is non-empty.
                if (!TextUtils.isEmpty(cache.getThumbnailUrl())) thumbImage.url = cache.getThumbnailUrl();
                if (!TextUtils.isEmpty(cache.getOriginalUrl())) originalImage.url = cache.getOriginalUrl();
                itemImages.thumbnail = thumbImage;
                itemImages.original = originalImage;
                hashtagBean.images = itemImages;

                CmsItem cmsItem = new CmsItem();
                cmsItem.hashtag = hashtagBean;
                BannerItem bannerItem = new BannerItem();
                bannerItem.cmsItems = new CmsItem[] {cmsItem};
                CommentItem item = new CommentItem(47);
                item.setBanner(bannerItem);
                item.setMeta(CmsDataHelper.DEFAULT_META);
                backList.add(item);
            }
        }
        return backList;
    }

    /**
     * 排重方法
     */
    public final ObservableTransformer<List<CommentItem>,List<CommentItem>> newFilterFunction(){
        // Used with compose, so each list the upstream emits passes through filterNewItems.
        return observable -> filterNewItemsFlow(observable);
    }

    private ObservableSource filterNewItemsFlow(Observable<List<CommentItem>> observable) {
        return observable.flatMap(this::filterNewItems);
    }

    /**
     * Keeps server order and emits exactly one list per input, which may be empty if every item is
     * already cached locally.
     */
    private ObservableSource filterNewItems(List<CommentItem> beanList) throws Exception {
        final List<CommentItem> newItemList = new ArrayList<>();
        for (CommentItem bean : beanList) {
            if (!isAlreadyAdded(bean)) newItemList.add(bean);
        }
        return Observable.just(newItemList);
    }
    /**
     * Matches on the id of the item's first hashtag against every local item, so the cost is
     * linear in the size of localHashtags. An item with no hashtag, or with localHashtags null, is
     * never counted as a duplicate.
     */
    public final boolean isAlreadyAdded(CommentItem item) {
        BannerItem bannerItem = item.getBanner();
        HashtagBean itemBean = null;
        if (bannerItem != null && bannerItem.cmsItems != null && bannerItem.cmsItems.length > 0 && bannerItem.cmsItems[0].hashtag != null)
            itemBean = bannerItem.cmsItems[0].hashtag;
        if (localHashtags != null) {
            for (CommentItem l : localHashtags) {
                BannerItem bItem = l.getBanner();
                if (bItem != null && bItem.cmsItems != null && bItem.cmsItems[0].hashtag != null) {
                    HashtagBean localBean = bItem.cmsItems[0].hashtag;
                    if (itemBean != null && TextUtils.equals(localBean.id,itemBean.id))
                        return true;
                }
            }
        }
        // Reached when no local hashtag shares the item's id.
        return false;
    }
}
