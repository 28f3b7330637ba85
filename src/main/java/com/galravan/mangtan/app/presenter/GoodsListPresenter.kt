/*
 * Fetches pages of goods for a ListView with the one getGoodsList endpoint. Each method fills
 * different ProductForm slots and leaves the rest null. Both hand the page straight to
 * onDataLoaded with a null second argument and register the subscription for disposal.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.ProductForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

class GoodsListPresenter : BasePresenter<ListView<GoodsItem>>() {

    fun loadGoodsList(cid: String, page: Int, sortType: String?, filter: String?) {
        // Browses by category id, with an optional sort and filter. The subcategory, keyword and
        // the two following slots are null.
        val disposable = apiService.getGoodsList(
            ProductForm(cid, null, null, null, null, sortType, page, filter)
        ).compose(RxUtils.ioToMainTransformer()).subscribeWith(object :
            BaseSubscriber<RootListData<GoodsItem>>(
                view, false
            ) {
            override fun onSuccess(result: RootListData<GoodsItem>) {
                view.onDataLoaded(result, null)
            }
        })
        addDisposable(disposable)
    }

    fun loadGoodsListSorted(subCid: String?, keyword: String?, sortType: String, page: Int) {
        // Searches by subcategory and keyword. Sort is required here, while cid and filter stay
        // null.
        val disposable = apiService.getGoodsList(
            ProductForm(null, subCid, keyword, null, null, sortType, page, null)
        ).compose(RxUtils.ioToMainTransformer()).subscribeWith(object :
            BaseSubscriber<RootListData<GoodsItem>>(view) {
            override fun onSuccess(result: RootListData<GoodsItem>) {
                view.onDataLoaded(result, null)
            }
        })
        addDisposable(disposable)
    }
}
