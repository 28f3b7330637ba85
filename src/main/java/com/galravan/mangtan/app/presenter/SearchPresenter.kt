/*
 * Serves a search screen: hot search terms, recently bought goods, and keyword search over mall
 * goods. The last two endpoints return a plain List, which is wrapped in RootListData so both
 * reach the view through the same onDataLoaded path. That path does not tell the view which
 * request produced the list. Each subscription is registered with addDisposable.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.HotSearchView
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.SearchForm
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class SearchPresenter : BasePresenter<HotSearchView>() {

    fun loadHotSearch(){
        val disposable = apiService.getHotSearch(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<SearchQuickEntity>>(view) {
                override fun onSuccess(result: RootListData<SearchQuickEntity>) {
                    // Only the list part of the response reaches the view.
                    view.showHotSearch(result.list)
                }

            })
        addDisposable(disposable)
    }

    fun loadLatelyBuy(){
        val disposable = apiService.latelyBuy(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<List<GoodsItem>>(view) {
                override fun onSuccess(result: List<GoodsItem>) {
                    // The bare list is wrapped in RootListData so it fits the list-loading
                    // callback that paged screens use.
                    view.onDataLoaded(RootListData(result), null)
                }
            })
        addDisposable(disposable)
    }

    fun searchGoods(keyword:String){
        val disposable = apiService.mallGoodsSearch(SearchForm(keyword))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<List<GoodsItem>>(view,false) {
                override fun onSuccess(result: List<GoodsItem>) {
                    // Search results use the same wrapping and callback as loadLatelyBuy, so the
                    // last response to arrive replaces what is shown.
                    view.onDataLoaded(RootListData(result), null)
                }

            })
        addDisposable(disposable)
    }
}
