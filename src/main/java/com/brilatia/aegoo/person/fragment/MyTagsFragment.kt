/*
 * Loads the user's tags page by page and shows them in a four-column grid, each tag as a header
 * followed by its content items. getData wraps a paged API request in an Observable, stores the
 * page's next URL in nextUrl and hands the TagPage to TagsLoadCallback. The callback updates the
 * adapter and switches the recycler between loading, empty, content and error states. The first
 * appearance loads initUrl with a reset, load-more follows nextUrl, and pull-to-refresh, error
 * taps and no-data taps reload from initUrl.
 */
package com.brilatia.aegoo.person.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.devicestats.rx.ResultObserver
import app.devicestats.rx.RxSchedulers
import com.brilatia.aegoo.R
import com.brilatia.aegoo.main.base.PageFragment
import com.brilatia.aegoo.person.adapter.MyTagsAdapter
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.network.ApiClient
import app.network.error.ApiError
import core.client.app.module.tags.MyTagSection
import d.g.c.a.ApiResponse
import app.core.proto.model.TagPage
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class MyTagsFragment : PageFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * An empty value means there is no further page. Each response's paging sets it, and load-more
     * requests it.
     */
    var nextUrl= ""

    val myTagAdapter: MyTagsAdapter by lazy { MyTagsAdapter(activity, R.layout.item_my_tag_app, R.layout.item_my_tag_head, ArrayList()) }
    /**
     * Ids of tags already shown. A reset clears it, and it drops tags that repeat across pages.
     */
    val tagIds: MutableList<String> by lazy { mutableListOf() }

    val initUrl: String by lazy {
        ApiClient.buildUrl("user/get_user_tag")
    }
    /**
     * Flattens groups into a header section built from the tag, then one section per content item.
     * For example, groups [A with 2 items, A again, B with 0 items] yield A header, 2 items, B
     * header; the second A and its contents are skipped. Groups without a tag add nothing.
     */
    fun updateAdapter(tagPage: TagPage, clear: Boolean) {
        if (clear) {
            tagIds.clear()
        }

        val dataList: MutableList<MyTagSection> = ArrayList()

        tagPage.groups?.forEach { group ->
            group.tag?.let {tag->
                if (tagIds.contains(tag.id)){
                    return@forEach
                }
                tagIds.add(tag.id)
                dataList.add(MyTagSection(true, tag.name, tag))
                group.contents?.forEach { c ->
                    dataList.add(MyTagSection(c))
                }
            }

        }

        // A reset replaces the list; otherwise the page is appended.
        if (clear) {
            myTagAdapter.setNewData(dataList)
        } else {
            myTagAdapter.addData(dataList)
        }
    }

    private fun initView() {

        view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)?.run {
            recyclerView.layoutManager = GridLayoutManager(activity,4)
            recyclerView.adapter = myTagAdapter
        }
    }

    /**
     * bool goes to the request and to the callback as showProgress; clear resets both the list and
     * tagIds.
     */
    fun getData(bool:Boolean=false,url:String,clear:Boolean=false) {

        Observable.create<ApiResponse> { e -> ApiClient.requestPaged(bool, e, url) }
            .flatMap {
                val tagPage = it.data?.page
                if (tagPage == null) {
                    Observable.empty<TagPage>()
                } else {
                    tagPage.paging?.let { paging ->
                        nextUrl=paging.nextUrl
                    }

                    Observable.just(tagPage)
                }
            }
            .doOnSubscribe {d ->
                addDisposable(d)
            }
            .compose(RxSchedulers.io())
            .compose(RxSchedulers.mainThread(context))
            .subscribe(TagsLoadCallback(bool,clear,this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_tags, container, false)
    }

    override fun onViewFirstAppear() {
        super.onViewFirstAppear()
        initView()
        // First load: no progress flag, but clear is true, so the callback still shows the loading
        // view.
        getData(false,initUrl,true)

        initListener()

    }

    override fun onLoadMoreRequested() {
        // Appends without clearing, using the nextUrl from the latest response.
        getData(false,nextUrl)
    }

    fun initListener() {
        myTagAdapter.setOnLoadMoreListener(this, view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)?.recyclerView)

        // The pull-to-refresh, error and no-data handlers all reload the first page with progress
        // and a reset.
        view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!
            .setOnRefreshListener {
                getData(true,initUrl,true)
            }

        view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!.setErrorClickLister {
            getData(true,initUrl,true)
        }

        view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!.setNoDataClickLister {
            getData(true,initUrl,true)
        }
    }

    class TagsLoadCallback(
        private val showProgress: Boolean,
        private val reset: Boolean,
        private val fragment: MyTagsFragment
    ) : ResultObserver<TagPage>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)

            // By precedence this is (not disposed and showProgress) or reset. Every reset load
            // shows the loading view, and a plain load-more never does.
            if (!d.isDisposed && showProgress || reset) {
                fragment.view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!.showLoading()
            }
        }

        override fun onSuccess(tagPage: TagPage) {
            // Results that arrive after the fragment is detached are dropped.
            if (!fragment.isAdded) {
                return
            }

            fragment.myTagAdapter.loadMoreComplete()
            fragment.updateAdapter(tagPage, reset)
            // An empty nextUrl after this page tells the load-more footer the list has ended.
            if (TextUtils.isEmpty(fragment.nextUrl)) {
                fragment.myTagAdapter.loadMoreEnd(false)
            }
        }

        override fun onComplete() {
            super.onComplete()
            if (!fragment.isAdded) {
                return
            }
            // An adapter with no items shows the empty view with the load-failed message;
            // otherwise the content is shown.
            if (fragment.myTagAdapter.data.size == 0) {
                fragment.view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!.showEmpty(R.string.load_failed_message)
            } else {
                fragment.view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!.showContent()
            }
        }

        override fun onError(apiException: ApiError) {
            if (!fragment.isAdded) {
                return
            }
            // Shows the error view and marks the pending load-more as failed.
            fragment.view?.findViewById<MultiTypeRecyclerView>(R.id.my_tags_recycler_view)!!.showError(null, apiException)
            fragment.myTagAdapter.loadMoreFail()
        }
    }

}
