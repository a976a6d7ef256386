/*
 * Presenter of the main tab. On init it tells the view that loading has begun, fetches the hot
 * keywords from the server, wraps each in a SearchKeyword, and hands the list to the view on the
 * main thread.
 */
package app.store.core.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.hashtag.CmsDataHelper;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import app.store.core.model.search.SearchKeyword;
import app.store.core.mvp.view.MainTabView;
import d.g.c.a.ApiResponse;
import protocol.model.HotKeyword;

/** Loads the keywords that rotate in the main screen's search bar; a failed load keeps the placeholder. */
public class MainTabPresenter extends BasePresenter<MainTabView> {
    public void init(Context context) {
        // Without an attached view, nothing is requested.
        if (view == null) return;
        view.loadRotateSearchDataSubscribe();
        ApiClient.request(context, ApiClient.buildUrl("search/hot_keywords"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<SearchKeyword> keywords = new ArrayList<>();
                for (HotKeyword word : CmsDataHelper.parseHotKeywords(response)) {
                    keywords.add(new SearchKeyword(word.keyword));
                }
                // Posting to the main looper keeps view calls on the UI thread. The view is
                // checked again at that point, since it may have gone by then.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (view != null) view.loadRotateSearchDataOnSuccess(keywords);
                });
            }
        });
    }
}
