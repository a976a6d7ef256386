/*
 * Runs the search screen: autocomplete suggestions, the stored search history, and three server
 * lists (hot hashtags, trending words and prefetch hints), each with its own cache-expiry check.
 * Each public method checks that a view is attached, wraps a private loader in Observable.create,
 * passes the subscription to addDisposable, and reports the result through a SearchView callback.
 * The loaders read and write the shared SearchCache, serving cached lists until they expire and
 * otherwise fetching from the server and storing the result. The historyList field is filled by
 * loadSearchHints and read by loadSearchAutoComplete for local prefix matches. Hints must
 * therefore be loaded before typing starts for local matches to appear.
 */
package app.hashtag.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;

import app.cache.search.SearchCache;
import app.config.AppConfig;
import app.data.search.PrefetchSuggestion;
import app.data.search.SearchSuggestion;
import app.devicestats.LanguageUtils;
import app.devicestats.StringUtils;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.hashtag.CmsDataHelper;
import app.comment.CommentItem;
import app.hashtag.model.HashTagItem;
import app.hashtag.model.KeywordMapper;
import app.hashtag.model.TrendingItem;
import app.hashtag.view.SearchView;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.network.ApiConfig;
import app.api.ApiRequests;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import protocol.model.HotKeyword;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchView> {
    /**
     * Persistent store shared by every loader. It keeps the search history, the hot hashtags,
     * trending words and prefetch suggestions, and the fetch time, language and API version that
     * the expiry checks compare against.
     */
    public SearchCache cache = new SearchCache(AegonApplication.getContext());
    /**
     * Holds the keywords of the prefetch suggestions loaded by loadSearchHints. It is separate
     * from the stored search history that initHistory and the save and remove methods work on.
     */
    public List<String> historyList = new ArrayList<>();

    public void loadSearchAutoComplete(final Context context, final String content) {
        // Empty input produces no rows, no requests and no view callbacks.
        if (view != null && !TextUtils.isEmpty(content)) {
            final int colorInt = ViewUtils.getThemeColor(context, R.attr.searchHighlightColor);
            view.loadSearchAutoCompatOnSubscribe();

            // Three fixed rows always come first: the plain query, then the query labelled with
            // the app string, then the query labelled with the user string. Each row has its own
            // type code and its text highlighted in the theme color.
            final List<app.hashtag.model.SearchSuggestion> list = new ArrayList<app.hashtag.model.SearchSuggestion>() {
                {
                    add(new app.hashtag.model.SearchSuggestion(3, StringUtils.highlight(content, colorInt), content));
                    add(new app.hashtag.model.SearchSuggestion(1, StringUtils.highlight(context.getString(R.string.search_suggest_app) + ": " + content, colorInt), content));
                    add(new app.hashtag.model.SearchSuggestion(2, StringUtils.highlight(context.getString(R.string.search_suggest_user) + ": " + content, colorInt), content));
                }
            };

            // Each hint that starts with the typed text is added with that prefix highlighted and
            // the rest appended plain. For example, typing "ca" with hint "camera" gives
            // highlight("ca") + "mera". The local list is sent to the view only when there are
            // hints.
            if (!historyList.isEmpty()) {
                for (String item : historyList) {
                    if (!TextUtils.isEmpty(item) && item.startsWith(content)) {
                        String showWord = StringUtils.highlight(content, colorInt).concat(item.substring(content.length()));
                        list.add(new app.hashtag.model.SearchSuggestion(showWord, item));
                    }
                }

                view.loadLocalSearchAutoCompatOnSuccess(content, list);
            }

            // The local list is passed to the network loader so it can drop server suggestions
            // whose keyword a local row already has.
            Observable.create(
                    (ObservableOnSubscribe<List<app.hashtag.model.SearchSuggestion>>) emitter -> loadAutoCompleteSuggestions(context, content, list, colorInt, emitter)
            )
                    .compose(RxSchedulers.io())
                    .doOnSubscribe(this::addDisposable)
                    .compose(RxSchedulers.mainThread(context))
                    .subscribe(new ResultObserver<List<app.hashtag.model.SearchSuggestion>>() {
                        // Network failures are ignored, so the view keeps whatever local list it
                        // was shown.
                        @Override
                        public void onError(@NonNull ApiError error) {
                        }

                        @Override
                        public void onSuccess(@NonNull List<app.hashtag.model.SearchSuggestion> list) {
                            view.loadNewWorkSearchAutoCompatOnSuccess(content, list);
                        }
                    });


        }
    }

    /**
     * 保存搜索关键词
     *
     * @param context context
     * @param keyword 搜索词
     */
    public void saveSearchKeyword(final Context context, final String keyword) {
        if (view != null && !TextUtils.isEmpty(keyword)) {
            // The keyword is saved when the chain is subscribed, and the view receives the updated
            // history list.
            Observable.create((ObservableOnSubscribe<List<String>>) emitter -> saveSearchHistory(keyword, emitter))
                    .compose(RxSchedulers.io())
                    .doOnSubscribe(this::addDisposable)
                    .compose(RxSchedulers.mainThread(context))
                    .subscribe(new ResultObserver<List<String>>() {
                        @Override
                        public void onError(@NonNull ApiError error) {
                        }

                        @Override
                        public void onSuccess(@NonNull List<String> searchList) {
                            view.saveSingleHistoryDataOnSuccess(searchList);
                        }
                    });
        }
    }

    public void clearAllHistory(Context context) {
        if (view == null) {
            return;
        }

        // Clearing runs directly on the calling thread, unlike saving and removing, which go
        // through an Observable.
        cache.clearHistory();
        view.clearAllHistoryDataOnSuccess();
    }

    public void clearSingleHistory(final Context context, final String keyword) {
        if (view != null && !TextUtils.isEmpty(keyword)) {
            // The view receives the history as it stands after the keyword is removed.
            Observable.create((ObservableOnSubscribe<List<String>>) emitter -> removeHistoryKeyword(keyword, emitter))
                    .compose(RxSchedulers.io())
                    .doOnSubscribe(this::addDisposable)
                    .compose(RxSchedulers.mainThread(context))
                    .subscribe(new ResultObserver<List<String>>() {
                        @Override
                        public void onError(@NonNull ApiError error) {
                        }

                        @Override
                        public void onSuccess(@NonNull List<String> searchList) {
                            view.clearSingleHistoryDataOnSuccess(searchList);
                        }
                    });
        }
    }

    /**
     * 从后台获取热门话题
     */
    public void loadHotHashTags(final Context context) {
        if (view == null) {
            return;
        }

        // Runs the private overload, which serves cached hashtags unless isHotHashTagsExpired says
        // to fetch again.
        Observable.create(
                (ObservableOnSubscribe<List<HashTagItem>>) emitter -> loadHotHashTags(context, emitter)
        )
                .compose(RxSchedulers.io())
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<List<HashTagItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<HashTagItem> hashTags) {
                        view.loadHotHashTagOnSuccess(hashTags);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // Fires when the chain is subscribed, before any result, so the view can
                        // show a loading state.
                        view.loadHotHashTagOnSubscribe();
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        view.loadHotHashTagOnError(error);
                    }
                });
    }

    /**
     * 从后台获取热门搜索词
     */
    public void loadHotTrendingWords(final Context context) {
        if (view == null) {
            return;
        }
        // Runs loadHotTrending, which serves cached words unless isHotTrendingExpired says to
        // fetch again.
        Observable.create(
                (ObservableOnSubscribe<List<TrendingItem>>) emitter -> loadHotTrending(context, emitter)
        )
                .compose(RxSchedulers.io())
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<List<TrendingItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<TrendingItem> hotWords) {
                        view.loadHotTrendingOnSuccess(hotWords);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        view.loadHotTrendingOnSubscribe();
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        view.loadHotTrendingOnError(error);
                    }
                });


    }

    /**
     * 加载搜索历史数据
     */
    public void initHistory(final Context context) {
        if (view == null) {
            return;
        }

        // Reads the stored history and sends at most ten entries to the view.
        Observable.create((ObservableOnSubscribe<List<String>>) this::loadHistory)
                .compose(RxSchedulers.io())
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<List<String>>() {
                    @Override
                    public void onSuccess(@NonNull List<String> searchList) {
                        view.initHistoryDataOnSuccess(searchList);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        view.initHistoryDataOnSubscribe();
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                    }
                });
    }

    public void loadSearchHints(final Context context) {
        if (view == null) {
            return;
        }

        Observable.create(
                (ObservableOnSubscribe<List<PrefetchSuggestion>>) emitter -> loadSearchRecommendations(context, emitter)
        ).compose(RxSchedulers.io())
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<List<PrefetchSuggestion>>() {
                    @Override
                    public void onSuccess(@NonNull List<PrefetchSuggestion> list) {
                        // An empty result keeps the previous hints. A non-empty one replaces them
                        // with the suggestion keywords, in the server's order.
                        if (!list.isEmpty()) {
                            historyList.clear();
                            for (PrefetchSuggestion tag : list) {
                                historyList.add(tag.getKeyword());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                    }
                });
    }

    /**
     * 从历史记录中移除指定关键词
     */
    private void removeHistoryKeyword(String keyword, ObservableEmitter<List<String>> emitter) throws Exception {
        // A missing history is treated as an empty list, so the code below never meets null.
        List<String> history = cache.getHistory();
        if (history == null) {
            history = new ArrayList<>();
        }

        if (!history.isEmpty()) {
            Iterator<String> it = history.iterator();
            while (it.hasNext()) {
                String item = it.next();
                // Every entry equal to the keyword is removed, not only the first one.
                if (TextUtils.equals(keyword, item)) {
                    it.remove();
                }
            }
        }


        // An emptied history clears the cache instead of saving an empty list.
        if (history.isEmpty()) {
            cache.clearHistory();
        } else {
            cache.saveHistory(history);
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(history);
            emitter.onComplete();
        }
    }

    /**
     * 从后台获取热门话题
     */
    private void loadHotHashTags(final Context context, ObservableEmitter<List<HashTagItem>> emitter) throws Exception {
        // When the cache has expired, the hashtags are fetched from the server; otherwise the
        // cached list is emitted, with null turned into an empty list.
        if (isHotHashTagsExpired()) {
            String url = ApiClient.buildUrlWithParams("cms/hot_hashtags", new ArrayMap<String, String>() {
                {
                    put("type", "search_hot_hashtag_box");
                }
            });

            ApiClient.request(context, url, new ApiClient.ApiCallback2() {
                @Override
                public void onSuccess(ApiResponse response) {
                    List<CommentItem> commentItems = CmsDataHelper.parseItems(response);
                    List<HashTagItem> hashTagList = new ArrayList<>();
                    if (!commentItems.isEmpty()) {
                        HashTagItem item;
                        // The loop index becomes the item's first argument, so skipped comments
                        // leave gaps. For example, if only comments 0 and 2 carry a hashtag, the
                        // items get 0 and 2. Each name is also wrapped as "#name#".
                        for (int i = 0; i < commentItems.size(); i++) {
                            CommentItem comment = commentItems.get(i);
                            // A comment counts only if its banner has at least one CMS item whose
                            // first entry has a hashtag with a non-empty name.
                            if (comment.getBanner() != null && comment.getBanner().cmsItems != null
                                    && comment.getBanner().cmsItems.length > 0
                                    && comment.getBanner().cmsItems[0].hashtag != null
                                    && !TextUtils.isEmpty(comment.getBanner().cmsItems[0].hashtag.name)) {
                                String name = comment.getBanner().cmsItems[0].hashtag.name;
                                item = new HashTagItem(i, name, String.format("#%s#", name));
                                hashTagList.add(item);
                            }
                        }

                        // 保存热门话题
                        if (!hashTagList.isEmpty()) {
                            // Keeps at most six hashtags.
                            if (hashTagList.size() > 6) {
                                hashTagList = hashTagList.subList(0, 6);
                            }

                            // The cache is written only when at least one hashtag was parsed. An
                            // empty parse emits an empty list and leaves the old cache as it was.
                            cache.reset();
                            cache.setHotHashTags(hashTagList);
                            cache.showHotHashTagView();
                            cache.updateHotHashTagView();
                        }
                    }

                    if (!emitter.isDisposed()) {
                        emitter.onNext(hashTagList);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable(message));
                    }
                }
            });
        } else {
            List<HashTagItem> list = cache.getHotHashTags();
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(list);
                emitter.onComplete();
            }
        }
    }

    /**
     * 从后台获取热门搜索词
     */
    private void loadHotTrending(final Context context, ObservableEmitter<List<TrendingItem>> emitter) throws Exception {
        // Served from the cache unless the language, the age, the content or the API version marks
        // it expired.
        if (isHotTrendingExpired()) {
            String url = ApiClient.buildUrl("search/top_keyword_v3");
            ApiClient.request(context, url, new ApiClient.ApiCallback2() {
                @Override
                public void onSuccess(ApiResponse response) {
                    final List<HotKeyword> keywordList = CmsDataHelper.parseHotKeywords(response);
                    List<TrendingItem> hotWordList = new ArrayList<>();
                    if (!keywordList.isEmpty()) {
                        List<HotKeyword> wordList;
                        // 列表项保持不超过十项
                        if (keywordList.size() >= 10) {
                            wordList = keywordList.subList(0, 10);
                        } else {
                            wordList = keywordList;
                        }

                        for (HotKeyword word : wordList) {
                            // Each word's title comes from KeywordMapper, and the raw keyword is
                            // kept alongside it.
                            TrendingItem item = new TrendingItem(KeywordMapper.getTitle(word), word.keyword);
                            hotWordList.add(item);
                        }
                    }

                    // 保存热门搜索词
                    cache.reset();
                    // Unlike the hashtags, the trending list is cached even when it is empty. The
                    // expiry check treats an empty list as expired, so the next load fetches
                    // again.
                    cache.setHotTrending(hotWordList);
                    cache.showHotTrendingView();
                    cache.updateHotTrendingView();

                    if (!emitter.isDisposed()) {
                        emitter.onNext(hotWordList);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable(message));
                    }
                }
            });
        } else {
            List<TrendingItem> hotWords = cache.getHotTrending();
            if (hotWords == null) {
                hotWords = new ArrayList<>();
            }
            // 列表项保持不超过十项
            if (hotWords.size() >= 10) {
                // The cached list is also capped at ten before it is emitted.
                hotWords = hotWords.subList(0, 10);
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(hotWords);
                emitter.onComplete();
            }
        }
    }


    /**
     * 加载搜索历史数据
     */
    private void loadHistory(ObservableEmitter<List<String>> emitter) throws Exception {
        // This local variable hides the historyList field and reads the stored history instead. Up
        // to fifty entries are stored, but only the first ten reach the view.
        List<String> historyList = cache.getHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        // 列表项保持不超过十项
        if (historyList.size() > 10) {
            historyList = historyList.subList(0, 10);
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(historyList);
            emitter.onComplete();
        }
    }

    private void loadSearchRecommendations(Context context, ObservableEmitter<List<PrefetchSuggestion>> emitter) throws Exception {
        // Prefetch hints expire after a day, while hashtags and trending words expire after an
        // hour.
        if (isHotSearchWordsExpired()) {
            ApiRequests.prefetchSuggestions(context, new ApiRequests.ResultCallback<List<PrefetchSuggestion>>() {
                @Override
                public void onSuccess(List<PrefetchSuggestion> list, String message) {
                    if (list != null && !list.isEmpty()) {
                        cache.reset();
                        // The cache is written only for a non-empty result, but the result is
                        // emitted either way.
                        cache.setPrefetchSuggestions(list);
                        cache.showPrefetchView();
                    }

                    if (!emitter.isDisposed()) {
                        emitter.onNext(list);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(String error) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable(error));
                    }
                }
            });
        } else {
            List<PrefetchSuggestion> list = cache.getHotSearchWords();
            if (list != null && !emitter.isDisposed()) {
                emitter.onNext(list);
                emitter.onComplete();
            }
        }
    }

    private void loadAutoCompleteSuggestions(Context context, String content, final List<app.hashtag.model.SearchSuggestion> localList, int colorInt,
            ObservableEmitter<List<app.hashtag.model.SearchSuggestion>> emitter) {
        // Fetches server suggestions for the typed text and turns them into display rows.
        ApiRequests.fetchSuggestions(context, content, new ApiRequests.ResultCallback<List<SearchSuggestion>>() {
            @Override
            public void onSuccess(List<SearchSuggestion> list, String message) {
                if (list != null && !list.isEmpty()) {
                    List<app.hashtag.model.SearchSuggestion> showList = new ArrayList<>();
                    boolean flagAdded = false;
                    for (SearchSuggestion item : list) {
                        String searchString = item.getKeyword();
                        // Server entries with an empty keyword are skipped.
                        if (!TextUtils.isEmpty(searchString)) {
                            boolean flagContains = true;
                            // A server keyword equal to the keyword of any local row is dropped,
                            // so the same keyword does not appear twice on screen.
                            for (app.hashtag.model.SearchSuggestion seg : localList) {
                                if (TextUtils.equals(seg.getKeyword(), searchString)) {
                                    flagContains = false;
                                    break;
                                }
                            }

                            // 去除本地存在的历史项
                            if (flagContains) {
                                String showWord = StringUtils.highlight(content, colorInt);
                                String suffix = searchString;
                                // The highlighted typed text always comes first. When the server
                                // keyword starts with it, only the rest is appended; otherwise the
                                // whole keyword is appended. For example, typing "ca" gives
                                // highlight("ca") + "mera" for "camera" but highlight("ca") +
                                // "vacation" for "vacation".
                                if (searchString.startsWith(content)) {
                                    suffix = searchString.substring(content.length());
                                }
                                showWord = showWord.concat(suffix);
                                app.hashtag.model.SearchSuggestion suggestion = new app.hashtag.model.SearchSuggestion(showWord, searchString);
                                showList.add(suggestion);
                                flagAdded = true;
                            }
                        }
                    }

                    if (!emitter.isDisposed()) {
                        // If every server entry was dropped, no list is emitted and the chain only
                        // completes.
                        if (flagAdded) {
                            emitter.onNext(showList);
                        }

                        emitter.onComplete();
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(error));
                }
            }
        });
    }

    /**
     * 保存搜索词
     */
    private void saveSearchHistory(String keyword, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> list = cache.getHistory();
        if (list == null) {
            list = new ArrayList<>();
        }

        // An existing entry is removed first, so saving moves it to the front. For example, [a, b,
        // c] with b saved becomes [b, a, c].
        if (list.indexOf(keyword) != -1) {
            list.remove(keyword);
        }

        list.add(0, keyword);
        // 列表项保持不超过五十项
        if (list.size() >= 50) {
            list = list.subList(0, 50);
        }

        cache.saveHistory(list);

        if (!emitter.isDisposed()) {
            emitter.onNext(list);
            emitter.onComplete();
        }
    }


    /**
     * 判断是否过期
     */
    public final boolean isHotHashTagsExpired() {
        // Expired when the app language differs from the language stored with the cache.
        String appLang = LanguageUtils.getLanguage(AppConfig.getContext());
        String cacheLang = cache.getHotHashTagsLanguage();
        boolean flag = !TextUtils.equals(appLang, cacheLang);

        long cacheInterval = System.currentTimeMillis() - cache.getHotHashTagsTime();
        List<HashTagItem> list = cache.getHotHashTags();
        // Expired as well when the cached list is older than one hour (3,600,000 ms), missing or
        // empty, or stored under a different API version.
        return flag || cacheInterval > 60 * 60 * 1000 || list == null || list.isEmpty()
                || !TextUtils.equals(ApiConfig.apiVersion, cache.getCachedVersion());
    }

    /**
     * 判断是否过期
     */
    public final boolean isHotTrendingExpired() {
        String appLang = LanguageUtils.getLanguage(AppConfig.getContext());
        String cacheLang = cache.getHotTrendingLanguage();
        boolean flag = !TextUtils.equals(appLang, cacheLang);

        long cacheInterval = System.currentTimeMillis() - cache.getHotTrendingTime();
        List<TrendingItem> list = cache.getHotTrending();
        // Uses the same four conditions as the hashtag check, applied to the trending fields.
        return flag || cacheInterval > 60 * 60 * 1000 || list == null || list.isEmpty()
                || !TextUtils.equals(ApiConfig.apiVersion, cache.getCachedVersion());
    }

    /**
     * 判断是否过期
     */
    public final boolean isHotSearchWordsExpired() {
        // Expired after 24 hours (86,400,000 ms), when the list is missing or empty, or on an API
        // version change. Language is not checked here.
        long cacheInterval = System.currentTimeMillis() - cache.getHotSearchWordsTime();
        List<PrefetchSuggestion> list = cache.getHotSearchWords();
        return cacheInterval > 24 * 60 * 60 * 1000
                || list == null || list.isEmpty()
                || !TextUtils.equals(ApiConfig.apiVersion, cache.getCachedVersion());
    }
}
